/*
 * Plain data holder for one door key entry: four public string fields, with toString printing each
 * one as name='value' for logs.
 */
package cn.com.dalbeno.smarthome.commonopendoor.entity;

/**
 * data
 * 门锁User key
 */


public class DoorUserKey {
    public String pid;
    public String userMobile;
    public String lockId;
    public String departId;

    @Override
    public String toString() {
        return "DoorUserKey{" +
                "pid='" + pid + '\'' +
                ", userMobile='" + userMobile + '\'' +
                ", lockId='" + lockId + '\'' +
                ", departId='" + departId + '\'' +
                '}';
    }
}
