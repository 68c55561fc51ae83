/*
 * Holds a problem id with its new description and image value for an update; null arguments are
 * stored as null.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamHouseInspectionQuestionUpdate {
	public String problemId;
	public String problemDescription;
	public String problemImg;

	public ParamHouseInspectionQuestionUpdate(String problemId, String problemDescription, String problemImg) {
		this.problemId = problemId;
		this.problemDescription = problemDescription;
		this.problemImg = problemImg;
	}
}
