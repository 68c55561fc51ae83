/*
 * Serializable holder of lock id, community id, user mobile and pid, with a toString that lists
 * all four.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;

public class DoorUserKey implements Serializable {
    /**
     * 设备Id
     */
    public String lockId;
    /**
     * 小区Id
     */
    public String departId;
    /**
     * 手机号码
     */
    public String userMobile;


    /**
     * 下载KEY需要两个参数
     * ● 手机号:mobile
     * ● 小区id:pid
     */
    public String pid;

    @Override
    public String toString() {
        // The order is pid, mobile, lockId, departId, and the mobile number appears unmasked.
        return "DoorUserKey{" +
                "pid='" + pid + '\'' +
                ", userMobile='" + userMobile + '\'' +
                ", lockId='" + lockId + '\'' +
                ", departId='" + departId + '\'' +
                '}';
    }
}
