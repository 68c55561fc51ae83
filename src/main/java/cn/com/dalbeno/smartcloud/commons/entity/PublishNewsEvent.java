/*
 * Has no fields or methods, so an instance signals only by its type.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class PublishNewsEvent {
}
