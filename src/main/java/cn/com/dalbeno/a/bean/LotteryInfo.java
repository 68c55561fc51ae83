/*
 * Serializable holder for a single string, norepeat, with one getter and one setter; an unset
 * value reads back as null.
 */
package cn.com.dalbeno.a.bean;

import java.io.Serializable;

public class LotteryInfo implements Serializable {


    public String getNorepeat() {
        return norepeat;
    }

    public void setNorepeat(String norepeat) {
        this.norepeat = norepeat;
    }

    private String norepeat;
}
