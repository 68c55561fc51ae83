/*
 * Delete event holding an operation string and an optional int type.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

/**
 * EventBus 删除我的资讯或交友事件类
 */
public class DeleteCollectEvent {
    /**
     * These codes are Strings, but the type field is an int with no getter; the one-argument
     * constructor leaves type at 0.
     */
    public static final String TYPE_NEWS = "0";
    public static final String TYPE_ZHUANG = "1";
    private String caozuo;
    private int type; //0 我的资讯 ；1 我的交流

    public DeleteCollectEvent(String caozuo) {
        this.caozuo = caozuo;
    }

    public DeleteCollectEvent(String caozuo, int type) {
        this.caozuo = caozuo;
        this.type = type;
    }

    public String getCaozuo() {
        return caozuo;
    }

    public void setCaozuo(String caozuo) {
        this.caozuo = caozuo;
    }
}
