package cn.com.dalbeno.smartcloud.commons.module.property.passcheck;

/**
 * All values arrive as strings, so receivers must parse them before any date arithmetic.
 */
public interface OnCalenderClickListener {
	
	/**
	 * 
	 * 作用：选中日期时间后回调，各值以字符串传递
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minute
	 *
	 */
	public void onCalenderClick(String year,String month,String day,String hour,String minute);

}
