/*
 * Carries ten strings for a work submission, from comid and userid through comments, bname,
 * btelephone, baddr, key, sms and sitecode, each copied unchanged.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamWorkSubmit {

    public String comid;
    public String userid;
    public String type;
    public String comments;
    public String bname;
    public String btelephone;
    public String baddr;
    public String key;
    public String sms;
    public String sitecode;

    /**
     * All ten parameters are strings, so a positional mistake such as swapping key and sms still
     * compiles.
     */
    public ParamWorkSubmit(String comid, String userid, String type, String comments, String bname, String btelephone, String baddr, String key, String sms,String sitecode) {
        this.comid = comid;
        this.userid = userid;
        this.type = type;
        this.comments = comments;
        this.bname = bname;
        this.btelephone = btelephone;
        this.baddr = baddr;
        this.key = key;
        this.sms = sms;
        this.sitecode = sitecode;
    }

}
