/*
 * Carries a new inspection problem: the house, user, inspection and item it belongs to, plus its
 * description and image string, all stored as given.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamHouseInspectionQuestionSubmit {
	public String houseId;
	public String userid;
	public String inspectionId;
	public String itemsId;
	public String problemDescription;
	public String problemImg;

	public ParamHouseInspectionQuestionSubmit(String houseId, String userid,
											  String inspectionId, String itemsId, String problemDescription,
											  String problemImg) {
		this.houseId = houseId;
		this.userid = userid;
		this.inspectionId = inspectionId;
		this.itemsId = itemsId;
		this.problemDescription = problemDescription;
		this.problemImg = problemImg;
	}
}
