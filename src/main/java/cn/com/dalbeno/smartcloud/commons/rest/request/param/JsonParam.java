/*
 * Builds the JSON request bodies for the app's REST calls. Each static method takes its arguments,
 * puts each one into a new JSONObject under a fixed key, and returns the object's compact string
 * form. No method keeps state between calls, so a payload built for one request never carries into
 * the next. Values go in as JSON strings, even page numbers, and a null argument leaves its key
 * out of the result. One method also turns a list of photo entries into a nested array of objects.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method is static and creates its own JSONObject, so concurrent callers never share a
 * payload object; the class holds no per-call state.
 */
public class JsonParam
{

	/**
	 * Shared mutable flag that starts false. Because it is static, a value set by any caller holds
	 * for all code in the process until it is set again.
	 */
	public static boolean isFilterWindowLeaseHouse = false;
	/**
	 * Second process-wide flag of the same kind, also false at start. It is kept separate from the
	 * one above so the two can be set independently.
	 */
	public static boolean isFilterWindowLeaseCar = false;
	
	
	/**
	 * Example: selectCity("1", "10") yields an object with pageNo "1" and pageSize "10". Both are
	 * JSON strings rather than numbers, because the arguments pass through unchanged.
	 */
	public static String selectCity(String pageNo,String pageSize)
	{
		JSONObject array_openapp = new JSONObject();
		try
		{
			// Each key is written once into a new object, so accumulate never finds an earlier
			// value and stores the string as put would. With org.json, a null value removes the
			// mapping, so a null argument drops the key instead of sending JSON null.
			array_openapp.accumulate("pageNo", pageNo);
			array_openapp.accumulate("pageSize", pageSize);
		}
		catch (JSONException e)
		{
			// If accumulate throws, the trace is printed and the method still returns normally. It
			// returns whichever keys were added before the failure; every other method in the
			// class uses this same catch.
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
	
	/**
	 * Same paging pair as selectCity, plus cityId, comname and sitecode. The short pNo and pSize
	 * arguments are sent under the keys pageNo and pageSize.
	 */
	public static String selectResideantal(String cityId,String comname,String pNo,String pSize,String sitecode)
	{
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("cityId", cityId);
			array_openapp.accumulate("comname", comname);
			array_openapp.accumulate("pageNo", pNo);
			array_openapp.accumulate("pageSize", pSize);
			array_openapp.accumulate("sitecode", sitecode);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
	
	/**
	 * comId and houseNo plus paging. Again, pNo and pSize map to the pageNo and pageSize keys.
	 */
	public static String selectLg(String comId,String houseNo,String pNo,String pSize)
	{
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("comId", comId);
			array_openapp.accumulate("houseNo", houseNo);
			array_openapp.accumulate("pageNo", pNo);
			array_openapp.accumulate("pageSize", pSize);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
	
	/**
	 * Two-key body whose userId key has a capital I. bindHouse, sign and most other methods here
	 * use a lower-case userid key, and the endpoint matches the exact spelling.
	 */
	public static String houseMessage(String houseId,String userId)
	{
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("houseId", houseId);
			array_openapp.accumulate("userId", userId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
	
	/**
	 * Seven positional String arguments, so a swapped pair still compiles and is sent under the
	 * wrong keys. Note that mtel goes out under the key mtelephone.
	 */
	public static String bindHouse(String houseId,String userid,String roleid,String type,String name,String mtel,String words)
	{
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("houseId", houseId);
			array_openapp.accumulate("userid", userid);
			array_openapp.accumulate("roleid", roleid);
			array_openapp.accumulate("type", type);
			array_openapp.accumulate("name", name);
			array_openapp.accumulate("mtelephone", mtel);
			array_openapp.accumulate("words", words);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
	
	/**
	 * Example: sign("42") gives an object whose only key is userid, with value "42". sign(null)
	 * gives an empty object, {}.
	 */
	public static String sign(String userid)
	{
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("userid", userid);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
	
	/**
	 * The arguments hid, uid, pno, psi and site become the keys houseId, userid, pageNo, pageSize
	 * and sitecode, in that order.
	 */
	public static String getBindHouse(String hid,String uid,String pno,String psi,String site)
	{
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("houseId", hid);
			array_openapp.accumulate("userid", uid);
			array_openapp.accumulate("pageNo", pno);
			array_openapp.accumulate("pageSize", psi);
			array_openapp.accumulate("sitecode", site);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
	
	/**
	 * Same houseId and userid pair as getBindHouse, without the paging or sitecode keys.
	 */
	public static String unBindHouse(String hid,String uid)
	{
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("houseId", hid);
			array_openapp.accumulate("userid", uid);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
	
	/**
	 * 发送验证码
	 * @param telephone
	 * @param type
	 * @param sitecode
	 * @return
	 */
	public static String getVerify(String telephone,String type,String sitecode)
	{
		// All three arguments are copied unchecked under keys of the same names; type and sitecode
		// are not validated here.
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("telephone", telephone);
			array_openapp.accumulate("type", type);
			array_openapp.accumulate("sitecode", sitecode);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
	
	/**
	 * 提交验证码
	 * @param telephone
	 * @param validateCode
	 * @return
	 */
	public static String tijiaoVerify(String telephone,String validateCode)
	{
		// Two keys named exactly as the arguments; the code is sent as the string given, so
		// leading zeros are kept.
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("telephone", telephone);
			array_openapp.accumulate("validateCode", validateCode);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
	
	/**
	 * 注册
	 * @param tel
	 * @param pwd
	 * @param invitationCode
	 * @param appid
	 * @return
	 */
	public static String userRegister(String tel, String pwd,String invitationCode,String appid)
	{
		// tel goes under mtelephone, the same key bindHouse uses for its phone argument. appid is
		// added before invitationCode, the reverse of the argument order; this changes only the
		// build order, not which value lands under which key.
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("mtelephone", tel);
			array_openapp.accumulate("password", pwd);
			array_openapp.accumulate("appid", appid);
			array_openapp.accumulate("invitationCode", invitationCode);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
	
	/**
	 * 找回密码
	 * @param username
	 * @param password
	 * @return
	 */
	public static String resetPassword(String username,String password)
	{
		// The password string is placed into the body exactly as passed in; nothing is transformed
		// here.
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("username", username);
			array_openapp.accumulate("password", password);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
	
	/**
	 * Three keys named as the arguments; a null houid or sitecode simply leaves that key out.
	 */
	public static String getOnline(String userid, String houid,String sitecode)
	{
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("userid", userid);
			array_openapp.accumulate("houid", houid);
			array_openapp.accumulate("sitecode", sitecode);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
	
	/**
	 * 获取全部类目（最新）
	 * comid:小区id
	 * @param comid
	 * @param appid
	 * @param clientType
	 * @param version
	 * @return
	 */
	public static String getShopTypeNew(String comid, String appid, String clientType, String version)
	{
		// Uses lower-case appid and comid keys. getAdFront, below, sends appId and comId with
		// capitals, so the key case must follow each method, not a shared convention.
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("comid", comid);
			array_openapp.accumulate("appid", appid);
			array_openapp.accumulate("clientType", clientType);
			array_openapp.accumulate("version", version);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
	
	/**
	 * 获取商品类目
	 * homerecommened:为1表示，是从首页推荐列表调整到全部类目列表，
	 * comid:小区id
	 * @param homerecommened
	 * @param catagoryPosition
	 * @param comid
	 * @return
	 */
	public static String getShopType(String homerecommened, String catagoryPosition, String comid)
	{
		// catagoryPosition and comid are sent as given alongside homerecommened; no default is
		// filled in for any of them.
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("homerecommened", homerecommened);
			array_openapp.accumulate("catagoryPosition", catagoryPosition);
			array_openapp.accumulate("comid", comid);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
	
	/**
	 * 获取商品类目二级列表
	 * @param catagoryId
	 * @param catagoryPosition
	 * @param comid
	 * @return
	 */
	public static String getShopTypeTwo(String catagoryId, String catagoryPosition, String comid)
	{
		// The first key is catagoryId. The product-list methods below use a differently spelled
		// catagroyId key, so the two spellings must not be unified.
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("catagoryId", catagoryId);
			array_openapp.accumulate("catagoryPosition", catagoryPosition);
			array_openapp.accumulate("comid", comid);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
	
	/**
	 * 检查广告更新
	 * @param appId
	 * @param comId
	 * @param clientType
	 * @param version
	 * @return
	 */
	public static String getAdFront(String appId, String comId, String clientType, String version)
	{
		// Keys appId and comId carry capital letters, unlike the keys of getShopTypeNew, which
		// otherwise takes the same four arguments in the same order.
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("appId", appId);
			array_openapp.accumulate("comId", comId);
			array_openapp.accumulate("clientType", clientType);
			array_openapp.accumulate("version", version);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
	
	/**
	 * 获取广告
	 * adType=6:10首页轮播图
	 * adType=7:8首页实时优惠广告图/自动滚动
	 * adType=16:2首页滚动广告图
	 * adType=12:4首页底部图片(左右图)
	 * @param appId
	 * @param comId
	 * @param adType
	 * @return
	 */
	public static String getBanner(String appId, String comId, String adType)
	{
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("appId", appId);
			array_openapp.accumulate("comId", comId);
			array_openapp.accumulate("adType", adType);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
	
	/**
	 * 获取商品列表
	 * @param comid
	 * @param catagroyId
	 * @param homerecommened值不为0直接取这里定义的有货的和一级分类，
	 * 为0则需要传入二级的catagroyId分类
	 * @param pageNo
	 * @param pageSize
	 * @param productName
	 * @param orderBy
	 * @param version
	 * @return
	 */
	public static String getProductByCatagoryId(String comid, String catagroyId, String homerecommened, String pageNo, String pageSize, String productName, String orderBy, String version)
	{
		// This eight-argument overload adds the version key. The seven-argument overload below
		// sends the same seven keys without it.
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("comid", comid);
			array_openapp.accumulate("catagroyId", catagroyId);
			array_openapp.accumulate("homerecommened", homerecommened);
			array_openapp.accumulate("pageNo", pageNo);
			array_openapp.accumulate("pageSize", pageSize);
			array_openapp.accumulate("productName", productName);
			array_openapp.accumulate("orderBy", orderBy);
			array_openapp.accumulate("version", version);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
	
	/**
	 * 获取商品列表
	 * @param comid
	 * @param catagroyId
	 * @param homerecommened值不为0直接取这里定义的有货的和一级分类，
	 * 为0则需要传入二级的catagroyId分类
	 * @param pageNo
	 * @param pageSize
	 * @param productName
	 * @param orderBy
	 * @return
	 */
	public static String getProductByCatagoryId(String comid, String catagroyId, String homerecommened, String pageNo, String pageSize, String productName, String orderBy)
	{
		// Identical to the overload above minus version. Choosing between the two overloads only
		// decides whether the version key is present.
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("comid", comid);
			array_openapp.accumulate("catagroyId", catagroyId);
			array_openapp.accumulate("homerecommened", homerecommened);
			array_openapp.accumulate("pageNo", pageNo);
			array_openapp.accumulate("pageSize", pageSize);
			array_openapp.accumulate("productName", productName);
			array_openapp.accumulate("orderBy", orderBy);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
	
	/**
	 * 获取商品详情
	 * @param comid
	 * @param productid
	 * @return
	 */
	public static String getProductDetail(String comid, String productid)
	{
		// Two-key body with comid and productid, both sent as given.
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("comid", comid);
			array_openapp.accumulate("productid", productid);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return array_openapp.toString();
	}
	
	/**
	 * 获取商品详情
	 * @param comid
	 * @param productid
	 * @param userid
	 * @return
	 */
	public static String getProductDetail20160504(String comid, String productid, String userid)
	{
		// Same two keys as getProductDetail, plus userid; a null userid makes the body match the
		// shorter method's output.
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("comid", comid);
			array_openapp.accumulate("productid", productid);
			array_openapp.accumulate("userid", userid);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return array_openapp.toString();
	}
	
	/**
	 * 获取交换商品 
	 * @param comid
	 * @param catagroyId
	 * @param homerecommened
	 * @param pageNo
	 * @param pageSize
	 * @param orderBy
	 * @return
	 */
	public static String getExchage(String comid, String catagroyId, String homerecommened, String pageNo, String pageSize, String orderBy)
	{
		// Same keys as getProductByCatagoryId without productName and version, so the catagroyId
		// spelling is shared with that method.
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("comid", comid);
			array_openapp.accumulate("catagroyId", catagroyId);
			array_openapp.accumulate("homerecommened", homerecommened);
			array_openapp.accumulate("pageNo", pageNo);
			array_openapp.accumulate("pageSize", pageSize);
			array_openapp.accumulate("orderBy", orderBy);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
	/**
	 * Single key procid; a null argument produces {}.
	 */
	public static String GongGaoDetail(String procid)
	{
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("procid", procid);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
	
	/**
	 * Single key mainid; a null argument produces {}.
	 */
	public static String ZhuangLiPaiDetail(String mainid)
	{
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("mainid", mainid);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
	
	/**
	 * activityid and comid, both sent as given.
	 */
	public static String HuoDongDetail(String activityid,String comid)
	{
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("activityid", activityid);
			array_openapp.accumulate("comid", comid);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
	
	/**
	 *  加入购物车
	 * @param comid
	 * @param userid
	 * @param productid
	 * @param count
	 * @param psid
	 * @param control
	 * @return
	 */
	public static String addShopCart(String comid, String userid, String productid, String count, String psid, String control )
	{
		// count is a String, so a quantity of 2 must be passed as "2" and is sent as a JSON
		// string. control is added after the fixed productData entry.
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("comid", comid);
			array_openapp.accumulate("userid", userid);
			array_openapp.accumulate("productid", productid);
			array_openapp.accumulate("count", count);
			array_openapp.accumulate("psid", psid);
			// productData is always present, sent as a fresh empty array, whatever the other
			// arguments are.
			array_openapp.accumulate("productData", new JSONArray());
			array_openapp.accumulate("control", control);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
	
	/**
	 * 修改密码
	 * @param userid
	 * @param oldPwd
	 * @param newPwd
	 * @return
	 */
	public static String modifyPwd(String userid, String oldPwd, String newPwd)
	{
		// Old and new passwords are placed side by side exactly as passed; nothing checks that
		// they differ.
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("userid", userid);
			array_openapp.accumulate("oldPwd", oldPwd);
			array_openapp.accumulate("newPwd", newPwd);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
	
	public static String feedBack(String userid, String comid, String content)
	{
		
		// Three keys; content is sent as given, with any length and characters the caller
		// supplies.
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("userid", userid);
			array_openapp.accumulate("comid", comid);
			array_openapp.accumulate("content", content);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
	
	/**添加，取消收藏
	 * @param userid
	 * @param comid
	 * @param productid
	 * @param control
	 * @return
	 */
	public static String productCollect(String userid, String comid, String productid, String control)
	{
		// control is passed through unchecked. ParamCollectEx defines add, del and batdel
		// constants for a field of the same name, but this method accepts any string.
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("userid", userid);
			array_openapp.accumulate("comid", comid);
			array_openapp.accumulate("productid", productid);
			array_openapp.accumulate("control", control);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return array_openapp.toString();
	}
	
	/**
	 * userid and comid only; a null for either leaves that key out.
	 */
	public static String getCarNumber(String userid, String comid)
	{
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("userid", userid);
			array_openapp.accumulate("comid", comid);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return array_openapp.toString();
	}
	
	/**收藏列表
	 * @param userid
	 * @param comid
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public static String collectList(String userid, String comid, String pageNo, String pageSize)
	{
		// Paging pair plus userid and comid, all as strings.
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("userid", userid);
			array_openapp.accumulate("comid", comid);
			array_openapp.accumulate("pageNo", pageNo);
			array_openapp.accumulate("pageSize", pageSize);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return array_openapp.toString();
	}
	
	/**
	 * orderId and points are both strings, so no arithmetic or range check on points happens here.
	 */
	public static String payYinLian(String orderId, String points)
	{
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("orderId", orderId);
			array_openapp.accumulate("points", points);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return array_openapp.toString();
	}
	
	/**
	 * 提交秀一秀
	 * @param appid
	 * @param userid
	 * @param content
	 * @param title
	 * @param speakerhide
	 * @param data
	 * @return
	 */
	public static String submitPhotoShow(String appid, String userid, String content, String title, String speakerhide, List<ParamPhotoInfo> data)
	{
		
		// The five single values go in first, then the list is turned into an array. A null data
		// list makes the for-each throw NullPointerException, which the JSONException catch does
		// not handle. An empty list gives an empty data array.
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("appid", appid);
			array_openapp.accumulate("userid", userid);
			array_openapp.accumulate("content", content);
			array_openapp.accumulate("title", title);
			array_openapp.accumulate("speakerhide", speakerhide);
			// Entries keep the list's order. Sort numbers are copied as given, not renumbered, so
			// duplicates or gaps pass straight through.
			JSONArray jsonArray = new JSONArray();
			for (ParamPhotoInfo info : data)
			{
				JSONObject object5 = new JSONObject();
				object5.accumulate("photoShowPictureUrl", info.photoShowPictureUrl);
				object5.accumulate("photoShowPictureSortNo", info.photoShowPictureSortNo);
				jsonArray.put(object5);
				
			}
			// The array is attached only after the loop ends. If a JSONException occurs inside the
			// loop, the returned body has no data key at all rather than a partial array.
			array_openapp.accumulate("data", jsonArray);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Logs the whole payload, title and content included, at info level under tag JsonParam.
		// The object is then serialized a second time for the return value.
		Log.i("JsonParam", "array_openapp:" + array_openapp.toString());
		return array_openapp.toString();
	}
	
	/**
	 * 获取头部评论
	 * @param productId
	 * @param comId
	 * @return
	 */
	public static String getProductTopEvaluate(String productId, String comId)
	{
		JSONObject array_openapp = new JSONObject();
		try
		{
			// The arguments productId and comId are sent under the lower-case keys productid and
			// comid.
			array_openapp.accumulate("productid", productId);
			array_openapp.accumulate("comid", comId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
	
	
	/**
	 * 获取评论详情
	 * @param type
	 * @param productId
	 * @param comId
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public static String getProductEvaluate(String type, String productId, String comId, int pageNo, String pageSize)
	{
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("type", type);
			array_openapp.accumulate("productid", productId);
			array_openapp.accumulate("comid", comId);
			// pageNo is the only int parameter in the class. String.valueOf turns 3 into "3", so
			// it is sent as a string like pageSize beside it.
			array_openapp.accumulate("pageNo", String.valueOf(pageNo));
			array_openapp.accumulate("pageSize", pageSize);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
	
	/**
	 * 获取便民类型
	 * @param comid
	 * @param appid
	 * @param userid
	 * @param homerecommened
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public static String getConvenienceType(String comid, String appid, String userid, String homerecommened, String pageNo, String pageSize)
	{
		JSONObject array_openapp = new JSONObject();
		try
		{
			// appid is added before comid, the reverse of the argument order. Since all arguments
			// are positional Strings, callers must still pass comid first.
			array_openapp.accumulate("appid", appid);
			array_openapp.accumulate("comid", comid);
			array_openapp.accumulate("userid", userid);
			array_openapp.accumulate("homerecommened", homerecommened);
			array_openapp.accumulate("pageNo", pageNo);
			array_openapp.accumulate("pageSize", pageSize);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
	
	/**
	 * 获取便民列表
	 * @param comid
	 * @param appid
	 * @param userid
	 * @param homerecommened
	 * @param hotlineid
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public static String getConvenienceList(String comid, String appid, String userid, String homerecommened, String hotlineid, String pageNo, String pageSize)
	{
		// Same keys as getConvenienceType, plus hotlineid between homerecommened and the paging
		// pair.
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("appid", appid);
			array_openapp.accumulate("comid", comid);
			array_openapp.accumulate("userid", userid);
			array_openapp.accumulate("homerecommened", homerecommened);
			array_openapp.accumulate("hotlineid", hotlineid);
			array_openapp.accumulate("pageNo", pageNo);
			array_openapp.accumulate("pageSize", pageSize);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
	
	/**
	 * 获取便民详情
	 * @param comid
	 * @param appid
	 * @param userid
	 * @param hotlinBusinessid
	 * @return
	 */
	public static String getConvenienceDtail(String comid, String appid, String userid, String hotlinBusinessid)
	{
		// hotlinBusinessid is used as both argument and key name, so that exact spelling is what
		// goes out.
		JSONObject array_openapp = new JSONObject();
		try
		{
			array_openapp.accumulate("appid", appid);
			array_openapp.accumulate("comid", comid);
			array_openapp.accumulate("userid", userid);
			array_openapp.accumulate("hotlinBusinessid", hotlinBusinessid);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
	
	/**
	 * 获取租房列表。type-1:出租，2:求租；userid，comid，若传入该值，则联动收藏状态，未登录不需要传该值
	 * @param type
	 * @param userid
	 * @param comid
	 * @param room
	 * @param money
	 * @param sitecode
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public static String getLeaseHouse(String type, String userid, String comid, String room, String money, String sitecode, String pageNo, String pageSize)
	{
		JSONObject array_openapp = new JSONObject();
		try
		{
			// Eight positional Strings. Passing null for userid and comid omits both keys, because
			// a null value drops its mapping.
			array_openapp.accumulate("type", type);
			array_openapp.accumulate("userid", userid);
			array_openapp.accumulate("comid", comid);
			array_openapp.accumulate("room", room);
			array_openapp.accumulate("money", money);
			array_openapp.accumulate("sitecode", sitecode);
			array_openapp.accumulate("pageNo", pageNo);
			array_openapp.accumulate("pageSize", pageSize);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
	
	/**
	 * 获取租车列表。userid，comid，若传入该值，则联动收藏状态，未登录不需要传该值
	 * @param type
	 * @param userid
	 * @param comid
	 * @param ground
	 * @param money
	 * @param sitecode
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public static String getLeaseCar(String type, String userid, String comid, String ground, String money, String sitecode, String pageNo, String pageSize)
	{
		JSONObject array_openapp = new JSONObject();
		try
		{
			// Mirrors getLeaseHouse, with ground in place of room and the other keys unchanged.
			array_openapp.accumulate("type", type);
			array_openapp.accumulate("userid", userid);
			array_openapp.accumulate("comid", comid);
			array_openapp.accumulate("ground", ground);
			array_openapp.accumulate("money", money);
			array_openapp.accumulate("sitecode", sitecode);
			array_openapp.accumulate("pageNo", pageNo);
			array_openapp.accumulate("pageSize", pageSize);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		// Runs even after the catch has fired, so a partial body is logged too. It logs at error
		// level and serializes the object a second time.
		Log.e("-----------", array_openapp.toString());
		
		return array_openapp.toString();
	}
	
	/**提交购物车及提交订单需要传入的json参数
	 * @param userId
	 * @param comid
	 * @param priceReal
	 * @param address
	 * @param userName
	 * @param userPhone
	 * @param remarks
	 * @param productId 
	 * @return
	 */
	public static String getCommitOrder(String userId, String comid, String priceReal, String address, String userName, String userPhone, String remarks, String productId)
	{
		JSONObject array_openapp = new JSONObject();
		try
		{
			// priceReal is sent as the string given, so its decimal format is the caller's choice;
			// for example, "12.50" stays "12.50". userId and productId use camel case, next to a
			// lower-case comid.
			array_openapp.accumulate("userId", userId);
			array_openapp.accumulate("comid", comid);
			array_openapp.accumulate("priceReal", priceReal);
			array_openapp.accumulate("address", address);
			array_openapp.accumulate("userName", userName);
			array_openapp.accumulate("userPhone", userPhone);
			array_openapp.accumulate("remarks", remarks);
			array_openapp.accumulate("productId", productId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
	
	/**
	 * 检查版本更新
	 * @param appId
	 * @return
	 */
	public static String getApkUpdate(String appId)
	{
		JSONObject array_openapp = new JSONObject();
		try
		{
			// The appId argument goes under the lower-case key appid; a null appId yields {}.
			array_openapp.accumulate("appid", appId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array_openapp.toString();
	}
}
