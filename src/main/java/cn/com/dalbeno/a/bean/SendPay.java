package cn.com.dalbeno.a.bean;

import java.io.Serializable;

/**
 * Push payload of a payment notice (ntype 33).
 */
public class SendPay implements Serializable {

    private String words;

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }
}
