/*
 * Keeps the app's stored settings in memory as one shared instance: loadData reads every key once
 * in the constructor, getters return the cached fields, and each setter updates its field and then
 * writes the value through the base class save methods. Object values such as user info, history
 * accounts, house data and the door key list are stored as Gson JSON strings and parsed back by
 * parseJson. The dortador bluetooth key methods are the exception: they read and write storage
 * directly, using the user name as the key, with no cached field.
 */
package cn.com.dalbeno.smartcloud.commons.storage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.base.BasePerferencesManager;
import cn.com.dalbeno.smartcloud.commons.entity.HistoryAccounts;
import cn.com.dalbeno.smartcloud.commons.entity.HouseManage;
import cn.com.dalbeno.smartcloud.commons.entity.RespDoorUserKeyList;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;

import com.google.gson.Gson;

/**
 * 所有需要用到获取SP的地方
 */
public class PreferencesManager extends BasePerferencesManager {
  private static final String TAG = "PreferencesManager";
  /** 公司地址 */
  private static final String ADDRESS = "address";
  /** 公司名 */
  private static final String COMNAME = "comname";
  private static final String COM_ADDRESS = "com_address";
  /** 公司ID */
  private static final String COM_ID = "comid";
  private static final String CUR_PWD = "cur_pwd";
  private static final String GUIDE_VERSION = "GUIDE_VERSION";
  private static final String NEWS_GUIDE_VERSION = "NEWS_GUIDE_VERSION";
  private static final String MAIN_PAGE_GUIDE_VERSION = "MAIN_PAGE_GUIDE_VERSION";
  private static final String OPEN_DOOR_GUIDE_VERSION = "OPEN_DOOR_GUIDE_VERSION";
  private static final String HISTORY_ACCOUNTS = "history_accounts";
  private static final String HOUSE_ID = "house_id";
  private static final String INTEGRAL = "integral";
  /** 房屋管理 */
  private static final String HOUSE_MANAGE = "house_manage";
  private static final String ISBACK = "isback";
  private static final String ISLOADING = "isloading";
  private static final String LINE_MSG_REC_TYPE = "line_msg_rec_type";
  private static final String OPEN_DOOR_TIME = "open_door_refresh_time";
  private static final String KEY_LIST = "open_door_key";

  /** 是否开启维修宝 */
  private static final String OPEN_WYB = "open_wyb";
  private static final String ORDER_ID = "order_id";
  private static final String PAY_CALLBACK_TYPE = "pay_callback_type";
  /** 支付 */
  private static final String PAY_ID = "pay_id";
  /** 查房人 */
  private static final String HOUSE_INSPECTION_FIRST_USER = "house_inspection_first_user";
  /** 房屋状态 */
  private static final String STATUS = "status";
  public static final String STATUS_HOUSE_REVIEW = "3";
  /** 用户ID */
  private static final String USER_ID = "user_id";
  /** 用户详情 */
  private static final String USER_INFO = "user_info";
  private static final String UPDATE = "update";
  private static final String DORTADOR_DEVICE = "dortador_bluetooth_device";
  public static final String OPEN_DOOR_PUBLIC_SHACK = "open_door_public_shack";

  /**
   * Each field below changes only in loadData or in its own setter, so a stored value written any
   * other way is not seen by this instance.
   */
  private RespUserLogin userInfo;
  private HistoryAccounts historyAccounts;
  private HouseManage houseManage;
  private String integral;
  private int payCallbackType;
  private String curPwd;
  private String address;
  /** 当前公司ID */
  private String comid;
  private String comName;
  /** 当前公司 */
  private String comAddress;
  private String houseId;
  private int payId;
  private String status;
  /** 是否开启维修宝 */
  private String openwyb;
  private String orderId;
  private int tribeLineMsgRecType;
  /**
   * These initial empty strings remain only if loadData throws before it reaches their keys.
   */
  private String update = "";
  private String isloading = "";
  private String isBack = "";
  private int guideVersion;
  private int newsGuideVersion;
  /**
   * 存放是否已经看过下面这个页面，第一次看页面时会显示一段引导图片，这里用来标识这段图片是否需要看 新添加的是否引导页面的标识符。
   */
  private int mainPageGuideVersion;
  private int openDoorGuideVersion;
  /** 查验的人 */
  private String houseInspectionFirst;
  /** 开门页面刷新密钥时间 */
  private int openDoorTime;
  private RespDoorUserKeyList respKeyList;
  private boolean isPublicShack;
  /** 存放用户ID */
  private String userId;

  /**
   * Single shared instance, created on the first getInstance call.
   */
  private static PreferencesManager instance;

  /**
   * The application context is used so the instance does not hold the caller's Activity; the
   * context passed on later calls is ignored.
   */
  public static PreferencesManager getInstance(Context context) {
    if (instance == null) {
      instance = new PreferencesManager(context.getApplicationContext());
    }
    return instance;
  }

  private PreferencesManager(Context context) {
    super(context);
    // All values are loaded up front, so getters never touch storage.
    loadData();
  }

  private void loadData() {
    // One try block covers every read, so a throwing read stops the rest: if reading HOUSE_ID
    // threw, integral would stay null instead of "0" and status null instead of "1".
    try {
      guideVersion = getInt(GUIDE_VERSION, 0);
      newsGuideVersion = getInt(NEWS_GUIDE_VERSION, 0);
      mainPageGuideVersion = getInt(MAIN_PAGE_GUIDE_VERSION, 0);
      openDoorGuideVersion = getInt(OPEN_DOOR_GUIDE_VERSION, 0);
      payCallbackType = getInt(PAY_CALLBACK_TYPE, 0);
      payId = getInt(PAY_ID, 0);

      userId = getString(USER_ID, "");
      // A missing key gives a null string, which parseJson turns into a null object.
      userInfo = parseJson(getString(USER_INFO, null), RespUserLogin.class);
      historyAccounts = parseJson(getString(HISTORY_ACCOUNTS, null), HistoryAccounts.class);
      houseManage = parseJson(getString(HOUSE_MANAGE, null), HouseManage.class);

      curPwd = getString(CUR_PWD, null);

      // Falls back to Constants.DEFAULT_COMID when no company has been saved yet.
      comid = getString(COM_ID, Constants.DEFAULT_COMID);
      comAddress = getString(COM_ADDRESS, "");
      houseId = getString(HOUSE_ID, "");
      integral = getString(INTEGRAL, "0");
      address = getString(ADDRESS, "");
      comName = getString(COMNAME, "");
      status = getString(STATUS, "1");
      openwyb = getString(OPEN_WYB, "0");
      // -1 marks a message receive type that was never set, since 0 can be a saved value.
      tribeLineMsgRecType = getInt(LINE_MSG_REC_TYPE, -1);
      orderId = getString(ORDER_ID, "0");
      houseInspectionFirst = getString(HOUSE_INSPECTION_FIRST_USER, null);
      update = getString(UPDATE, "");
      isloading = getString(ISLOADING, "");
      isBack = getString(ISBACK, "");
      openDoorTime = getInt(OPEN_DOOR_TIME, 0);
      respKeyList = parseJson(getString(KEY_LIST, null), RespDoorUserKeyList.class);
      isPublicShack = getBoolean(OPEN_DOOR_PUBLIC_SHACK, false);
    } catch (Exception e) {
      Log.e(TAG, "loadData: " + e);
    }
  }

  /**
   * Any parse error is logged and turned into null, so a corrupt stored value looks the same as a
   * missing one; errors do not reach loadData's catch.
   */
  private static <T> T parseJson(String json, Class<T> clazz) {
    try {
      return new Gson().fromJson(json, clazz);
    } catch (Exception e) {
      Log.e(TAG, "parseJson: " + e);
      return null;
    }
  }

  /** 存储公区开门 */
  public boolean isPublicShack() {
    return isPublicShack;
  }

  /**
   * Same pattern for every setter: the cached field is updated first, then the value is persisted
   * under its key.
   */
  public void setPublicShack(boolean publicShack) {
    isPublicShack = publicShack;
    saveBoolean(OPEN_DOOR_PUBLIC_SHACK, publicShack);
  }

  /** 存储开门页面密钥键值 */
  public RespDoorUserKeyList getRespKeyList() {
    return respKeyList;
  }

  public void setRespKeyList(RespDoorUserKeyList respKeyList) {
    this.respKeyList = respKeyList;
    // Gson writes a null list as the text "null", which parses back to null on the next load.
    saveString(KEY_LIST, new Gson().toJson(respKeyList).toString());
  }

  /** 存储刷新秘钥的间隔 */
  public int getOpenDoorTime() {
    return openDoorTime;
  }

  public void setOpenDoorTime(int openDoorTime) {
    this.openDoorTime = openDoorTime;
    saveInt(OPEN_DOOR_TIME, openDoorTime);
  }

  public int getPayCallbackType() {
    return payCallbackType;
  }

  public void setPayCallbackType(int payCallbackType) {
    this.payCallbackType = payCallbackType;
    saveInt(PAY_CALLBACK_TYPE, payCallbackType);
  }

  /** 存放正在查房用户 */
  public String getHouseInspectionFirst() {
    return houseInspectionFirst;
  }

  /**
   * Appends the current user ID to a comma-separated list: an empty list and user "7" give "7";
   * then user "9" gives "7,9". Duplicates are not checked, so a second call for "9" gives "7,9,9".
   */
  public void setHouseInspectionFirst() {
    if (TextUtils.isEmpty(getHouseInspectionFirst())) {
      this.houseInspectionFirst = getUserId();
    } else {
      this.houseInspectionFirst = getHouseInspectionFirst() + "," + getUserId();
    }
    saveString(HOUSE_INSPECTION_FIRST_USER, houseInspectionFirst);
  }

  public String getOrderId() {
    return orderId;
  }

  public void setOrderId(String orderId) {
    this.orderId = orderId;
    saveString(ORDER_ID, orderId);
  }

  public String getIntegral() {
    return integral;
  }

  public void setIntegral(String integral) {
    this.integral = integral;
    saveString(INTEGRAL, integral);
  }

  public String getComid() {
    return comid;
  }

  public void setComid(String comid) {
    this.comid = comid;
    saveString(COM_ID, comid);
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
    saveString(STATUS, status);
  }

  public String getComNmae() {
    return comName;
  }

  public void setComNmae(String comName) {
    this.comName = comName;
    saveString(COMNAME, comName);
  }

  public String getComAddress() {
    return comAddress;
  }

  public void setComAddress(String comAddress) {
    this.comAddress = comAddress;
    saveString(COM_ADDRESS, comAddress);
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
    saveString(ADDRESS, address);
  }

  public String getHouseId() {
    return houseId;
  }

  public void setHouseId(String houseId) {
    this.houseId = houseId;
    saveString(HOUSE_ID, houseId);
  }

  public int getPayId() {
    return payId;
  }

  public void setPayId(int payId) {
    this.payId = payId;
    saveInt(PAY_ID, payId);
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
    saveString(USER_ID, userId);
  }

  public String getOpenwyb() {
    return openwyb;
  }

  public void setOpenwyb(String openwyb) {
    this.openwyb = openwyb;
    saveString(OPEN_WYB, openwyb);
  }

  public int getGuideVersion() {
    return guideVersion;
  }

  public void setGuideVersion(int guideVersion) {
    this.guideVersion = guideVersion;
    saveInt(GUIDE_VERSION, guideVersion);
  }

  public int getMainPageGuideVersion() {
    return mainPageGuideVersion;
  }

  public void setMainPageGuideVersion(int version) {
    this.mainPageGuideVersion = version;
    saveInt(MAIN_PAGE_GUIDE_VERSION, version);
  }

  public int getNewsGuideVersion() {
    return newsGuideVersion;
  }

  public void setNewsGuideVersion(int newsGuideVersion) {
    this.newsGuideVersion = newsGuideVersion;
    saveInt(NEWS_GUIDE_VERSION, newsGuideVersion);
  }

  public int getOpenDoorGuideVersion() {
    return openDoorGuideVersion;
  }

  public void setOpenDoorGuideVersion(int openDoorGuideVersion) {
    this.openDoorGuideVersion = openDoorGuideVersion;
    saveInt(OPEN_DOOR_GUIDE_VERSION, openDoorGuideVersion);
  }

  /**
   * Returns the cached login data, or null if it was never stored or failed to parse; the log line
   * runs on every call with a non-null value.
   */
  public RespUserLogin getUserInfo() {
    if (userInfo != null) {
      Log.e(TAG, "setUserInfo: " + userInfo.toString());
    }
    return userInfo;
  }

  public void setUserInfo(RespUserLogin userInfo) {
    this.userInfo = userInfo;
    saveString(USER_INFO, new Gson().toJson(userInfo).toString());
  }

  public HistoryAccounts getHistoryAccounts() {
    return historyAccounts;
  }

  public void setHistoryAccounts(HistoryAccounts historyAccounts) {
    this.historyAccounts = historyAccounts;
    saveString(HISTORY_ACCOUNTS, new Gson().toJson(historyAccounts).toString());
  }

  public HouseManage getHouseManage() {
    return houseManage;
  }

  public void setHouseManage(HouseManage houseManage) {
    this.houseManage = houseManage;
    saveString(HOUSE_MANAGE, new Gson().toJson(houseManage).toString());
  }

  public String getCurPwd() {
    return curPwd;
  }

  public void setCurPwd(String curPwd) {
    this.curPwd = curPwd;
    saveString(CUR_PWD, curPwd);
  }

  public int getTribeLineMsgRecType() {
    return tribeLineMsgRecType;
  }

  public void setTribeLineMsgRecType(int type) {
    this.tribeLineMsgRecType = type;
    saveInt(LINE_MSG_REC_TYPE, type);
  }

  public String getUpdate() {
    return update;
  }

  public void setUpdate(String update) {
    this.update = update;
    saveString(UPDATE, update);
  }

  public String getIsloading() {
    return isloading;
  }

  public void setIsloading(String isloading) {
    this.isloading = isloading;
    saveString(ISLOADING, isloading);
  }

  public String getIsBack() {
    return isBack;
  }

  public void setIsBack(String isBack) {
    this.isBack = isBack;
    saveString(ISBACK, isBack);
  }

  /**
   * 是否登录
   */
  public boolean isLogin() {
    // Login state comes only from the stored user ID: a null or empty ID counts as logged out.
    boolean isLogin = !TextUtils.isEmpty(getUserId());
    return isLogin;
  }

  /**
   * 判断是否是查房
   *
   * @return true 第一次查房 ， false 已经查过
   */
  public boolean isFirstInspectHouse() {
    // Starts as true and turns false if any comma-separated entry equals the current user ID: with
    // "7,9", user "9" gives false and user "5" gives true; an empty list gives true.
    boolean isFirst = true;
    if (!TextUtils.isEmpty(getHouseInspectionFirst())) {
      String[] users = getHouseInspectionFirst().split(",");
      for (String userid : users) {
        if (getUserId().equals(userid)) isFirst = false;
      }
    }
    return isFirst;
  }

  /**
   * 存放森亚蓝牙钥匙
   *
   * @param userName 用户最作为键足够了
   * @param key 钥匙
   */
  public void setDortadorBluetoothKey(String userName, String key) {
    // The user name itself is the storage key, and no field caches the value, so each get reads
    // storage directly.
    saveString(userName, key);
  }

  /**
   * 根据用户名获取森亚蓝牙钥匙
   *
   * @param userName 根据用户名获取
   */
  public String getDortadorBluetoothKey(String userName) {
    // Returns "" when no key has been stored for that user name.
    return getString(userName, "");
  }
}
