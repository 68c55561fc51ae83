/*
 * Nine public strings for one product evaluation; the dates and the score stay unparsed text.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class ProductEvaluateEntity {
    public String createDate, content, payDate, name, score, recontent, specificationname, specificationid, userpic;
}
