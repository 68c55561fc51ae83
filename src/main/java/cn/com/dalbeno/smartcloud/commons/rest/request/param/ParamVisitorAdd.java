package cn.com.dalbeno.smartcloud.commons.rest.request.param;

/**
 * 新增访客/临时车辆
 * {
 * userId 用户ID
 * houseId 房屋ID
 * siteCode 小区Id
 * clientType 终端类型 0:Android,IOS:1
 * visitType 访客类型 0:人,1:车
 * permissionType 访客类型  0:中央门禁  1:单元门禁
 * visitorName 访客姓名
 * visitorMobile 访客电话
 * visitorCarNumber 访客车牌
 * visitorBeginDate 开始时间
 * visitorEndDate 截止时间
 * comid 小区code
 * }
 */
public class ParamVisitorAdd {
	/**
	 * Codes for permissionType: COM "0" is the central gate, UNIT "1" the unit gate.
	 */
	public static final String COM = "0";
	public static final String UNIT = "1";
	public String userId;
	public String houseId;
	public String siteCode;
	public String clientType;
	public String visitType;
	public String permissionType;
	public String visitorName;
	public String visitorMobile;
	public String visitorCarNumber;
	public String visitorBeginDate;
	public String visitorEndDate;
	public String comid;

	public ParamVisitorAdd(String userId, String houseId, String siteCode, String clientType,
						   String visitType, String permissionType, String visitorName, String visitorMobile,
						   String visitorCarNumber, String visitorBeginDate, String visitorEndDate, String comid) {
		// Twelve string arguments, none checked; clientType, visitType and permissionType take the
		// codes listed above, and both dates are stored as given.
		this.userId = userId;
		this.houseId = houseId;
		this.siteCode = siteCode;
		this.clientType = clientType;
		this.visitType = visitType;
		this.permissionType = permissionType;
		this.visitorName = visitorName;
		this.visitorMobile = visitorMobile;
		this.visitorCarNumber = visitorCarNumber;
		this.visitorBeginDate = visitorBeginDate;
		this.visitorEndDate = visitorEndDate;
		this.comid = comid;
	}
}
