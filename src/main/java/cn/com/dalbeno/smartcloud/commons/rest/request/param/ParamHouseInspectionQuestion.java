/*
 * Holds an inspection id and an item id.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamHouseInspectionQuestion {
	public String inspectionId;
	public String itemsId;

	/**
	 * Takes itemsId first, the reverse of the field order.
	 */
	public ParamHouseInspectionQuestion(String itemsId,
			String inspectionId) {
		this.inspectionId = inspectionId;
		this.itemsId = itemsId;
	}
}
