/*
 * Empty entity class with no fields or behavior of its own.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class AppointDetailEntity {
}
