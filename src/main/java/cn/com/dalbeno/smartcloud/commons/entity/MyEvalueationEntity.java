/*
 * Holds one evaluation record as ten string fields behind getters and setters, with no logic
 * between them. The three TYPE_ constants give string codes that producttype can be compared
 * against. Nothing in the class restricts producttype to one of them. Numeric-looking values such
 * as score and productNum also stay strings.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class MyEvalueationEntity {

	/**
	 * The codes are strings, so compare them with equals, for example
	 * TYPE_APPOINTMENT.equals(getProducttype()); a null producttype then gives false rather than
	 * throwing.
	 */
	public static final String TYPE_NORMAL = "0";
	public static final String TYPE_APPOINTMENT = "1";
	public static final String TYPE_SCORE_EXCHANGE = "2";

	private String content;
	private String specificationid;
	private String productid;
	private String createDate;
	private String specificationname;
	private String productname;
	private String productNum;
	private String productPic;
	/**
	 * score is stored as text, so any arithmetic on it needs parsing first.
	 */
	private String score;
	private String producttype;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSpecificationid() {
		return specificationid;
	}

	public void setSpecificationid(String specificationid) {
		this.specificationid = specificationid;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getSpecificationname() {
		return specificationname;
	}

	public void setSpecificationname(String specificationname) {
		this.specificationname = specificationname;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getProductNum() {
		return productNum;
	}

	public void setProductNum(String productNum) {
		this.productNum = productNum;
	}

	public String getProductPic() {
		return productPic;
	}

	public void setProductPic(String productPic) {
		this.productPic = productPic;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getProducttype() {
		return producttype;
	}

	public void setProducttype(String producttype) {
		this.producttype = producttype;
	}
}
