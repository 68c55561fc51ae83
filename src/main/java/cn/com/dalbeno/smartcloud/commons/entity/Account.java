/*
 * Holds one account's identity, password, address and phone, plus a timestamp that orders accounts
 * newest first.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class Account implements Comparable<Account> {

    public String uid;
    public String uname;
    public String pwd;
    public String url;
    public String tel;
    public long time;

    public Account(String uid, String uname, String pwd, String url, String tel, long time) {
        this.uid = uid;
        this.uname = uname;
        this.pwd = pwd;
        this.url = url;
        this.tel = tel;
        this.time = time;
    }

    @Override
    public int compareTo(Account another) {
        // The arguments are swapped, so a larger time sorts earlier: time 200 comes before time
        // 100.
        return Long.compare(another.time, time);
    }
}
