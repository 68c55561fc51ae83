/*
 * Listener pair for Volley requests whose success and error handlers both do nothing unless
 * overridden.
 */
package com.android.volley;

public class BaseCallback<T> implements Response.Listener, Response.ErrorListener {
    public void onResponse(Object response) {
    }

    public void onErrorResponse(VolleyError error) {
    }

    public static void main(String[] args) {
    }
}
