/*
 * Field-less event class whose type alone is the signal.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class ForumListRefreshEvent {

    //EventBus 用于广播当切换ForumTab选项卡之时刷新ListView的适配器
}
