/*
 * Serializable bean for one bill. Every field is a String with its own getter and setter, and no
 * parsing or validation happens here, so amounts and times keep whatever text they were given.
 */
package cn.com.dalbeno.smartcloud.core;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * retyping fields changes it, and copies serialized before the change then fail to deserialize.
 */
public class BillObj implements Serializable{
	private String amount;
	private String billtype;
	private String billstime;
	private String generationtime;
	private String billcomment;
	private String status;
	private String billetime;
	private String payid;
	private String paytime;
	private String billtitle;
	private String billid;
	
	/**
	 * The amount is text, so callers must convert it before any arithmetic or comparison by value.
	 */
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getBilltype() {
		return billtype;
	}
	public void setBilltype(String billtype) {
		this.billtype = billtype;
	}
	public String getBillstime() {
		return billstime;
	}
	public void setBillstime(String billstime) {
		this.billstime = billstime;
	}
	public String getGenerationtime() {
		return generationtime;
	}
	public void setGenerationtime(String generationtime) {
		this.generationtime = generationtime;
	}
	
	public String getBillcomment() {
		return billcomment;
	}
	public void setBillcomment(String billcomment) {
		this.billcomment = billcomment;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getBilletime() {
		return billetime;
	}
	public void setBilletime(String billetime) {
		this.billetime = billetime;
	}
	public String getPayid() {
		return payid;
	}
	public void setPayid(String payid) {
		this.payid = payid;
	}
	public String getPaytime() {
		return paytime;
	}
	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}
	public String getBilltitle() {
		return billtitle;
	}
	public void setBilltitle(String billtitle) {
		this.billtitle = billtitle;
	}
	public String getBillid() {
		return billid;
	}
	public void setBillid(String billid) {
		this.billid = billid;
	}
	
}
