/*
 * Serializable response whose public data field holds the returned DoorUserKey list.
 */
package cn.com.dalbeno.smarthome.commonopendoor.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 获取用户下所有钥匙的 response
 */

public class RespDoorUserKeyList implements Serializable{

    public List<DoorUserKey> data;
}
