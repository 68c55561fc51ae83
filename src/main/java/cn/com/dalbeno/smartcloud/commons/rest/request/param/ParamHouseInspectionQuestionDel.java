/*
 * Wraps the id of one inspection problem to delete.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamHouseInspectionQuestionDel {
	public String problemId;

	public ParamHouseInspectionQuestionDel(String problemId) {
		this.problemId = problemId;
	}
}
