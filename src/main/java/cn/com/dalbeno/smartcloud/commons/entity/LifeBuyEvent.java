/*
 * Empty event class with no fields; only its type carries meaning.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class LifeBuyEvent {
}
