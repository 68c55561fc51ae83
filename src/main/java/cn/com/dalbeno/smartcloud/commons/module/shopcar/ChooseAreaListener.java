package cn.com.dalbeno.smartcloud.commons.module.shopcar;

public interface ChooseAreaListener {
    public void chooseArea(String province, String city, String area, String areaId, String communityName, String communityId);
}
