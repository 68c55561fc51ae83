package cn.com.dalbeno.smartcloud.commons.module.property.passcheck;

import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;

/**
 * 
 * 开门的回调方法
 * 
 */
public interface OnOpenListener {
	/**
	 * 
	 * 作用：
	 *   开始感应时，会执行该方法
	 *
	 */
	public void onSernorStart();
	
	/**
	 * 
	 * 作用：
	 *   开门成功后的回调方法
	 * @param action 开门的类型
	 * @param mdVirtualKey 开门的钥匙
	 *
	 */
	public void onOpenSuccess(int action,MDVirtualKey mdVirtualKey);
	
	/**
	 * 
	 * 作用：
	 *   感应开门失败后的回调方法
	 * @param action 开门的类型
	 * @param errorCode　错误代码
	 * @param mditem 开门失败的钥匙
	 *
	 */
	public void onOpenError(int action,int errorCode,MDVirtualKey mditem);
}
