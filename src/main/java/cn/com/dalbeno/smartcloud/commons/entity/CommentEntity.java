/*
 * Comment row holding speaker, content, time, reply text and the mainid, maintype and maintitle
 * strings.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class CommentEntity {
    public String id;
    public String mainid;
    public String maintype;
    public String speakername;
    public String content;
    public String createtime;
    public String speakerheadurl;
    public String maintitle;
    public String recontent;
}
