/*
 * A serializable pair of strings for one winner, read and written only through accessors.
 */
package cn.com.dalbeno.a.bean;

import java.io.Serializable;

/**
 * A winner of a lottery.
 */
public class LotteryReceiver implements Serializable {

    /**
     * Phone number as text; it may be null if not set.
     */
    private String mtelephone;
    private String norepeat;

    public String getMtelephone() {
        return mtelephone;
    }

    public void setMtelephone(String mtelephone) {
        this.mtelephone = mtelephone;
    }

    public String getNorepeat() {
        return norepeat;
    }

    public void setNorepeat(String norepeat) {
        this.norepeat = norepeat;
    }
}
