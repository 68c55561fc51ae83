/*
 * Holds a single captcha string. Unlike the other beans here, it is not Serializable, and its
 * field is package-private.
 */
package cn.com.dalbeno.a.bean;

public class VertifyInfo {
    String captcha;

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}
