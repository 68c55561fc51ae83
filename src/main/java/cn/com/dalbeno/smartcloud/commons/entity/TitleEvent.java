/*
 * Declares an empty class with no fields or methods, so instances carry only their type.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class TitleEvent {
}
