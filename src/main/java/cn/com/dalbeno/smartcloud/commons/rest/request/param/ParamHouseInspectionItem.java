/*
 * Identifies one house inspection by house, user, site code and inspection id, each stored as
 * passed to the constructor.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamHouseInspectionItem {
	public String houseId;
	public String userid;
	public String sitecode;
	public String inspectionId;

	public ParamHouseInspectionItem(String houseId, String userid, String sitecode, String inspectionId) {
		this.houseId = houseId;
		this.userid = userid;
		this.sitecode = sitecode;
		this.inspectionId = inspectionId;
	}
}
