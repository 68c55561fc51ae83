package cn.com.dalbeno.smartcloud.commons.entity;

//切换房号触发事件
public class ChangeHouseEvent {
}
