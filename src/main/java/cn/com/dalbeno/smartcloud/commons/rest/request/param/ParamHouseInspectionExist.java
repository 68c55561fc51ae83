/*
 * Pairs a house id and a user id for an inspection existence check.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamHouseInspectionExist {
	public String houseId;
	public String userid;

	public ParamHouseInspectionExist(String houseId, String userid) {
		this.houseId = houseId;
		this.userid = userid;
	}
}
