/*
 * Builds requests for a remote community-service back end and sends each one through
 * HttpUtil.sendPost, returning the response text to the caller. Most methods hand-build a body of
 * the form {"method": X, "params": {...}} with every value as a quoted string, and post it to
 * getcaptchastrnew; a few post to getCampaign or to other fixed addresses. The order and campaign
 * methods instead append query parameters to campaintesturl and post a null body, and
 * createUserorder builds its body with org.json. No mutable state is shared: each public method
 * creates its own HttpUtil, and the static fields are constants.
 */
package cn.com.dalbeno.a.utils;

import android.app.Activity;
import android.text.TextUtils;

import cn.com.dalbeno.a.bean.SuserorderDetailEntity;
import cn.com.dalbeno.a.bean.UserOrder;
import cn.com.dalbeno.smartcloud.core.ScProtocol;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless holder of static request builders; callers pass an Activity that is forwarded
 * unchanged to HttpUtil.sendPost, and any exception from sending propagates through the throws
 * clause.
 */
public class InterFaceUtils {
	// 用户接口地址
	public static final String getcaptchastrnew = "http://api.example:8080/miwc/miwc/user.do";

	// 注册接口
	public static String register(Activity context, String tel,
			String captcha, String password) throws Exception {
		// Values are concatenated straight into the JSON text, so a null argument becomes the four
		// characters null inside quotes, for example "captcha": "null".
		String data = "{\"method\": \"Register\"," + "\"params\": "
				+ "{\"mtelephone\": \"" + tel + "\"," + "\"captcha\": \""
				+ captcha + "\"," + "\"password\": \"" + password + "\"}}";
		String url = getcaptchastrnew;
		return new HttpUtil().sendPost(context, url, data);
	}

	// 根据地址查询小区信息
	public static String queryCommByAddr(Activity context,
			String provincecode, String citycode, String countycode,
			int start, int number) throws Exception {
		// start and number are ints but are sent quoted, e.g. start 0 and number 20 give "start":
		// "0", "number": "20"; start is passed through as an offset, not multiplied.
		String data = "{\"method\": \"QueryCommByAddr\","
				+ "\"params\": {\"provincecode\": \"" + provincecode + "\","
				+ "\"citycode\": \"" + citycode + "\"," + "\"countycode\": \""
				+ countycode + "\"," + "\"start\": \"" + start + "\","
				+ "\"number\": \"" + number + "\"}}";
		String url = getcaptchastrnew;
		return new HttpUtil().sendPost(context, url, data);
	}

	// 根据小区名称查询
	public static String queryCommByName(Activity context, String comname,
			String citycode, int start, int number) throws Exception {

		// Same paging convention as queryCommByAddr: start is sent exactly as given.
		String data = "{\"method\": \"QueryCommByName\","
				+ "\"params\": {\"comname\": \"" + comname + "\","
				+ "\"citycode\": \"" + citycode + "\"," + "\"start\": \""
				+ start + "\"," + "\"number\": \"" + number + "\"}}";
		String url = getcaptchastrnew;
		return new HttpUtil().sendPost(context, url, data);
	}

	// 用户登录
	public static String login(Activity context, String loginname,
			String comid, String password) throws Exception {

		// Identical body to login1 apart from the method name Login; the server decides which
		// variant applies.
		String data = "{\"method\": \"Login\"," + "\"params\": "
				+ "{\"loginname\": \"" + loginname + "\","
				+ "\"comid\": \"" + comid + "\"," + "\"password\": \"" + password + "\"}}";
		String url = getcaptchastrnew;
		return new HttpUtil().sendPost(context, url, data);
	}
	
	// 用户登录(Login1)
	public static String login1(Activity context, String loginname,
			String comid, String password) throws Exception {

		String data = "{\"method\": \"Login1\"," + "\"params\": "
				+ "{\"loginname\": \"" + loginname + "\","
				+ "\"comid\": \"" + comid + "\"," + "\"password\": \"" + password + "\"}}";
		String url = getcaptchastrnew;
		// Printing the URL is the only difference in client behaviour from login.
		System.out.println("-----------url------------"+ url);
		return new HttpUtil().sendPost(context, url, data);
	}

	// 查询广告
	public static String queryAdvertByComm(Activity context, String userid,
			String comid, int type, int start, int number) throws Exception {
		// type is an int sent as a quoted string, e.g. type 2 becomes "type": "2".
		String data = "{\"method\": \"QueryAdvertByComm\","
				+ "\"params\": {\"userid\": \"" + userid + "\","
				+ "\"comid\": \"" + comid + "\"," + "\"type\": \"" + type
				+ "\"," + "\"start\": \"" + start + "\"," + "\"number\": \""
				+ number + "\"}}";
		String url = getcaptchastrnew;
		return new HttpUtil().sendPost(context, url, data);
	}

	// 看自己绑定的房屋，start 为 -1 时查询全部，否则按页查询
	public static String queryHouseByUser(Activity context, String userid,
			String comid, int start, int number) throws Exception {
		String data = "";
		// -1 is a sentinel for all houses: it is replaced by a fixed offset 0 and page size 1000,
		// so number is ignored in this branch.
		if (start == -1) {
			 data = "{\"method\": \"QueryHouseByUser\"," + "\"params\": "
					+ "{\"userid\": \"" + userid + "\"," + "\"comid\": \""
					+ comid + "\"," + "\"start\": \"" + 0 + "\","
					+ "\"number\": \"" + 1000 + "\"}}";
		}else{
			 // Here start is a page index and the offset sent is start*number, e.g. start 2 and
			 // number 10 give "start": "20", "number": "10"; page 0 always gives offset 0.
			 data = "{\"method\": \"QueryHouseByUser\"," + "\"params\": "
					+ "{\"userid\": \"" + userid + "\"," + "\"comid\": \""
					+ comid + "\"," + "\"start\": \"" + start*number + "\","
					+ "\"number\": \"" + number + "\"}}";
		}
		
		String url = getcaptchastrnew;

		return new HttpUtil().sendPost(context, url, data);
	}

	// 根据小区信息得到houid
	public static String getHouidByAddr(Activity context, String userid,
			String comid, String houseno, String unit, String room)
			throws Exception {
		// houseno, unit and room together identify the house; all three are sent as given,
		// alongside the user and community ids.
		String data = "{\"method\": \"GetHouidByAddr\"," + "\"params\": "
				+ "{\"userid\": \"" + userid + "\"," + "\"comid\": \"" + comid
				+ "\"," + "\"houseno\": \"" + houseno + "\","
				+ "\"unit\": \"" + unit + "\"," + "\"room\": \"" + room + "\"}}";
		String url = getcaptchastrnew;
		return new HttpUtil().sendPost(context, url, data);
	}

	// 验证用户房屋信息
	public static String userRegister3(Activity context, String userid,
			int flag, int identity) throws Exception {
		// flag and identity are ints sent as quoted strings, e.g. identity 1 becomes "identity":
		// "1".
		String data = "{\"method\": \"UserRegister3\"," + "\"params\": "
				+ "{\"userid\": \"" + userid + "\"," + "\"flag\": \"" + flag
				+ "\"," + "\"identity\": \"" + identity + "\"}}";
		String url = getcaptchastrnew;
		return new HttpUtil().sendPost(context, url, data);
	}

	// 绑定住户信息
	public static String bindingHouseByUserInfo(Activity context,
			String userid, String comid, String name, String tel,
			String houseid, int identity, String words) throws Exception {
		// identity is an int sent quoted; words is the last key, so it is followed directly by the
		// two closing braces.
		String data = "{\"method\": \"BindingHouseByUserInfo\","
				+ "\"params\": {\"userid\": \"" + userid + "\","
				+ "\"comid\": \"" + comid + "\"," + "\"name\": \"" + name
				+ "\"," + "\"tel\": \"" + tel + "\"," + "\"houseid\": \""
				+ houseid + "\"," + "\"identity\": \"" + identity + "\","
				+ "\"words\": \"" + words + "\"" + "}}";
		String url = getcaptchastrnew;
		return new HttpUtil().sendPost(context, url, data);
	}

	// 获取用户信息
	public static String queryUserByUser(Activity context, String userid)
			throws Exception {
		// Only the user id is needed to look up that user's profile.
		String data = "{\"method\": \"QueryUserByUser\"," + "\"params\": "
				+ "{\"userid\": \"" + userid + "\"}}";
		String url = getcaptchastrnew;

		return new HttpUtil().sendPost(context, url, data);
	}

	// 修改用户信息
	public static String modifyUserInfo(Activity context, String userid,
			String name, String nickname, String signature,
			String email_address, String mtelephone, String key)
			throws Exception {
		// Every profile field is sent on each call, so fields the caller leaves unchanged must
		// still be passed in with their current values.
		String data = "{\"method\": \"ModifyUserInfo\"," + "\"params\": "
				+ "{\"userid\": \"" + userid + "\"," + "\"name\": \"" + name
				+ "\"," + "\"nickname\": \"" + nickname + "\","
				+ "\"signature\": \"" + signature + "\","
				+ "\"email_address\": \"" + email_address + "\","
				+ "\"mtelephone\": \"" + mtelephone + "\"," + "\"key\": \""
				+ key + "\"}}";
		String url = getcaptchastrnew;
		return new HttpUtil().sendPost(context, url, data);
	}

	// 修改用户密码
	public static String modifyUserPassword(Activity context, String userid,
			String password, String npassword) throws Exception {
		// Carries both the current password and the new one (npassword), so the server can check
		// the old value before changing it.
		String data = "{\"method\": \"ModifyUserPassword\","
				+ "\"params\": {\"userid\": \"" + userid + "\","
				+ "\"password\": \"" + password + "\"," + "\"npassword\": \""
				+ npassword + "\"}}";
		String url = getcaptchastrnew;
		return new HttpUtil().sendPost(context, url, data);

	}

	// 重置用户密码
	public static String resetUserPassword(Activity context, String username,
			String captcha, String npassword) throws Exception {
		// Identifies the user by username plus a captcha instead of a user id, which suits a user
		// who cannot log in.
		String data = "{\"method\": \"ResetUserPassword\","
				+ "\"params\" : {\"username\": \"" + username + "\","
				+ "\"captcha\": \"" + captcha + "\","
				+ "\"npassword\": \"" + npassword + "\"}}";
		String url = getcaptchastrnew;
		return new HttpUtil().sendPost(context, url, data);

	}
	// 注销用户
	public static String logout(Activity context, String userid)
			throws Exception {
		// Only the user id is sent; any local session state is left to the caller.
		String data = "{\"method\": \"Logout\"," + "\"params\": "
				+ "{\"userid\": \"" + userid + "\"}}";
		String url = getcaptchastrnew;
		return new HttpUtil().sendPost(context, url, data);

	}
	// 查询用户账单
	public static String queryBillByUser(Activity context, String userid,
			String comid, int type, String houseno, String payid, String sdate,
			String edat, int start, int number) throws Exception {
		// type is prefixed with a literal 0, so type 1 gives "type": "01" and type 12 gives "012";
		// start is a page index, e.g. start 3 and number 15 give "start": "45". The key is edate
		// although the parameter is edat.
		String data = "{\"method\": \"QueryBillByUser\","+ "\"params\": " + "{\"userid\": \"" + userid + "\","
				 + "\"comid\": \"" + comid + "\"," + "\"type\": "+ "\"0"+type + "\","+ "\"houseno\": \"" + houseno + "\"," + "\"payid\": \""
				+ payid + "\"," + "\"sdate\": \"" + sdate + "\","+ "\"edate\": \""
				+ edat + "\"," + "\"start\": \"" + (start*number) + "\","
				+ "\"number\": \"" + number + "\"}}";
	
		// Posts to its own fixed address instead of getcaptchastrnew.
		String url = "http://172.28.222.1:8080/bill.txt";
		return new HttpUtil().sendPost(context, url, data);
	}

	// 提交工单
	public static String submitWorkorderByUser(Activity context,
			String userid, String comid, String type, String title,
			String comment, String name, String addr, String tel, String url,
			String sms) throws Exception {
		// title, comment, name and addr pass through ScProtocol.escapeJson before insertion, while
		// the other fields go in as given. name and addr are sent under the keys bname and baddr,
		// tel under btelephone, the url parameter under keys, and grade is always "0".
		String data = "{\"method\": \"SubmitWorkorderByUser\","
				+ "\"params\": {\"userid\": \"" + userid + "\","
				+ "\"comid\": \"" + comid + "\"," + "\"type\": \"" + type
				+ "\"," + "\"title\": \"" + ScProtocol.escapeJson(title) + "\"," + "\"sms\": \"" + sms
				+ "\"," + "\"grade\": \"0\"," + "\"comment\": \"" + ScProtocol.escapeJson(comment)
				+ "\"," + "\"bname\": \"" + ScProtocol.escapeJson(name) + "\"," + "\"baddr\": \""
				+ ScProtocol.escapeJson(addr) + "\"," + "\"btelephone\": \"" + tel + "\","
				+ "\"keys\": \"" + url + "\"}}";
		// A separate local name, urls, is used because the parameter url already holds the value
		// sent under the keys field.
		String urls = getcaptchastrnew;
		return new HttpUtil().sendPost(context, urls, data);
	}

	// 查询社区管家
	public static String queryManagerByUser(Activity context, String userid,
			String comid, String houid) throws Exception {
		String data = "";
		// TextUtils.isEmpty treats both null and "" as empty, so either produces "houid": "" in
		// the else branch rather than the text null.
		if(!TextUtils.isEmpty(houid)){
			// Both branches request a fixed offset 0 and page size 1000 with no caller-supplied
			// paging.
			data = "{\"method\": \"QueryManagerByUser\","
					+ "\"params\": {\"userid\": \"" + userid + "\","
					+ "\"comid\": \"" + comid + "\"," + "\"houid\": \"" + houid
					+ "\"," + "\"start\": \"" + 0 + "\"," + "\"number\": \""
					+ 1000 + "\"}}";
		}else{
			data = "{\"method\": \"QueryManagerByUser\","
					+ "\"params\": {\"userid\": \"" + userid + "\","
					+ "\"comid\": \"" + comid + "\"," + "\"houid\": " + "\"" +"\","
					+ "\"start\": \"" + 0 + "\"," + "\"number\": \""
					+ 1000 + "\"}}";
		}
		String urls = getcaptchastrnew;
		return new HttpUtil().sendPost(context, urls, data);

	}
	//公告
	public static String queryProclamationByComm(Activity context, String comid,int type,String title,String sdate,
			String edat,int start,int number) throws Exception{
		String data = "";
	      
		// Only null omits the title key; an empty string still sends "title": "". As in
		// queryBillByUser, type gets a leading 0 and start is a page index multiplied by number.
		if(title == null){
			data = "{\"method\": \"QueryProclamationByComm\",\"params\": {\"comid\": \""+ comid + "\",\"type\": "
			        + "\"0"+type + "\",\"sdate\": \"" + sdate + "\",\"edate\": " + "\"" +edat + "\","+ "\"start\": \"" + (start*number) + "\","
					+ "\"number\": \"" + number + "\"}}";
		}else{
			data = "{\"method\": \"QueryProclamationByComm\",\"params\": {\"comid\": \""+ comid + "\",\"type\": "
			        + "\"0"+type + "\",\"sdate\": \"" + sdate + "\",\"edate\": " + "\"" +edat + "\","
			        + "\"title\": \"" + title + "\","+ "\"start\": \"" + (start*number) + "\","
					+ "\"number\": \"" + number + "\"}}";
		}
		// Posts to its own fixed address instead of getcaptchastrnew.
		String urls = "http://172.28.222.1:8080/notice.txt";
		return new HttpUtil().sendPost(context, urls, data);
	}
// 查询缴费信息
	public static String queryPaymentByUser(Activity context,String userid,String comid,String payid,int start,int number,String houid) throws Exception{
		String data = "";
		// A null payid is sent as "payid": "" so the request is not filtered by a payment id;
		// houid is inserted as given in both branches.
		if(payid == null){
			data = "{\"method\": \"QueryPaymentByUser\","
			+ "\"params\": {\"userid\": \""+ userid + "\","
			+ "\"comid\": \"" + comid + "\","
			+ "\"payid\": " + "\"\"," 
			+ "\"start\": \"" + (start*number) + "\","
			+ "\"number\": \"" + number + "\"," 
			+ "\"houid\":\""+ houid +"\"}}" ;
		}else{
			// Same body as the null branch except that the given payid is sent; start is still a
			// page index, e.g. start 1 and number 10 give "start": "10".
			data = "{\"method\": \"QueryPaymentByUser\","
			+ "\"params\": {\"userid\": \""+ userid + "\","
			+ "\"comid\": \"" + comid + "\","
			+ "\"payid\": " + "\"" + payid + "\"," 
			+ "\"start\": \"" + (start*number) + "\","
			+ "\"number\": \"" + number + "\"," 
			+ "\"houid\":\""+ houid +"\"}}" ;
		}
		String urls = getcaptchastrnew;
		return new HttpUtil().sendPost(context, urls, data);
	}
// 查询促销信息
	public static String queryPromotion(Activity context,int start,String comid) throws Exception{
		// Page size is fixed at 20 and status at 1, so callers control only the start value, which
		// is sent unmultiplied.
		int number = 20;
		int status = 1;
		String data = "{\"method\": \"QueryPromotion\","
			+ "\"params\": {\"start\": \""+ start + "\","
			+ "\"number\": \"" + number + "\","
			+ "\"status\": " + "\"" + status + "\"," 
			+ "\"comid\": \"" + comid + "\"}}" ;
        String urls = getcaptchastrnew;
		return new HttpUtil().sendPost(context, urls, data);
}
//领取优惠券
	public static String createCoupon(Activity context, String userid,
			String pcid, String houid) throws Exception{
		// Ties the coupon pcid to both the user and a house id.
		String data = "{\"method\": \"CreateCoupon\","
				+ "\"params\": {\"userid\": \""+ userid + "\","
				+ "\"pcid\": \"" + pcid + "\","
				+ "\"houid\": " + "\"" + houid + "\"}}" ;
		String urls = getcaptchastrnew;
		return new HttpUtil().sendPost(context, urls, data);
	}
	
//查询优惠券
	public static String queryMyCoupon(Activity context,int status,int start,int
	number,String userid) throws Exception{
		// status, start and number are sent quoted; start is passed through as an offset, not a
		// page index.
		String data = "{\"method\": \"QueryMyCoupon\","
				+ "\"params\": {\"status\": \""+ status + "\","
				+ "\"start\": \"" + start + "\","
				+ "\"number\": " + "\"" + number + "\","
				+ "\"userid\": " + "\"" + userid + "\"}}" ;
		String urls = getcaptchastrnew;
		return new HttpUtil().sendPost(context, urls, data);
	}
//使用优惠券
	public static String useCoupon(Activity context,String userid,String couponid) throws Exception{
		// Only the user id and coupon id are sent; which coupon is consumed is decided from
		// couponid alone.
		String data = "{\"method\": \"UseCoupon\","
				+ "\"params\": {\"userid\": \""+ userid + "\","
				+ "\"couponid\": " + "\"" + couponid + "\"}}" ;
		String urls = getcaptchastrnew;
		return new HttpUtil().sendPost(context, urls, data);
	}
	//抽奖查询
	public static String lotteryQ(Activity context,String userid,int acivitid) throws Exception{
		// The key acivitid is spelled as the server expects it; the int is sent as a quoted
		// string.
		String data = "{\"method\": \"LotteryQ\","
				+ "\"params\": {\"userid\": \""+ userid + "\","
				+ "\"acivitid\": " + "\"" + acivitid + "\"}}" ;
		String urls = getcaptchastrnew;
		return new HttpUtil().sendPost(context, urls, data);
	}
	//根据communityid得到团购活动列表
	public static String getCampaignListByComid(Activity context, String communityId,int type, int start,int number,int state) throws Exception{
		// Query-string style: parameters are appended to campaintesturl with values as given, and
		// the body passed to sendPost is null.
		String urls = campaintesturl + "campaign/getCampaignListByComid?"
		+ "communityId=" + communityId
		+ "&type=" + type
		+ "&start=" + start
		+ "&number=" + number
		+ "&state="+state;
		return new HttpUtil().sendPost(context, urls, null);
	}
	//根据团购id 获取团购活动
	public static String getGroupbuyCampaignById(Activity context, String id)throws Exception{
		// Single id lookup, appended directly after id= in the query string.
		String urls = campaintesturl + "campaign/getGroupbuyCampaignById?id="+id;
		return new HttpUtil().sendPost(context, urls, null);
	}

	//创建订单
	public static String createUserorder(Activity context,String subscriberId, String communityId, String campaignId,int payStyle,int deliveryType, String consignee,
			String consigneeaddress, String consigneephone,List<SuserorderDetailEntity> lists) throws Exception{
		// Fills a UserOrder bean only to hand it to generateJson; currency is always "1", and the
		// int arguments payStyle and deliveryType are turned into strings by concatenating with
		// "".
		UserOrder userorder = new UserOrder();
		userorder.setSubscriberId(subscriberId);
		userorder.setCurrency("1");
		userorder.setCommunityId(communityId);
		userorder.setCampaignId(campaignId + "");
		userorder.setPayStyle(payStyle + "");
		userorder.setDeliveryType(deliveryType +"");
		userorder.setConsignee(consignee);
		userorder.setConsigneeaddress(consigneeaddress);
		userorder.setConsigneephone(consigneephone);
		// If generateJson hits an exception it returns "", and that empty string is still posted
		// as the body.
		String data = generateJson(userorder, lists);
		String urls = campaintesturl + "userorder/createUserorder";
		return new HttpUtil().sendPost(context, urls, data);
	}
	//拼接json
	private static String generateJson(UserOrder userorder,List<SuserorderDetailEntity> lists){
		// Produces {"userorder": {...}, "userorderDetails": [...]}; the bean's payStyle and
		// deliveryType are written under the lowercase keys paystyle and deliverytype.
		String strContent = "";
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject();
			JSONObject userorderJson = new JSONObject();
			userorderJson.put("subscriberId", userorder.getSubscriberId());
			userorderJson.put("currency", userorder.getCurrency());
			userorderJson.put("communityId", userorder.getCommunityId());
			userorderJson.put("campaignId", userorder.getCampaignId());
			userorderJson.put("paystyle", userorder.getPayStyle());
			userorderJson.put("deliverytype", userorder.getDeliveryType());
			userorderJson.put("consignee", userorder.getConsignee());
			userorderJson.put("consigneephone", userorder.getConsigneephone());
			userorderJson.put("consigneeaddress", userorder.getConsigneeaddress());
			
			JSONArray detailsJsonArr = new JSONArray();
			// One object per entry with productId, num and createprice, in list order; an empty
			// list gives an empty array, and a null list throws inside the try, so the method
			// returns "".
			for(SuserorderDetailEntity entity : lists){
				JSONObject detailsJson = new JSONObject();
				detailsJson.put("productId", entity.getProductId());
				detailsJson.put("num", entity.getNum());
				detailsJson.put("createprice", entity.getCreateprice());
				detailsJsonArr.put(detailsJson);
			}
			
			jsonObj.put("userorder", userorderJson);
			jsonObj.put("userorderDetails", detailsJsonArr);
			// strContent stays "" unless every put succeeds, because any exception jumps to the
			// catch before this line.
			strContent += jsonObj.toString(); 
		} catch (Exception e) {
			// The failure is only printed; the caller cannot tell an error from an empty order
			// except by the "" result.
			e.printStackTrace();
		}
		return strContent;
	}
	
	//根据订单id 获取订单详情
	public static String createUserorder(Activity context,String userorderid)throws Exception{
		// Overload told apart from the order-creating createUserorder only by its parameter list:
		// with a single id it fetches one order through getUserorderbyId.
		String urls = campaintesturl + "userorder/getUserorderbyId?userorderId=" + userorderid;
		return new HttpUtil().sendPost(context, urls, null);
	}
//	根据userId 查询 userorder列表
	public static String getUserorderListByUserid(Activity context,String subscriberId,String communityId,int start,int number)throws Exception{
		// start and number are passed unmultiplied in the query string, alongside the subscriber
		// and community ids.
		String urls = campaintesturl + "userorder/getUserorderListByUserid?subscriberId=" + subscriberId +
						"&communityId=" + communityId + "&start=" + start + "&number=" + number;
		return new HttpUtil().sendPost(context, urls, null);
	}
//确认收货
	public static String confirmUserOrder(Activity context,String userorderId)throws Exception {
		// Marks receipt of the given order; the only data is the order id in the query string.
		String urls = campaintesturl + "userorder/confirmUserOrder?userorderId=" + userorderId;
		return new HttpUtil().sendPost(context, urls, null);
	}
//	根据community获取userorder
	public static String getUserorderList(Activity context,String communityId,String compaignId,String status,int start,int per_num) throws Exception{
		// per_num is sent under the name number, and the campaign id under the key compaignId.
		String urls = campaintesturl + "userorder/getUserorderListByComid?communityId=" + communityId
				+ "&compaignId=" + compaignId + "&status=" + status  + "&start=" + start + "&number=" + per_num;
		return new HttpUtil().sendPost(context, urls, null);
	}
	//获取支付参数
	public static String getpaymentparameters(Activity context,String type,String communityId,String paymenttype) throws Exception{
		// type and paymenttype are strings here, appended as given to the query string.
		String urls = campaintesturl + "enterpriseAccount/getpaymentparameters?type=" + type
				+ "&communityId=" + communityId + "&paymenttype=" + paymenttype;
		return new HttpUtil().sendPost(context, urls, null);
	}
	//获取活动列表
	public static String WQueryAcivityList(Activity context,String Isenabled,String comid,String stime,String etime,String houseno,int start,int number)throws Exception{
		// Uses the JSON body format but posts to getCampaign instead of getcaptchastrnew; start is
		// sent unmultiplied.
		String data = "{\"method\": \"WQueryAcivityList\","
			+ "\"params\": {\"Isenabled\": \""+ Isenabled + "\","
			+ "\"comid\": \"" + comid + "\","
			+ "\"stime\": " + "\"" + stime + "\"," 
			+ "\"etime\": \"" + etime + "\","
			+ "\"houseno\": \"" + houseno + "\","
			+ "\"start\": \"" + start + "\","
			+ "\"number\": \"" + number + "\"}}" ;
		String urls = getCampaign;
		return new HttpUtil().sendPost(context, urls, data);
	}
	//订单发货
	public static String deliverUserOrder(Activity context,String subscriberId,
			String userorderId)throws Exception{
		// Both the subscriber id and order id go in the query string, with a null body.
		String urls = campaintesturl + "userorder/deliverUserOrder?subscriberId=" + subscriberId
				+ "&userorderId=" + userorderId;
		return new HttpUtil().sendPost(context, urls, null);
		
	}
	/**
	 * 列出用户所参与的活动
	 */
	public static String queryAcivitysbyUser(Activity context,String userid,int start,int number)throws Exception{
		// start and number are sent quoted and unmultiplied.
		String data = "{\"method\": \"QueryAcivitysbyUser\","
			+ "\"params\": {\"userid\": \""+ userid + "\","
			+ "\"start\": \"" + start + "\","
			+ "\"number\": " + "\"" + number + "\"}}" ;
		String urls = getcaptchastrnew;
		return new HttpUtil().sendPost(context, urls, data);
	}
/**
 * 申请验证码
 */
	public static String getVetifyCode(Activity context,String phonenumber,int type)throws Exception{
		// The server method is GetCaptcha and the phone number goes under the key telephone; type
		// is an int sent as a quoted string.
		String data = "{\"method\": \"GetCaptcha\","
			+ "\"params\": {\"telephone\": \""+ phonenumber + "\","
			+ "\"type\": " + "\"" + type + "\"}}" ;
		String url = getcaptchastrnew;
		System.out.println("-------------url--" + url);
		return new HttpUtil().sendPost(context, url, data);
	}

	/**
	 * Base for the query-string endpoints; it ends with a slash, so callers append paths without a
	 * leading one, e.g. "userorder/createUserorder".
	 */
	public static final String campaintesturl = "http://api.example:8080/bo_web/rest/";

	public static final String getworkerstrnew = "http://api.example:8080/miwc/rewo.do";
	
	public static final String getpicstrnew = "http://api.example:8080/miwc/repic.do";
	public static final String getimstrnew = "http://api.example:8080/miwc/reta.do";
//	host
	public static final String host = "api.example";
	/**
	 * Endpoint used only by WQueryAcivityList among the methods above, on the same host and port
	 * as getcaptchastrnew.
	 */
	public static final String getCampaign = "http://api.example:8080/miwc/miwc/propertyWeb.do";
}
