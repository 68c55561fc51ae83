/*
 * Groups the norepeat, mtelephone, createtime, activityContent and acivitid strings with a list of
 * LotteryReceiver entries, all serializable as one object.
 */
package cn.com.dalbeno.a.bean;

import java.io.Serializable;
import java.util.List;

public class LotteryRecord implements Serializable {

    private String norepeat;
    private String mtelephone;
    private String createtime;
    private String activityContent;
    private String acivitid;
    private List<LotteryReceiver> receive;
    public String getNorepeat() {
        return norepeat;
    }

    public void setNorepeat(String norepeat) {
        this.norepeat = norepeat;
    }

    public String getMtelephone() {
        return mtelephone;
    }

    public void setMtelephone(String mtelephone) {
        this.mtelephone = mtelephone;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getActivityContent() {
        return activityContent;
    }

    public void setActivityContent(String activityContent) {
        this.activityContent = activityContent;
    }

    public String getAcivitid() {
        return acivitid;
    }

    public void setAcivitid(String acivitid) {
        this.acivitid = acivitid;
    }


    public List<LotteryReceiver> getReceive() {
        return receive;
    }

    /**
     * Keeps the given list reference without copying, so the caller and this record share it.
     * Serialization succeeds only if the list and each LotteryReceiver in it are serializable too.
     */
    public void setReceive(List<LotteryReceiver> receive) {
        this.receive = receive;
    }

}
