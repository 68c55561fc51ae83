/*
 * Bundles a level number, the address chosen so far and its own copy of a list of address items;
 * passing a null list makes the constructor throw.
 */
package cn.com.dalbeno.smartcloud.commons.module.shopcar;

import cn.com.dalbeno.smartcloud.commons.entity.AddrItem;

import java.util.ArrayList;

public class ChooseAreaCollection {
    public int hierarchy;//定位弹框所处的层次
    public String selectArea;//已选择的地址
    public ArrayList<AddrItem> listData=new ArrayList<>();

    public ChooseAreaCollection(int hierarchy, String selectArea, ArrayList<AddrItem> data) {
        this.hierarchy = hierarchy;
        this.selectArea = selectArea;
        this.listData.clear();
        this.listData.addAll(data);
    }
}
