/*
 * Holds a work order id, comment text and grade as strings, and the grade is stored without any
 * range check.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

/*
 * 工单评价接口
 */
public class ParamWorkJudgeDetail {

	public String woid;//工单ID
	public String gradecomment;//评论
	public String grade;
	
	public ParamWorkJudgeDetail(String woid, String gradecomment, String grade) {
		this.woid = woid;
		this.gradecomment = gradecomment;
		this.grade = grade;
	}
}
