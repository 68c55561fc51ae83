/*
 * Holds process-wide mutable state in static fields: listeners, login credentials, string arrays
 * and typed lists of regions, devices, objects and cameras, the current data channels and home
 * controllers, and connection flags. The typed lists start as null and the arrays as one-element
 * placeholders, so readers must cope with both until something fills them. Server endpoints are
 * kept in two private sets. Each public getter of the same name picks one set by reading
 * AppConfig.onNewServer at call time, so changing that flag changes every later lookup.
 */
package com.dalbeno.luoping;

import cn.com.dalbeno.smartcloud.core.AppConfig;

import com.torvato.foundation.shdt.IDataChannelListener;
import com.torvato.foundation.shdt.SHDataChannel;
import com.torvato.smarthomesdk.IHomeControllerListener;
import com.torvato.smarthomesdk.SHHomeController;
import com.dalbeno.luoping.bean.Camera;
import com.dalbeno.luoping.bean.Camera2;
import com.dalbeno.luoping.bean.ConfigObj;
import com.dalbeno.luoping.bean.Device;
import com.dalbeno.luoping.bean.Region;

import java.util.ArrayList;

public class Globals {
	
	public static IDataChannelListener DATACHANNELLISTENER;										// 发送信令的监听
	public static IHomeControllerListener HOMECONTROLLERLISTENER;								// 接收信令的监听
	public static String USERNAME = "";															// 用户名
	public static String PASSWORD = "";															// 密码
	public static String COOKIE = "";																	// Cookie
	public static String DEVICEIDENTIFY = "";												// 设备唯一标识
	
	public static String REGIONICON = "";															// 区域图标url
	public static String REGIONNAME = "";													// 区域名称 
	
	/**
	 * Single-element arrays: the port value lives at index 0, and the array reference can be
	 * passed around while its slot is written in place.
	 */
	public static int[] LOCALPORT = new int[1];												//中心服务后台提供访问服务的端口
	public static int[] LOCALZIGBEEPORT = new int[1];							//中心服务后台提供访问服务的端口
	public static int VERSION = 0;					//初始化版本号为0  表示new

	public static String[] REGIONLIST = new String[1];										//区域信息的数组
	
	public static String[] OBJECTLIST = new String[1];									//对象信息的数组
	
	public static String[] CAMERALIST1 = new String[1];									//局域网内监控视频的数组
	
	public static String[] CAMERALIST2 = new String[1];								//局域网外监控视频的数组
	
	public static String[] PCAMERALIST = new String[1];									//局域网内监控视频的数组
	
	public static String[] ZIGBEELIST = new String[1]; 											//zigbee设备的数组
	
	public static String[] SCENESLIST = new String[1];										//场景数组
	
	/**
	 * Typed lists stay null until assigned, so any reader must check for null before iterating.
	 */
	public static ArrayList<Region> OR_REGIONLIST = null;	        //用于存放区域信息
	
	public static ArrayList<String> REGIONOBJECT = null;					//用于存放区域信息
	
	public static ArrayList<Device> DEVICELIST = null;							//用于存放全部的设备
	
	public static ArrayList<Device> PDEVICELIST = null;        //用于存放家庭防御的设备
	
	public static ArrayList<ConfigObj> OBJECTARRAYLIST = null;		//用于存放对象的信息
	
	public static ArrayList<Camera> CAMERAOBJECTLIST = null;
	
	public static ArrayList<Camera2> CAMERAOBJECTLIST2 = null;
	
	public static ArrayList<Camera> PCAMERAOBJECTLIST = null;
	
	public static int TIMEOUTFORCAMERA = 12;        //摄像头离线判断的超时时间（秒）
	
	/**
	 * The mCurrent and mpCurrent pairs are separate references; assigning one pair does not update
	 * the other.
	 */
	public static SHDataChannel mCurrentDataChannel = null;
	
	public static SHHomeController mCurrentHomeController = null;
	
	public static SHDataChannel mpCurrentDataChannel = null;
	
	public static SHHomeController mpCurrentHomeController = null;
	
	/**
	 * This default-set suffix starts with @, unlike Constants.NAMESUFFIX1 and NAMESUFFIX2, which
	 * lack it.
	 */
	private static String NAMESUFFIX = "@guard-one.example";
	
	private static String WEB_SERVER_ADDRESS = "http://u.guard-one.example:8080/homehand_spring_6/ziga8/usss.do";
	
	private static String SH_SIP_SERVER_TURN_D = "turn.guard-one.example:4478";

	private static String SH_SIP_SERVER_STUN_D = "stun.guard-one.example:4478";

	private static String SH_SIP_SERVER_PROXY_D = "sip:sgw.guard-one.example:51234";

	private static String SH_SIP_SERVER_REALM_D = "guard-one.example";
	
	// ================================================= 区分新老平台参数start
	private static String NAMESUFFIX1 = "@guard-two.example";
	
	private static String WEB_SERVER_ADDRESS1 = "http://u.guard-two.example:8080/homehand_spring_6/ziga8/usss.do";
	
	private static String SH_SIP_SERVER_TURN_D1 = "turn.guard-two.example:4478";

	private static String SH_SIP_SERVER_STUN_D1 = "stun.guard-two.example:4478";

	private static String SH_SIP_SERVER_PROXY_D1 ="sip:sgw.guard-two.example:51234";

	private static String SH_SIP_SERVER_REALM_D1 ="guard-two.example";
	// ================================================= 区分新老平台参数end
	
	//版本描述
	public static String versionName = "";
	
	//默认展开的主控矩阵
	public static int DEFAULT_ZZKZITEM = 0;
	
	public static boolean CONNECTSTATE = false;                //记录本地服务器在线状态
	
	public static boolean ISREADYRELEASE = false;
	
	// 报警事件列表
	public static String[] alarm_kind={"移动侦测", "触点开关", "火警", "浸水报警", "可燃气体", "紧急按钮", "震动报警","不限类型"};
	
	/**
	 * A static method may share its name with a private field. Java keeps the two apart, so
	 * NAMESUFFIX() returns the chosen set, while a bare NAMESUFFIX inside this class means the
	 * default-set field.
	 */
	public static String NAMESUFFIX(){
		return AppConfig.onNewServer? NAMESUFFIX1 : NAMESUFFIX;
	}
	
	/**
	 * For example, with onNewServer true this returns the second-set web address; otherwise it
	 * returns the first.
	 */
	public static String WEB_SERVER_ADDRESS(){
		return AppConfig.onNewServer? WEB_SERVER_ADDRESS1 : WEB_SERVER_ADDRESS;
	}
	
	public static String SH_SIP_SERVER_TURN_D(){
		return AppConfig.onNewServer? SH_SIP_SERVER_TURN_D1 : SH_SIP_SERVER_TURN_D;
	}
	
	public static String SH_SIP_SERVER_STUN_D(){
		return AppConfig.onNewServer? SH_SIP_SERVER_STUN_D1 : SH_SIP_SERVER_STUN_D;
	}
	
	public static String SH_SIP_SERVER_PROXY_D(){
		return AppConfig.onNewServer? SH_SIP_SERVER_PROXY_D1 : SH_SIP_SERVER_PROXY_D;
	}
	
	public static String SH_SIP_SERVER_REALM_D(){
		return AppConfig.onNewServer? SH_SIP_SERVER_REALM_D1 : SH_SIP_SERVER_REALM_D;
	}
}
