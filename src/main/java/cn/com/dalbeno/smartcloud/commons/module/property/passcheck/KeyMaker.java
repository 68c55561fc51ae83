/*
 * Converts stored door-key records into Miaodou SDK virtual keys, making one
 * MiaodouKeyAgent.makeVirtualKey call per record.
 */
package cn.com.dalbeno.smartcloud.commons.module.property.passcheck;

import android.content.Context;

import cn.com.dalbeno.smartcloud.commons.entity.DoorUserKey;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;

import com.dalretec.miaodou.sdk.MiaodouKeyAgent;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;

import java.util.ArrayList;
import java.util.List;

public class KeyMaker {

	/**
	 * 为每条用户钥匙数据生成虚拟钥匙
	 * @param context
	 * @param dataList 用户钥匙数据
	 * @return 虚拟钥匙列表，数据为空时返回null
	 */
	public static ArrayList<MDVirtualKey> generateKey(Context context,List<DoorUserKey> dataList){
		ArrayList<MDVirtualKey> keyList = null;
		if(!ListUtil.isEmpty(dataList)){
			keyList = new ArrayList<MDVirtualKey>();
			for (DoorUserKey tempKey : dataList) {
				// Output keeps the input order and length. Each record's mobile number, pid,
				// departId and lockId are handed to the SDK in that order.
				MDVirtualKey mKey = MiaodouKeyAgent.makeVirtualKey(context,tempKey.userMobile,tempKey.pid,tempKey.departId,tempKey.lockId);
				keyList.add(mKey);
			}
		}
		return keyList;
	}
}
