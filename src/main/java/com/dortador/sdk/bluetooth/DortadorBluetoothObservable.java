/*
 * Observable that carries one BLE result at a time. reset replaces every field and clears the
 * error code, while notifyResult and notifyError change only the error code and message. Each then
 * marks the object changed and notifies the registered observers synchronously on the calling
 * thread. Observers read the result back through getErrorCode and getMessage, the only public
 * getters, so gatt, state, status and flag cannot be read from outside.
 */
package com.dortador.sdk.bluetooth;

import android.bluetooth.BluetoothGatt;

import java.util.Observable;

/**
 * 蓝牙专用的被观察对象
 */
public class DortadorBluetoothObservable extends Observable {
    private int mState;
    private int mStatus;
    private int mFlag;
    private BluetoothGatt mGatt;
    private String mMessage;
    private int mErrorCode;

    private void setState(int state) {
        this.mState = state;
    }

    private int getState() {
        return this.mState;
    }

    private void setStatus(int status) {
        this.mStatus = status;
    }

    private int getStatus() {
        return this.mStatus;
    }

    private void setGatt(BluetoothGatt gatt) {
        this.mGatt = gatt;
    }

    private BluetoothGatt getGatt() {
        return this.mGatt;
    }

    private void setMessage(String message) {
        this.mMessage = message;
    }

    public final String getMessage() {
        return this.mMessage;
    }

    private void setFlag(int flag) {
        this.mFlag = flag;
    }

    private int getFlag() {
        return this.mFlag;
    }

    private void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public final int getErrorCode() {
        return this.mErrorCode;
    }

    public final void reset(BluetoothGatt newGatt, int newState, int newStatus,
                            int newFlag, String newMessage) {
        this.mGatt = newGatt;
        this.mState = newState;
        this.mStatus = newStatus;
        this.mFlag = newFlag;
        // The error code is forced to 0, so every reset reads as success to
        // DortadorBluetoothObserver.
        this.mErrorCode = 0;
        this.mMessage = newMessage;

        // setChanged is needed before each notifyObservers call; without it java.util.Observable
        // sends nothing.
        setChanged();
        notifyObservers();
    }

    /**
     * Error code 0 means success for DortadorBluetoothObserver, and any other value means failure.
     */
    public final void notifyResult(final int errorCode, final String message) {
        this.mErrorCode = errorCode;
        this.mMessage = message;
        setChanged();
        notifyObservers();
    }

    /**
     * Reports a failure code (same as notifyResult).
     */
    public final void notifyError(final int errorCode, final String message) {
        notifyResult(errorCode, message);
    }
}
