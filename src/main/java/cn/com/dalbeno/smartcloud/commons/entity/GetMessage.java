/*
 * Message entry with title, type, time, content, read flag and URL, plus attached Ad4FrontEntity
 * data.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class GetMessage {
    public String Id;
    public String img;
    public String title;
    public String type;
    public String time;
    public String content;
    public String read;
    public String url; // 用于区分是本地信息还是HTML5信息
    public Ad4FrontEntity data;
}
