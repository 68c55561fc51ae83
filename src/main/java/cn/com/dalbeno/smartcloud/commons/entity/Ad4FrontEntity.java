package cn.com.dalbeno.smartcloud.commons.entity;

/**
 * A banner advert, also the payload of a pushed message: the same fields as {@link AdFrontEntity}.
 */
public class Ad4FrontEntity extends AdFrontEntity {
}
