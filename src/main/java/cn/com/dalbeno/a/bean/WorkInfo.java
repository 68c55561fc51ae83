/*
 * Carries one work order as a plain Serializable bean of nineteen String fields: its id, status
 * and detail link, several timestamps, the device's name, phone and address, the people who
 * report, accept, handle and dispatch it, and the rating and comments. Each field has a matching
 * getter and setter that store and return the value unchanged, with no validation, conversion or
 * link between fields. Because every value is text, callers that compare times, ids or the grade
 * must parse them themselves.
 */
package cn.com.dalbeno.a.bean;

import java.io.Serializable;

// 工单信息
public class WorkInfo implements Serializable {

	/**
	 * Like the other time fields, kept as a String with no format enforced here, so ordering two
	 * orders by time needs parsing first.
	 */
	private String createtime;/* 创建 时间*/
	private String woid;/* 工单 id */
	/**
	 * No set of allowed status values is checked here; any String set by the caller is kept.
	 */
	private String status;/* 工单 状态 */
	private String url;/* 详情 页面*/
	private String deletetime;/* 删除 时间*/
	private String bname;/* 设备 名称*/
	private String btelephone;/* 设备电话 */


	private String baddr;/* 设备地址*/
	private String acceptime;/* 受理时间 */
	private String handleridresult;/* 处理人名字 */
	private String reporterid;/* 报修人 id */
	private String title;/* 设备问题 */
	private String distime;/* 派单时间 */
	private String acceptid;/* 受理人id */
	private String handlerid;/* 处理人 id */
	/**
	 * A String, so a numeric rating such as "5" must be parsed by the caller before any
	 * arithmetic.
	 */
	private String grade;/* 评分 */
	private String handlecomment;/* 维修点评 */
	private String comment;/* 业主点评 */
	/**
	 * Unlike the other person fields, this one is described as a phone number rather than an id,
	 * yet it is handled the same way.
	 */
	private String dispatchid;//调度员 号码

	public String getBtelephone() {
		return btelephone;
	}

	public void setBtelephone(String btelephone) {
		this.btelephone = btelephone;
	}
	public String getDispatchid() {
		return dispatchid;
	}
	public void setDispatchid(String dispatchid) {
		this.dispatchid = dispatchid;
	}

	public String getBaddr() {
		return baddr;
	}

	public void setBaddr(String baddr) {
		this.baddr = baddr;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getWoid() {
		return woid;
	}

	public void setWoid(String woid) {
		this.woid = woid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDeletetime() {
		return deletetime;
	}

	public void setDeletetime(String deletetime) {
		this.deletetime = deletetime;
	}

	public String getAcceptime() {
		return acceptime;
	}

	public void setAcceptime(String acceptime) {
		this.acceptime = acceptime;
	}




	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getBname() {
		return bname;
	}

	public void setBname(String bname) {
		this.bname = bname;
	}



	public String getHandleridresult() {
		return handleridresult;
	}

	public void setHandleridresult(String handleridresult) {
		this.handleridresult = handleridresult;
	}

	public String getReporterid() {
		return reporterid;
	}

	public void setReporterid(String reporterid) {
		this.reporterid = reporterid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAcceptid() {
		return acceptid;
	}

	public void setAcceptid(String acceptid) {
		this.acceptid = acceptid;
	}

	public String getHandlerid() {
		return handlerid;
	}

	public void setHandlerid(String handlerid) {
		this.handlerid = handlerid;
	}

	public String getDistime() {
		return distime;
	}

	public void setDistime(String distime) {
		this.distime = distime;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getHandlecomment() {
		return handlecomment;
	}

	public void setHandlecomment(String handlecomment) {
		this.handlecomment = handlecomment;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

}
