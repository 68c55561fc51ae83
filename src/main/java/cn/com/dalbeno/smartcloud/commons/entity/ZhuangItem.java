/*
 * Serializable item holding public string fields, a like flag and a list of image URLs, plus two
 * groups of string code constants. The type codes run "0", "1", "3", and the style codes run "0"
 * and "1". There is no behavior; every field is public and is assigned directly.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;
import java.util.List;

public class ZhuangItem implements Serializable {

    public static final String TYPE_PIC = "0";
    public static final String TYPE_PIC_DOWN = "1";
    public static final String TYPE_NORMAL = "3";

    public static final String STYLE_NO_PIC = "0";
    public static final String STYLE_HAVE_PIC = "1";

    public String id;
    public String title;
    public String htmlUrl;
    public String saycount;
    public String clicknum;
    public String createtime;
    public String speakername;
    public String speakerheadurl;
    public boolean ilike;
    public String showstyle;     //类型
    public List<String> imgurl;

}
