/*
 * Article tip with title, read-more URL, click count, picture and content.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class DecorationTip {
    public String title;//文章标题
    public String url;//阅读全文的url
    public String clickNum; //点击量
    public String picture;
    public String content;
}
