/*
 * Holds the controller table shared by the app, builds the comma-separated UDP command strings for
 * lights, curtains, AC, floor heating, relays, alarms, IR and scenes, and sends them to a
 * controller. The controller list is a static Hashtable loaded from the "host" JSON array in the
 * "config" SharedPreferences by init or refreshHostList and written back by saveToShared, so one
 * of those or addHost must run before getHosts, getHost or getHostSize. Each command is framed as
 * verifyToken + "$" + fields + "\n", and the token comes from a "$verify,<token>\n" reply to a
 * login. Sending takes one of two paths chosen by isSufan: after hyHomeControllerTask sets up a
 * port forward, one-shot UdpProxy tasks exchange a datagram with sufanHost:sufanPort; otherwise
 * sendUdp hands the text through the shared sendtext field to the long-running UDPClient selector
 * loop. UdpProxy and HoneyVerify serialize on the static object lock, while sendUdp and the loop
 * coordinate on the HoneyHost instance.
 */
package com.dalbeno.smarthome.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import cn.com.dalbeno.smartcloud.R;

import com.torvato.foundation.shdt.IDataChannelListener;
import com.torvato.foundation.shdt.SHDataChannel;
import com.dalbeno.luoping.Globals;
import com.dalbeno.luoping.util.LoadingDialog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import com.dalbeno.smarthomemobile.service.LogService;

/*
 * 维护和登录控制器相关的数据，主机配置
 */
@SuppressLint("HandlerLeak")
public class HoneyHost implements HoneyHostHandler {
	private static final Charset charset = Charset.forName("UTF-8");
	/**
	 * Every outgoing command starts with ucStart and ends with ucEnd, and the reply parsers in
	 * HoneyVerify.login, UdpProxy.onPostExecute and UDPClient.run accept only replies framed the
	 * same way.
	 */
	private static String ucEnd = "\n";
	private static String ucStart = "$";
	/**
	 * Static, so every HoneyHost instance shares one area list and one widget list; areaList holds
	 * only the widgets of type 0 taken from widgetList.
	 */
	private static ArrayList<HoneyWidget> areaList;
	private static ArrayList<HoneyWidget> widgetList;
	private static Hashtable<String, HoneyHost> hostList;
	/**
	 * Shared monitor across all instances: execute, HoneyVerify.doInBackground and
	 * UdpProxy.doInBackground lock it, so at most one blocking login or proxied exchange runs at a
	 * time; Java monitors are reentrant, so execute calling into UdpProxy under the same lock does
	 * not block itself.
	 */
	private static Object object = new Object();
	/**
	 * Created on first use inside UdpProxy.doInBackground with a 6 second receive timeout and then
	 * reused by every later proxied send from this instance.
	 */
	private DatagramSocket datagramsocket;// UDP命令发送套接字
	private String username = "admin";// 控制器用户
	private String password = "admin";// 控制器密码
	/**
	 * Empty until a login reply is parsed; the command builders prefix it, so commands built
	 * before login carry no token.
	 */
	private String verifyToken = "";// 登录返回凭证
	/**
	 * Sent as the "version" form field by parseHoneyData; getHoneyData always sends "0" instead.
	 */
	private String version = "0";
	private int udpPort = 9899;// 控制器UDP端口
	private int webPort = 80;// 控制器WEB端口
	private String host = "192.168.1.40";
	private int sizeChartType = 0;
	private String sizeChart = "";
	private String systeminfo;

	/**
	 * Set only by init; airCondition, askForAirCondition, opentIrAC, opentCurtain, stopCurtain and
	 * closeCurtain start LogService with it, so those builders throw NullPointerException if init
	 * has not run yet.
	 */
	private static Context mContext;
	/**
	 * Read by the UDPClient loop on every turn; while true the loop polls the selector only once
	 * per 1000 turns.
	 */
	public static boolean isLock;

	/**
	 * False on a new instance; set true only when hyHomeControllerTask reports a successful port
	 * forward, after which every dispatch method uses UdpProxy instead of sendUdp.
	 */
	boolean isSufan;
	SHDataChannel mDataChannel = null;
	IDataChannelListener mChannelListener = null;
	Handler mHandler = null;
	/**
	 * Loopback address and local port of the forwarded channel; sufanPort stays 0 until
	 * doStuffWithResult copies localPort[0] into it.
	 */
	String sufanHost = "127.0.0.1";
	int sufanPort = 0;
	/**
	 * One-element array handed to startPortForward_udp; its first element is read back as the
	 * local forwarded port only after the call returns 0.
	 */
	int[] localPort = new int[1];
	/**
	 * isRun gates the wait loop in hyHomeControllerTask.doInBackground and isSleep keeps that loop
	 * polling until it is cleared or the 60th count is reached.
	 */
	private boolean isRun = false;
	private boolean isSleep = true;

	/**
	 * channel, selector and sa belong to the current UDPClient but live on the host, so isconnet,
	 * close and the selector loop all see the same objects, and a new client overwrites them.
	 */
	DatagramChannel channel = null;
	Selector selector = null;
	SocketAddress sa = null;
	private int flag = 0;
	/**
	 * Size of both NIO buffers below; a command or reply longer than 4096 bytes makes
	 * ByteBuffer.put throw BufferOverflowException.
	 */
	private int BLOCK = 4096;
	// 发送消息
	private ByteBuffer sendbuffer = ByteBuffer.allocate(BLOCK);
	// 接受消息
	private ByteBuffer receivebuffer = ByteBuffer.allocate(BLOCK);
	// 发送指令
	private volatile String sendtext;
	/**
	 * Set by sendUdp when it queues a command before login; any readable event clears it, and the
	 * 5 second watchdog thread started in sendUdp tears the client down if it is still set.
	 */
	private boolean needClose;
	/**
	 * Null until inhyudp starts a client, and set back to null by closeUdp, the sendUdp watchdog
	 * and the reconnect branches.
	 */
	UDPClient udpclient;

	/**
	 * Keeps the default credentials "admin"/"admin" because username and password are not touched
	 * here.
	 */
	public HoneyHost(String ip, int port_web, int port_udp) {
		super();
		webPort = port_web;
		udpPort = port_udp;
		host = ip;
	}

	/**
	 * A null username or password keeps the "admin" default; an empty string does replace it,
	 * which is what init produces for a stored entry without those keys because optString returns
	 * "" for a missing key.
	 */
	public HoneyHost(String username, String pwd, String ip, int port_web,
			int port_udp) {
		super();
		if (username != null)
			this.username = username;
		if (pwd != null)
			this.password = pwd;
		webPort = port_web;
		udpPort = port_udp;
		host = ip;
	}

	// 对服务器返回的状态进行解析
	public static boolean optState(Context context, int state) {
		boolean flag = false;
		switch (state) {
		case 0:
			Toast.makeText(context, "设备操作成功", Toast.LENGTH_SHORT).show();
			flag = true;
			break;
		default:
			Toast.makeText(context, "命令已发送", Toast.LENGTH_SHORT).show();
			break;
		}
		return flag;
	}

	/**
	 * 根据锁屏状态判断，屏幕未处于锁屏输入模式时返回true
	 */
	public static final boolean isScreenLocked(Context context) {
		KeyguardManager mKeyguardManager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		return !mKeyguardManager.inKeyguardRestrictedInputMode();

	}

	/*
	 * 将主机中的区域房间加入到对象中
	 */
	public static ArrayList<HoneyWidget> getAreaList() {
		if (widgetList == null)
			getWidgets();
		if (areaList == null && widgetList != null) {
			areaList = new ArrayList<HoneyWidget>();
			for (int i = 0; i < widgetList.size(); i++) {
				HoneyWidget hw = widgetList.get(i);
				switch (hw.getType()) {
				case 0:
					areaList.add(hw);
					break;
				default:
					break;
				}
			}
		}
		return areaList;
	}

	/**
	 * A null or empty list is ignored and the previous area list is kept.
	 */
	public static void setAreaList(ArrayList<HoneyWidget> areaList) {
		if (areaList != null && areaList.size() > 0)
			HoneyHost.areaList = areaList;
	}

	/*
	 * 将主机中的区域房间加入到对象中
	 */
	public static void setWidgets(ArrayList<HoneyWidget> widgets) {
		if (widgets != null && widgets.size() > 0) {
			widgetList = widgets;
			areaList = new ArrayList<HoneyWidget>();
			for (int i = 0; i < widgetList.size(); i++) {
				HoneyWidget hw = widgetList.get(i);
				switch (hw.getType()) {
				case 0:
					areaList.add(hw);
					break;
				default:
					break;
				}
			}
		}
	}

	/*
	 * 获取设备列表，尚未加载时先初始化主机
	 */
	public static ArrayList<HoneyWidget> getWidgets() {
		if (widgetList == null)
			init(mContext);
		return widgetList;
	}

	/*
	 * 初始化主机
	 */
	public static void init(Context context) {
		mContext = context;
		String hostdata = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString(
				"host", "[]");
		Log.i("host", "host config loaded");
		try {
			hostList = new Hashtable<String, HoneyHost>();
			JSONArray hostArray = new JSONArray(hostdata);
			for (int i = 0; i < hostArray.length(); i++) {
				JSONObject hc = hostArray.getJSONObject(i);
				HoneyHost host = new HoneyHost(hc.optString("username"),
						hc.optString("password"), hc.getString("host"),
						hc.getInt("webport"), hc.getInt("udpport"));
				// The key is built from the stored fields the same way addHost builds it from the
				// getters.
				String hostcode = hc.getString("host") + hc.getInt("udpport");
				hostList.put(hostcode, host);
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}

	}
	/**
	 * Parses into a separate table first and then clears and refills the existing hostList object,
	 * so code holding a reference to that Hashtable sees the new contents; a parse failure still
	 * replaces the table with whatever entries came before the bad one.
	 */
	public static Enumeration<HoneyHost> refreshHostList(Context context){		
		
		String hostdata = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString(
				"host", "[]");
		Hashtable<String, HoneyHost> hosts =new Hashtable<String, HoneyHost>();
		try {
			hosts = new Hashtable<String, HoneyHost>();
			JSONArray hostArray = new JSONArray(hostdata);
			for (int i = 0; i < hostArray.length(); i++) {
				JSONObject hc = hostArray.getJSONObject(i);
				HoneyHost host = new HoneyHost(hc.optString("username"),
						hc.optString("password"), hc.getString("host"),
						hc.getInt("webport"), hc.getInt("udpport"));
				String hostcode = hc.getString("host") + hc.getInt("udpport");
				hosts.put(hostcode, host);
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
		if(hostList!=null){
			hostList.clear();
			hostList.putAll(hosts);
		} else {
			hostList = hosts;
		}
		// The enumeration walks the live table, so a later addHost or delHost changes what it
		// yields.
		return hostList.elements();
	}

	/*
	 * 从主机列表中获取主机信息
	 */
	public static Enumeration<HoneyHost> getHosts() {
		return hostList.elements();
	}

	/**
	 * Expects the same host-plus-UDP-port key used when the entry was added; an unknown key
	 * returns null.
	 */
	public static HoneyHost getHost(String hostcode) {
		return hostList.get(hostcode);
	}

	public static int getHostSize() {
		return hostList.size();
	}

	/*
	 * 将主机加入主机列表
	 */
	public static void addHost(HoneyHost host) {
		if (hostList == null) {
			hostList = new Hashtable<String, HoneyHost>();
		}
		String hostcode = host.getHost() + host.getUdpPort();
		hostList.put(hostcode, host);
	}

	/**
	 * Returns true whenever the table exists, even if no entry had that key; false only when the
	 * table was never created.
	 */
	public static boolean delHost(HoneyHost host) {
		if (hostList == null) {
			return false;
		}
		String hostcode = host.getHost() + host.getUdpPort();
		hostList.remove(hostcode);
		return true;
	}

	/*
	 * 将host存储到本地文件中
	 */
	public static void saveToShared(Context context) {
		Enumeration<HoneyHost> it = getHosts();
		JSONArray ja = new JSONArray();
		while (it.hasMoreElements()) {
			HoneyHost host = it.nextElement();
			ja.put(host.saveforJson(context));
		}
		SharedPreferences.Editor configeditor = context.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
		configeditor.putString("host", ja.toString());
		configeditor.commit();

	}
	/*
	 * 使用主机地址，端口，用户，密码读取主机设备信息
	 */
	public static ArrayList<HoneyWidget> parseHoneyData(Context context,
			HoneyHost hhhost) {
		ArrayList<HoneyWidget> hws = null;
		String username = hhhost.getUsername();
		String passwd = hhhost.getPassword();
		String path = "http://" + hhhost.getHost() + ":" + hhhost.getWebPort();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpParams httpparams = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(httpparams, 30 * 1000);
		httpclient.setParams(httpparams);
		List<NameValuePair> namePairs = new ArrayList<NameValuePair>();
		namePairs.add(new BasicNameValuePair("pwd", HoneyHost
				.md5Encode(passwd)));
		namePairs.add(new BasicNameValuePair("name", username));
		namePairs.add(new BasicNameValuePair("version", hhhost.getVersion()));
		HttpPost httppost = new HttpPost(path + "/cgi-bin/getsysconf.cgi");
		try {
			httppost.setEntity(new UrlEncodedFormEntity(namePairs, "UTF-8"));
			HttpResponse response = httpclient.execute(httppost);
			if (response.getStatusLine().getStatusCode() == 200) {
				String honeyxml = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				Log.i("WellGetInfo", honeyxml);
				// Bodies of 100 characters or fewer are treated as no configuration and leave the
				// result null.
				if (honeyxml != null && honeyxml.length() > 100) {
					ByteArrayInputStream byteInput = new ByteArrayInputStream(
							honeyxml.getBytes());
					HoneyParse hp = new HoneyParse(context, hhhost);
					try {
						Xml.parse(byteInput, Xml.Encoding.UTF_8, hp);
					} catch (SAXException e) {
						e.printStackTrace();
					}
					hws = hp.getList_honeywell();
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return hws;
	}

	/*
	 * 使用主机地址，端口，用户，密码读取主机当前配置xml
	 */
	public static ArrayList<Document> getHoneyData(ArrayList<Document> docArray,
			HoneyHost hhost) {
		String hostName = hhost.getHost();
		int webPort = hhost.getWebPort();
		int udp = hhost.getUdpPort();
		String passwd = hhost.getPassword();
		String username = hhost.getUsername();
		String path = "http://" + hostName + ":" + webPort;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpParams httpparams = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(httpparams, 30 * 1000);
		httpclient.setParams(httpparams);
		List<NameValuePair> namePairs = new ArrayList<NameValuePair>();
		namePairs.add(new BasicNameValuePair("pwd", HoneyHost
				.md5Encode(passwd)));
		namePairs.add(new BasicNameValuePair("name", username));
		namePairs.add(new BasicNameValuePair("version", "0"));
		HttpPost httppost = new HttpPost(path + "/cgi-bin/getsysconf.cgi");
		try {
			httppost.setEntity(new UrlEncodedFormEntity(namePairs, "UTF-8"));
			HttpResponse response = httpclient.execute(httppost);
			if (response.getStatusLine().getStatusCode() == 200) {
				String honeyxml = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				if (honeyxml != null && honeyxml.length() > 100) {
					ByteArrayInputStream byteInput = new ByteArrayInputStream(
							honeyxml.getBytes());
					Document xmldom = DocumentBuilderFactory.newInstance()
							.newDocumentBuilder().parse(byteInput);
					Element root = xmldom.getDocumentElement();
					root.setAttribute("host", hostName);
					root.setAttribute("udpport", udp + "");
					docArray.add(xmldom);
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return docArray;
	}

/*
 * 解析登录信息
 */
	public void parseJson(String config) {
		try {
			JSONObject jo = new JSONObject(config);
			username = jo.getString("username");
			password = jo.getString("password");
			verifyToken = jo.getString("verifytoken");
			version = jo.getString("VERSION");
			udpPort = jo.getInt("udpport");
			webPort = jo.getInt("webport");
			host = jo.getString("host");
			sizeChartType = jo.getInt("sizecharttype");
			sizeChart = jo.getString("sizechart");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Produces the object stored by saveToShared; a null field value makes JSONObject.put drop
	 * that key rather than store it.
	 */
	public JSONObject saveforJson(Context context) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("username", username).put("password", password)
					.put("verifytoken", verifyToken).put("VERSION", version)
					.put("udpport", udpPort).put("webport", webPort)
					.put("host", host).put("sizecharttype", sizeChartType)
					.put("sizechart", sizeChart);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("tag", "saved host " + host + ":" + udpPort);
		return jo;
	}

	public DatagramSocket getDatagramsocket() {
		return datagramsocket;
	}

	public void setDatagramsocket(DatagramSocket datagramsocket) {
		this.datagramsocket = datagramsocket;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getVerifyToken() {
		return verifyToken;
	}

	public void setVerifyToken(String verifyToken) {
		this.verifyToken = verifyToken;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getUdpPort() {
		return udpPort;
	}

	public void setUdpPort(int udpPort) {
		this.udpPort = udpPort;
	}

	public int getWebPort() {
		return webPort;
	}

	public void setWebPort(int webPort) {
		this.webPort = webPort;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getSizeChartType() {
		return sizeChartType;
	}

	public void setSizeChartType(int sizeChartType) {
		this.sizeChartType = sizeChartType;
	}

	public String getSizeChart() {
		return sizeChart;
	}

	public void setSizeChart(String sizeChart) {
		this.sizeChart = sizeChart;
	}

	public String getSysteminfo() {
		return systeminfo;
	}

	public void setSysteminfo(String systeminfo) {
		this.systeminfo = systeminfo;
	}

	/*
	 * 拼接灯光的UDP指令
	 */
	public String lightAskFirst() {
		return verifyToken + ucStart + "res,lig,";
	}

	/*
	 * 主机登录验证,返回控制器的应答
	 */
	public String verify() {
		String command = ucStart + "verify," + username + ","
				+ HoneyHost.md5Encode(password) + ucEnd;
		UdpProxy udpproxy = new UdpProxy(null);
		return udpproxy.verify(command);
	}

	/*
	 * UDP发送命令
	 */
	public String execute(String command) {
		synchronized (object) {

			UdpProxy udpproxy = new UdpProxy(null);
			return udpproxy.verify(command);
		}
	}
	//在命令前加上登录凭证后发送
	public void sendcmdtoUdp(String cmd, HoneyHostHandler handler) {
		sendUdp(verifyToken + cmd, handler);
	}
	//开启所有灯光
	public void openAllLight(int id, HoneyHostHandler handler) {
		if (isSufan) {
			if (HoneyTag.isActive) {
			UdpProxy udpProxy = new UdpProxy(handler);
			udpProxy.execute(openAllLight(id));
			}
		} else {
			sendUdp(openAllLight(id), handler);
		}

	}
	//开启所有灯光的指令
	public String openAllLight(int id) {
		String cmdStr=verifyToken + ucStart + "cfg,lig," + id + ","
				+ "5" + "," + "1" + "," + 255 + "," + 0 + ucEnd;
		Log.i("openAllLight", cmdStr);
		return verifyToken + ucStart + "cfg,lig," + id + ","
				+ "5" + "," + "1" + "," + 255 + "," + 0 + ucEnd;
	}
	//关闭所有灯光
	public void closeAllLight(int id, HoneyHostHandler handler) {
		if (isSufan) {
			if (HoneyTag.isActive) {
			UdpProxy udpProxy = new UdpProxy(handler);
			udpProxy.execute(closeAllLight(id));
			}
		} else {
			sendUdp(closeAllLight(id), handler);
		}

	}
	//关闭所有灯光的指令
	public String closeAllLight(int id) {
		String cmdStr=verifyToken + ucStart + "cfg,lig," + id + ","
				+ "6" + "," + "0" + "," + 255 + "," + 0 + ucEnd;
		Log.i("closeAllLight", cmdStr);
		return verifyToken + ucStart + "cfg,lig," + id + ","
				+ "6" + "," + "0" + "," + 255 + "," + 0 + ucEnd;
	}
	//开启灯光
	public String openLight(String id) {
		return verifyToken + ucStart + "cfg,lig," + id + ","
				+ "4" + "," + "1" + "," + 255 + "," + 0 + ucEnd;
	}

	public void openLight(String id, HoneyHostHandler handler) {
		if (isSufan) {
			if (HoneyTag.isActive) {
			UdpProxy udpProxy = new UdpProxy(handler);
			udpProxy.execute(openLight(id));
			}
		} else {

			sendUdp(openLight(id), handler);
		}
	}

	//不带登录凭证的灯光控制指令
	public String strLight(int id, int dim, int offon) {
		return ucStart + "cfg,lig," + id + "," + "4" + "," + offon + "," + dim
				+ ",0" + ucEnd;
	}
	//调节灯的亮度
	public String dimmLight(String id, String dim) {
		return verifyToken + ucStart + "cfg,lig," + id + ","
				+ "4" + "," + "1" + "," + dim + ",0" + ucEnd;
	}
	//调节灯的亮度
	public void dimmLight(String id, String dim, HoneyHostHandler handler) {
		if (isSufan) {
			if (HoneyTag.isActive) {
			UdpProxy udpProxy = new UdpProxy(handler);
			udpProxy.execute(dimmLight(id, dim));
			}
		} else {
			sendUdp(dimmLight(id, dim), handler);
		}
	}
	//关闭灯光
	public String closeLight(String id) {
		return verifyToken + ucStart + "cfg,lig," + id + ","
				+ "4" + "," + "0" + "," + 255 + "," + 0 + ucEnd;
	}
	//关闭灯光
	public void closeLight(String id, HoneyHostHandler handler) {
		if (isSufan) {
			if (HoneyTag.isActive) {
			UdpProxy udpProxy = new UdpProxy(handler);
			udpProxy.execute(closeLight(id));
			}
		} else {
			sendUdp(closeLight(id), handler);
		}
	}
	//查询灯的数据状态
	public String askForLight(String id) {
		return verifyToken + ucStart + "req,lig," + id + "," + 0 + "," + 0 + ","
				+ 0 + "," + 0 + ucEnd;
	}

	public void askForLight(String id, HoneyHostHandler handler) {
		if (isSufan) {
			if (HoneyTag.isActive) {
			UdpProxy udpProxy = new UdpProxy(handler);
			udpProxy.execute(askForLight(id));
			}
		} else {
			sendUdp(askForLight(id), handler);
		}
	}

	//不带登录凭证的空调控制指令
	public String strAC(int id, int offon, int mode, int fan, int temp) {
		return ucStart + "cfg,ac," + id + "," + offon + "," + mode + "," + fan
				+ ",0" + "," + temp + ",0,0" + ucEnd;
	}
	//空调控制，参数，空调id，开关，模式，风速，温度
	public String airCondition(String id, int offon, int mode, int fan, int temp) {
		Log.i("AC_CMD@airCondition#空调控制命令",
				verifyToken + ucStart + "cfg,ac," + id + "," + offon + ","
						+ mode + "," + fan + "," + 0 + "," + temp + "," + 0
						+ "," + 0 + ucEnd);

		String cmd = "@airCondition#" + verifyToken + ucStart + "cfg,ac," + id
				+ "," + offon + "," + mode + "," + fan + "," + 0 + "," + temp
				+ "," + 0 + "," + 0 + ucEnd;
		Intent mIntent = new Intent(mContext, LogService.class);
		mIntent.putExtra("log", cmd);
		mContext.startService(mIntent);

		return verifyToken + ucStart + "cfg,ac," + id + "," + offon + ","
				+ mode + "," + fan + "," + 0 + "," + temp + "," + 0 + "," + 0
				+ ucEnd;
	}
	//空调控制，参数，空调id，开关，模式，风速，温度
	public void airCondition(String id, int offon, int mode, int fan, int temp,
			HoneyHostHandler handler) {
		if (isSufan) {
			if (HoneyTag.isActive) {
			UdpProxy udpProxy = new UdpProxy(handler);
			udpProxy.execute(airCondition(id, offon, mode, fan, temp));
			}
		} else {
			sendUdp(airCondition(id, offon, mode, fan, temp), handler);
		}
	}
//查询空调信息
	public void askForAirCondition(String id, HoneyHostHandler handler) {
		if (isSufan) {
			if (HoneyTag.isActive) {
			UdpProxy udpProxy = new UdpProxy(handler);
			udpProxy.execute(askForAirCondition(id));
			}
		} else {
			sendUdp(askForAirCondition(id), handler);
		}

	}
	//查询空调信息的指令
	public String askForAirCondition(String id) {
		Log.i("AC_CMD@askForAirCondition#空调控制命令",
				verifyToken + ucStart + "req,ac," + id + "," + 0 + "," + 0 + ","
						+ 0 + "," + 0 + "," + 0 + "," + 0 + "," + 0 + ucEnd);
		String cmd = "@askForAirCondition#" + verifyToken + ucStart + "req,ac,"
				+ id + "," + 0 + "," + 0 + "," + 0 + "," + 0 + "," + 0 + ","
				+ 0 + "," + 0 + ucEnd;
		Intent mIntent = new Intent(mContext, LogService.class);
		mIntent.putExtra("log", cmd);
		mContext.startService(mIntent);
		return verifyToken + ucStart + "req,ac," + id + "," + 0 + "," + 0 + ","
				+ 0 + "," + 0 + "," + 0 + "," + 0 + "," + 0 + ucEnd;
	}
	//使用红外开启空调,空调id，红外id
	public void opentIrAC(String id, String irid, HoneyHostHandler handler) {
		if (isSufan) {
			if (HoneyTag.isActive) {
			UdpProxy udpProxy = new UdpProxy(handler);
			udpProxy.execute(opentIrAC(id, irid));
			}
		} else {
			sendUdp(opentIrAC(id, irid), handler);
		}
	}
	//使用红外开启空调，不带登录凭证的指令
	public String strIrAC(int id, int irid) {
		return ucStart + "cfg,ac," + id + "," + irid + "," + 0 + ucEnd;
	}
//使用红外开启空调.空调id，红外id
	public String opentIrAC(String id, String irid) {
		Log.i("AC_CMD@opentIrAC#空调控制命令",
				verifyToken + ucStart + "cfg,ac," + id + "," + irid + "," + 0
						+ ucEnd);

		String cmd = "@opentIrAC#" + verifyToken + ucStart + "cfg,ac," + id
				+ "," + irid + "," + 0 + ucEnd;
		Intent mIntent = new Intent(mContext, LogService.class);
		mIntent.putExtra("log", cmd);
		mContext.startService(mIntent);

		return verifyToken + ucStart + "cfg,ac," + id + "," + irid + "," + 0
				+ ucEnd;
	}
//地热控制，地热id，开关，温度
	public void opentToWarm(String id, int offon, int temp,
			HoneyHostHandler handler) {
		if (isSufan) {
			if (HoneyTag.isActive) {
			UdpProxy udpProxy = new UdpProxy(handler);
			udpProxy.execute(opentToWarm(id, offon, temp));
			}
		} else {
			sendUdp(opentToWarm(id, offon, temp), handler);
		}
	}
	//地热控制，地热id，开关，温度，不带登录凭证的指令
	public String strToWarm(int id, int offon, int temp) {
		return ucStart + "cfg,ufh," + id + "," + offon + "," + temp + ",0" + ","
				+ 0 + ucEnd;
	}
	//地热控制，地热id，开关，温度
	public String opentToWarm(String id, int offon, int temp) {
		return verifyToken + ucStart + "cfg,ufh," + id + "," + offon + ","
				+ temp + ",0" + "," + 0 + ucEnd;
	}
	//查询地热infomation
	public void askForToWarm(String id, HoneyHostHandler handler) {
		if (isSufan) {
			if (HoneyTag.isActive) {
			UdpProxy udpProxy = new UdpProxy(handler);
			udpProxy.execute(askForToWarm(id));
			}
		} else {
			sendUdp(askForToWarm(id), handler);
		}

	}
	//查询地热infomation的指令
	public String askForToWarm(String id) {
		return verifyToken + ucStart + "req,ufh," + id + "," + 0 + "," + 0 + ","
				+ 0 + "," + 0 + ucEnd;
	}
	//不带登录凭证的窗帘控制指令
	public String strCurtain(int id, int offon) {
		return ucStart + "cfg,curtain," + id + "," + "4" + "," + offon + ","
				+ 0 + "," + 0 + ucEnd;
	}
//窗帘控制，开启：窗帘id
	public String opentCurtain(String id) {
		String cmd = "@opentCurtain#" + verifyToken + ucStart + "cfg,curtain,"
				+ id + "," + "4" + "," + 1 + "," + 0 + "," + 0 + ucEnd;
		Intent mIntent = new Intent(mContext, LogService.class);
		mIntent.putExtra("log", cmd);
		mContext.startService(mIntent);
		return verifyToken + ucStart + "cfg,curtain," + id + "," + "4" + ","
				+ 1 + "," + 0 + "," + 0 + ucEnd;
	}
//总线窗帘控制：窗帘id 区域号
	public void optHBusCurtain(String id, String area, int offon,
			HoneyHostHandler handler) {
		String cmd = verifyToken + ucStart + "cfg,hbuscurtain," + area + ","
				+ id + "," + "4" + "," + offon + "," + "0,0" + ucEnd;
		if (isSufan) {
			if (HoneyTag.isActive) {
			UdpProxy udpProxy = new UdpProxy(handler);
			udpProxy.execute(cmd);
			}
		} else {
			sendUdp(cmd, handler);
		}
	}
//总线窗帘信息问答 获取窗帘信息：窗帘id 区域号
	public void askHBusCurtain(String area, String id, HoneyHostHandler handler) {
		String cmd = verifyToken + ucStart + "req,hbuscurtain," + area + ","
				+ id + "," + "0,0,0,0" + ucEnd;
		if (isSufan) {
			if (HoneyTag.isActive) {
			UdpProxy udpProxy = new UdpProxy(handler);
			udpProxy.execute(cmd);
			}
		} else {
			sendUdp(cmd, handler);
		}
	}
//总线照明控制
	public void optHBusLight(String id, String area, int offon, int dimmer,
			boolean all, HoneyHostHandler handler) {
		int allo;
		if (all) {
			if (offon == 0) {
				allo = 6;
			} else {
				allo = 5;
			}
		} else {
			allo = 4;
		}
		String cmd = verifyToken + ucStart + "cfg,hbuslig," + area + "," + id
				+ "," + allo + "," + offon + "," + dimmer + "," + "0" + ucEnd;

		if (isSufan) {
			if (HoneyTag.isActive) {
			UdpProxy udpProxy = new UdpProxy(handler);
			udpProxy.execute(cmd);
			}
		} else {
			sendUdp(cmd, handler);
		}
	}
//总线照明信息问答 获取灯状态
	public void askHBusLight(String area, String id, HoneyHostHandler handler) {
		String cmd = verifyToken + ucStart + "req,hbuslig," + area + "," + id
				+ "," + "0,0,0,0" + ucEnd;
		if (isSufan) {
			if (HoneyTag.isActive) {
			UdpProxy udpProxy = new UdpProxy(handler);
			udpProxy.execute(cmd);
			}
		} else {
			sendUdp(cmd, handler);
		}
	}
//开启所有窗帘
	public void openAllCurtain(int id, HoneyHostHandler handler) {
		if (isSufan) {
			if (HoneyTag.isActive) {
			UdpProxy udpProxy = new UdpProxy(handler);
			udpProxy.execute(openAllCurtain(id));
			}
		} else {

			sendUdp(openAllCurtain(id), handler);
		}
	}
//开启所有窗帘的指令
	public String openAllCurtain(int id) {
		return verifyToken + ucStart + "cfg,curtain," + id + ","
				+ "5" + "," + "1" + "," + 0 + "," + 0 + ucEnd;
	}
//关闭所有窗帘
	public void closeAllCurtain(int id, HoneyHostHandler handler) {
		if (isSufan) {
			if (HoneyTag.isActive) {
			UdpProxy udpProxy = new UdpProxy(handler);
			udpProxy.execute(closeAllCurtain(id));
			}
		} else {
			sendUdp(closeAllCurtain(id), handler);
		}
	}
//关闭所有窗帘的指令
	public String closeAllCurtain(int id) {
		return verifyToken + ucStart + "cfg,curtain," + id + ","
				+ "6" + "," + "1" + "," + 0 + "," + 0 + ucEnd;
	}
//开启窗帘
	public void opentCurtain(String id, HoneyHostHandler handler) {
		if (isSufan) {
			if (HoneyTag.isActive) {
			UdpProxy udpProxy = new UdpProxy(handler);
			udpProxy.execute(opentCurtain(id));
			}
		} else {
			sendUdp(opentCurtain(id), handler);
		}
	}
//停止窗帘，窗帘id
	public String stopCurtain(String id) {
		String cmd = "@stopCurtain#" + verifyToken + ucStart + "cfg,curtain,"
				+ id + "," + "4" + "," + "2" + "," + "0" + "," + "0" + ucEnd;
		Intent mIntent = new Intent(mContext, LogService.class);
		mIntent.putExtra("log", cmd);
		mContext.startService(mIntent);
		return verifyToken + ucStart + "cfg,curtain," + id + "," + "4" + ","
				+ "2" + "," + "0" + "," + "0" + ucEnd;
	}
//停止窗帘，窗帘id
	public void stopCurtain(String id, HoneyHostHandler handler) {
		if (isSufan) {
			if (HoneyTag.isActive) {
			UdpProxy udpProxy = new UdpProxy(handler);
			udpProxy.execute(stopCurtain(id));
			}
		} else {
			sendUdp(stopCurtain(id), handler);
		}
	}

	public String closeCurtain(String id) {
		String cmd = "@closeCurtain#" + verifyToken + ucStart + "cfg,curtain,"
				+ id + "," + "4" + "," + "0" + "," + "0" + "," + "0" + ucEnd;

		Intent mIntent = new Intent(mContext, LogService.class);
		mIntent.putExtra("log", cmd);
		mContext.startService(mIntent);
		return verifyToken + ucStart + "cfg,curtain," + id + "," + "4" + ","
				+ "0" + "," + "0" + "," + "0" + ucEnd;
	}
//询问窗帘信息
	public void askForCurtain(String id, HoneyHostHandler handler) {
		if (isSufan) {
			if (HoneyTag.isActive) {
			UdpProxy udpProxy = new UdpProxy(handler);
			udpProxy.execute(askForCurtain(id));
			}
		} else {

			sendUdp(askForCurtain(id), handler);
		}
	}
//询问窗帘信息的指令
	public String askForCurtain(String id) {
		return verifyToken + ucStart + "req,curtain," + id + "," + 0 + ","
				+ 0 + "," + 0 + "," + 0 + ucEnd;
	}
//关闭窗帘
	public void closeCurtain(String id, HoneyHostHandler handler) {
		if (isSufan) {
			if (HoneyTag.isActive) {
			UdpProxy udpProxy = new UdpProxy(handler);
			udpProxy.execute(closeCurtain(id));
			}
		} else {
			sendUdp(closeCurtain(id), handler);
		}
	}
//继电器控制，开启关闭：继电器id，开关
	public void opentRelay(String id, int offon, HoneyHostHandler handler) {
		if (isSufan) {
			if (HoneyTag.isActive) {
			UdpProxy udpProxy = new UdpProxy(handler);
			udpProxy.execute(opentRelay(id, offon));
			}
		} else {
			sendUdp(opentRelay(id, offon), handler);
		}
	}
//不带登录凭证的继电器控制指令
	public String strRelay(int id, int offon) {
		return ucStart + "cfg,relay," + id + "," + offon + "," + "0,0,0,0"
				+ ucEnd;
	}
//继电器控制，开启关闭：继电器id，开关
	public String opentRelay(String id, int offon) {
		return verifyToken + ucStart + "cfg,relay," + id + "," + offon
				+ ",0,0,0,0" + ucEnd;
	}
//问询继电器信息：继电器id
	public void askForRelay(String id, HoneyHostHandler handler) {
		if (isSufan) {
			if (HoneyTag.isActive) {
			UdpProxy udpProxy = new UdpProxy(handler);
			udpProxy.execute(askForRelay(id));
			}
		} else {
			sendUdp(askForRelay(id), handler);
		}
	}
//询问继电器信息的指令：继电器id
	public String askForRelay(String id) {
		return verifyToken + ucStart + "req,relay," + id + "," + 0 + "," + 0
				+ "," + 0 + "," + 0 + "," + 0 + ucEnd;
	}
//开启关闭警报
	public void opentAlarm(String id, int ztype, int action,
			HoneyHostHandler handler) {
		if (isSufan) {
			if (HoneyTag.isActive) {
			UdpProxy udpProxy = new UdpProxy(handler);
			udpProxy.execute(opentAlarm(id, ztype, action));
			}
		} else {
			sendUdp(opentAlarm(id, ztype, action), handler);
		}
	}
//不带登录凭证的警报指令
	public String strAlarm(int id, int ztype, int action) {
		return ucStart + "cfg,alarm," + id + ":" + ztype + "," + action + ucEnd;
	}
//开启关闭警报
	public String opentAlarm(String id, int ztype, int action) {
		return verifyToken + ucStart + "cfg,alarm," + id + ":" + ztype + ","
				+ action + ucEnd;
	}
//打开所有警报
	public void openAllAlarm(int id, HoneyHostHandler handler) {
		if (isSufan) {
			if (HoneyTag.isActive) {
			UdpProxy udpProxy = new UdpProxy(handler);
			udpProxy.execute(openAllAlarm(id));
			}
		} else {
	
			sendUdp(openAllAlarm(id), handler);
		}

	}
//打开所有警报的指令
	public String openAllAlarm(int id) {
		return verifyToken + ucStart + "cfg,alarm," + id + ":" + "1" + ","
				+ "3" + ucEnd;
	}
//关闭所有警报
	public void closeAllAlarm(int id, HoneyHostHandler handler) {
		if (isSufan) {
			if (HoneyTag.isActive) {
			UdpProxy udpProxy = new UdpProxy(handler);
			udpProxy.execute(closeAllAlarm(id));
			}
		} else {
			sendUdp(closeAllAlarm(id), handler);
		}
	}
//关闭所有警报的指令
	public String closeAllAlarm(int id) {
		return verifyToken + ucStart + "cfg,alarm," + id + ":" + "1" + ","
				+ "4" + ucEnd;
	}
//获得警报信息
	public void askForAlarm(String id, int ztype, HoneyHostHandler handler) {
		if (isSufan) {
			if (HoneyTag.isActive) {
			UdpProxy udpProxy = new UdpProxy(handler);
			udpProxy.execute(askForAlarm(id, ztype));
			}
		} else {

			sendUdp(askForAlarm(id, ztype), handler);
		}
	}
//获得警报信息的指令
	public String askForAlarm(String id, int ztype) {
		return verifyToken + ucStart + "req,alarm," + id + ":" + ztype + ":"
				+ "168,0" + ucEnd;
	}

//开启红外
	public void opentIr(String id, int modid, HoneyHostHandler handler) {
		if (isSufan) {
			if (HoneyTag.isActive) {
			UdpProxy udpProxy = new UdpProxy(handler);
			udpProxy.execute(opentIr(id, modid));
			}
		} else {
			sendUdp(opentIr(id, modid), handler);
		}
	}
//开启红外，不带登录凭证的指令
	public String strIr(int devid, int modid) {
		return ucStart + "cfg,ir," + devid + "," + modid + "," + 0 + ucEnd;
	}
//开启红外
	public String opentIr(String devid, int modid) {
		return verifyToken + ucStart + "cfg,ir," + devid + "," + modid + ","
				+ 0 + ucEnd;
	}

	/*
	 * 调用场景
	 */
	public void scenario(String id, HoneyHostHandler handler) {
		String command = verifyToken + ucStart + "cfg,scenario," + id + ","
				+ "1" + ucEnd;
		Log.e("changjingg", "调用的场景id：" + id);
		if (isSufan) {
			if (HoneyTag.isActive) {
			UdpProxy udpProxy = new UdpProxy(handler);
			udpProxy.execute(command);
			}
		} else {
			sendUdp(command, handler);
		}
	}

	public DatagramSocket getDatagramSocket() {
		return datagramsocket;
	}

	/**
	 * Hashes the UTF-8 bytes and returns 32 lower-case hex characters, padding bytes below 0x10
	 * with a leading zero; returns null if MD5 or UTF-8 is unavailable. It is not interchangeable
	 * with md5Encode, which hashes UTF-16LE bytes and so gives a different digest for the same
	 * text.
	 */
	public static String stringToMD5(String text) {
		byte[] hash;

		try {
			hash = MessageDigest.getInstance("MD5").digest(
					text.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}

		return hex.toString();
	}

	/**
	 * 对一个字符串进行MD5加密 更具描述性
	 * 
	 * @param md5Str
	 *            ：要进行MD5加密的字符串
	 * @return 加密以后的字符串,如果发生异常加密失败则返回""
	 */
	public static String md5Encode(String md5Str) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(md5Str.getBytes("UTF-16LE"));
			byte[] b = md5.digest();
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0, i; offset < b.length; offset++) {
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			return buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Returns at once whether an active network exists and is available. When it is not, it also
	 * shows a dialog whose button launches the wireless settings screen by explicit component
	 * name; the return value does not wait for the user.
	 */
	public static boolean checkNetwork(final Context context) {
		boolean flag = false;
		/** 网络状态管理者 **/
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cwjManager.getActiveNetworkInfo() != null)
			flag = cwjManager.getActiveNetworkInfo().isAvailable();
		if (!flag) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
					.setTitle("没有可用的网络").setCancelable(true)
					.setMessage("请开启GPRS或WIFI网络连接");
			dialogBuilder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							Intent mIntent = new Intent("/");
							ComponentName comp = new ComponentName(
									"com.android.settings",
									"com.android.settings.WirelessSettings");
							mIntent.setComponent(comp);
							mIntent.setAction("android.intent.action.VIEW");
							context.startActivity(mIntent);
						}
					}).create();
			dialogBuilder.show();
		}
		return flag;
	}

	@Override
	public String toString() {
		return "HoneyWellHost [datagramsocket=" + datagramsocket
				+ ", username=" + username + ", password=" + password
				+ ", verifyToken=" + verifyToken + ", version=" + version
				+ ", udpPort=" + udpPort + ", webPort=" + webPort + ", host="
				+ host + ", sizeChartType=" + sizeChartType + ", sizeChart="
				+ sizeChart + ", systeminfo=" + systeminfo + "]";
	}

	/*
	 * 在SHData中维护UDP协议
	 */
	public void inSHData(Activity activity, HoneyLoginHandler lhandler,
			HoneyHostHandler handler) {
		new hyHomeControllerTask(activity, lhandler, R.string.loading,
				R.string.load_fail, false).execute();
	}

	/*
	 * 初始化UDP命令发送器
	 */
	public void initUpd(Activity activity, HoneyLoginHandler lhandler,
			HoneyHostHandler handler) {
		if (isSufan) {
			inSHData(activity, lhandler, handler);
		} else {
			inhyudp(handler);
		}
	}

	/*
	 * 启动UDP客户端，已连接时重新登录
	 */
	public void inhyudp(HoneyHostHandler handler) {
		if (udpclient == null) {
			udpclient = new UDPClient(handler);
			udpclient.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			if (udpclient.isconnet()) {
				udpclient.tologin();
			} else {
				udpclient.close();
				udpclient.cancel(true);
				udpclient = null;
				inhyudp(handler);
			}
		}

	}

	/**
	 * Clears the loop flag and waits 500 ms so the loop can see it before the selector and channel
	 * are closed; closing the selector also makes a blocked select throw ClosedSelectorException,
	 * which ends the loop.
	 */
	public void closeUdp() {
		if (udpclient != null) {
			udpclient.running = false;
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			udpclient.close();
		}
		udpclient = null;
	}

	/*
	 * 发送数据
	 */
	public synchronized void sendUdp(String data, HoneyHostHandler handler) {
		if (HoneyTag.isActive && data != null) {
			Log.i("host", host);
			if (udpclient != null) {
				udpclient.honeyHandler = handler;
				if (udpclient.isconnet()) {
					if (HoneyTag.login) {
						sendtext = data;
					} else {
						// Before login, an empty token means the data is replaced by a login
						// command and is not sent; with a token the data is queued as is.
						if (verifyToken == null || verifyToken.length() == 0) {
							sendtext = ucStart + "verify," + username + ","
									+ HoneyHost.md5Encode(password) + ucEnd;
						} else {
							sendtext = data;
						}
						// Arms a 5 second watchdog: if no datagram is read in that time, needClose
						// is still set and the client is closed, cancelled and cleared, so the
						// next sendUdp starts a new one.
						needClose = true;
						Thread t = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(5000);
									if (needClose) {
										Log.e("host", "needClose");
										if (udpclient != null)
											udpclient.close();
										if (udpclient != null)
											udpclient.cancel(true);
										udpclient = null;
										needClose = false;
									}
								} catch (InterruptedException e) {
								}
							}
						});
						t.start();
					}
				} else {
					udpclient.close();
					udpclient.cancel(true);
					udpclient = null;
					inhyudp(handler);
				}

			} else {

				inhyudp(handler);
			}
		}
	}

	@Override
	public void onReturnData(String result) {
	}

	/**
	 * Logs into every controller in the table one after another and reports success if at least
	 * one login worked; progress text is shown only when showDialog is true.
	 */
	class HoneyVerify extends AsyncTask<Void, String, Boolean> {

		private Context context;
		private HoneyLoginHandler handler;
		private ProgressDialog progressDialog;
		private boolean showDialog;

		public HoneyVerify(Context con, HoneyLoginHandler handler,
				boolean showDialog) {
			this.context = con;
			this.handler = handler;
			this.showDialog = showDialog;
		}

		/**
		 * Tries verify once and, while the reply is null, again up to three more times with 500 ms
		 * pauses: time goes 2, 3, 4 and the loop breaks after the call at 4, so at most four
		 * blocking exchanges. The reply "$verify,abc\n" splits into ["verify","abc"] and stores
		 * "abc" as the token. A "verify,error,103" reply repeats the whole login recursively, and
		 * 104 and other error codes only publish a message.
		 */
		private boolean login(HoneyHost host) {
			boolean flag = false;
			String result = host.verify();
			int time = 1;
			while (result == null) {
				time++;
				result = host.verify();
				if (time > 3)
					break;
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (result != null && result.startsWith("$")
					&& result.endsWith("\n")) {
				String[] rslist = result.substring(result.indexOf("$") + 1,
						result.indexOf("\n")).split(",");
				if (rslist.length == 2 && rslist[0].equals("verify")) {
					if (HoneyHost.getHostSize() <= 1) {
						this.publishProgress("登录控制器成功！");
					} else {
						this.publishProgress("登录控制器" + host.getHost() + "成功！");
					}
					host.setVerifyToken(rslist[1]);
					flag = true;
				} else if (rslist.length == 3 && rslist[0].equals("verify")
						&& rslist[1].equals("error")) {
					if (rslist[2].equals("103")) {
						flag = login(host);
					} else if (rslist[2].equals("104")) {
						if (HoneyHost.getHostSize() <= 1) {
							this.publishProgress("登录控制器失败,用户名密码错误！");
						} else {
							this.publishProgress("登录控制器" + host.getHost()
									+ "失败,用户名密码错误！");
						}

					} else {
						if (HoneyHost.getHostSize() <= 1) {
							this.publishProgress("登录控制器时，发生内部错误！");
						} else {
							this.publishProgress("登录控制器" + host.getHost()
									+ "时，发生内部错误！");
						}

					}

				}
			}
			return flag;
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			synchronized (object) {
				Boolean flag = false;
				Enumeration<HoneyHost> hosts = HoneyHost.getHosts();
				if (hosts == null) {
					HoneyHost.init(context);
					hosts = HoneyHost.getHosts();
				}
				if (hosts != null) {
					while (hosts.hasMoreElements()) {
						HoneyHost host = hosts.nextElement();
						if (HoneyHost.getHostSize() <= 1) {
							this.publishProgress("正在登录控制器，请稍候...");
						} else {
							this.publishProgress("正在登录控制器" + host.getHost()
									+ "，请稍候...");
						}
						Log.i("HoneyVerify", host.sufanHost + ":"
								+ host.sufanPort);
						boolean tag = login(host);
						Log.i("HoneyVerify", "tag" + tag);
						if (!flag)
							flag = tag;
					}
					return flag;
				} else {
					return flag;
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (result) {
				if (showDialog)
					Toast.makeText(context, "登录控制器成功！", Toast.LENGTH_LONG).show();
				if (handler != null)
					handler.onReturnData(result);
				HoneyTag.login = true;
			} else {
				if (showDialog) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context).setTitle("提示！").setCancelable(true);
					builder.setMessage("登录失败，请检查控制器设置。");
					builder.setPositiveButton("确定", null).show();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			if (progressDialog == null && showDialog) {
				progressDialog = new ProgressDialog(context);
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {
			if (progressDialog != null && showDialog) {
				progressDialog.setMessage(values[0]);
			}
		}

	}

	/**
	 * Performs one send and one receive on the host's shared DatagramSocket to the forwarded
	 * sufanHost:sufanPort. Only the first 120 bytes of a reply are kept, and the whole exchange
	 * runs under the static lock.
	 */
	class UdpProxy extends AsyncTask<String, Void, String> {
		private HoneyHostHandler honeyHandler;

		public UdpProxy(HoneyHostHandler handler) {
			honeyHandler = handler;
		}

		@Override
		protected String doInBackground(String... params) {
			synchronized (object) {
				try {
					String command = params[0];
					byte[] receivedata = new byte[120];
					byte[] senddata = command.getBytes();
					// Always targets the forwarded address, even when this exchange comes from
					// verify or execute on the direct path.
					InetAddress inetAdd = InetAddress.getByName(sufanHost);
					Log.i("host", sufanHost + "cmd:" + command + "sufanPort:"
							+ sufanPort);
					DatagramPacket sendPacket = new DatagramPacket(senddata,
							senddata.length, inetAdd, sufanPort);
					DatagramPacket rcPacket = new DatagramPacket(receivedata,
							receivedata.length);
					if (datagramsocket == null) {
						datagramsocket = new DatagramSocket();
						datagramsocket.setSoTimeout(6 * 1000);
					}
					datagramsocket.send(sendPacket);

					// Blocks for at most the 6 second timeout; a timeout or any other exception is
					// logged and yields null.
					datagramsocket.receive(rcPacket);
					String s = new String(rcPacket.getData(), 0,
							rcPacket.getLength());
					return s;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && result.indexOf("verify") > 0)
				HoneyTag.login = false;
			if (honeyHandler != null) {
				if (result != null && result.startsWith("$")
						&& result.endsWith("\n")) {
					String[] rslist = result.substring(result.indexOf("$") + 1,
							result.indexOf("\n")).split(",");
					if (rslist.length == 2 && rslist[0].equals("verify")) {
						HoneyHost.getHostSize();
						setVerifyToken(rslist[1]);
					} else if (rslist.length == 3
							&& rslist[0].equals("verify")
							&& rslist[1].equals("error")) {
						if (rslist[2].equals("103")) {
							new UdpProxy(honeyHandler).execute(ucStart + "verify,"
									+ username + ","
									+ HoneyHost.md5Encode(password) + ucEnd);
						} else if (rslist[2].equals("104")) {

						}
					}
				}
				honeyHandler.onReturnData(result);
			}
		}

		/**
		 * Runs doInBackground directly on the caller's thread, so onPostExecute never runs and no
		 * token is stored here; HoneyVerify.login parses and stores the token itself.
		 */
		public String verify(String verify) {
			return doInBackground(verify);
		}
	}

	/**
	 * Asks the current data channel to forward the controller's host and UDP port to a local port,
	 * then, on success, switches this host to the proxied path and logs in.
	 */
	protected class hyHomeControllerTask extends LoadingDialog<Context, Integer> {
		Activity activity;
		HoneyLoginHandler lhandler;

		public hyHomeControllerTask(Activity activity,
				HoneyLoginHandler lhandler, int loadingMsg, int failMsg,
				boolean Enddismiss) {
			super(activity, loadingMsg, failMsg, Enddismiss);
			this.activity = activity;
			this.lhandler = lhandler;

		}

		@Override
		public Integer doInBackground(Context... params) {
			// Stays -1 when no data channel is set, which doStuffWithResult treats as a failed
			// forward.
			int ret = -1;
			if (Globals.mCurrentDataChannel != null) {
				ret = Globals.mCurrentDataChannel.startPortForward_udp(host,
						udpPort, localPort);
			}

			// Only when the forward failed and isRun is set, it polls once a second until isSleep
			// is cleared; cc is incremented before the test, so it breaks on reaching 60 after at
			// most 59 one-second sleeps.
			if (0 != ret && isRun) {
				int cc = 0;
				isSleep = true;
				while (isSleep) {
					if (++cc == 60)
						break;
					SystemClock.sleep(1000);
				}
			}
			Log.i("shenhua", "------------12");
			return ret;
		}

		@Override
		public void doStuffWithResult(Integer result) {
			if (result == 0) {
				Log.i("honeyhost", "透明通道连接成功");
				isRun = false;
				sufanPort = localPort[0];
				isSufan = true;
				HoneyVerify verify = new HoneyVerify(activity, lhandler, false);
				verify.execute();
			} else {
				Log.i("honeyhost", "透明通道连接失败");
				isSufan = false;
			}

		}
	}

	/**
	 * Owns the long-running non-blocking datagram loop for the direct path: it logs in first, then
	 * writes whatever sendUdp puts in sendtext and hands every reply to honeyHandler.
	 */
	public class UDPClient extends AsyncTask<Void, Void, Void> {
		private HoneyHostHandler honeyHandler;
		/**
		 * Cleared by closeUdp and by setup or socket failures; the loop in run ends on the next
		 * turn after it becomes false.
		 */
		boolean running = true;

		public UDPClient(HoneyHostHandler handler) {
			honeyHandler = handler;
		}

		/**
		 * False until run has opened the channel; this is what sendUdp and inhyudp test to decide
		 * whether to reuse or replace the client.
		 */
		public boolean isconnet() {
			return channel == null ? false : channel.isConnected();
		}

		/**
		 * Closes the selector before the channel so that a select in progress ends with
		 * ClosedSelectorException and the loop stops; each close failure is logged and does not
		 * stop the other.
		 */
		public void close() {
			try {
				if (selector != null)
					selector.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (channel != null)
					channel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		/**
		 * Only queues the login text; the loop writes it on its next writable event.
		 */
		public void tologin() {
			sendtext = ucStart + "verify," + username + ","
					+ HoneyHost.md5Encode(password) + ucEnd;
		}

		@Override
		protected Void doInBackground(Void... params) {
			run();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}

		/**
		 * Targets the forwarded loopback port when isSufan is true and the controller's host and
		 * UDP port otherwise. A failure while opening the channel ends the task before any loop
		 * runs.
		 */
		public void run() {
			int count;
			try {
				channel = DatagramChannel.open();
				channel.configureBlocking(false);
				Log.i("honeyhost", "isSufan" + isSufan + "sufanHost"
						+ sufanHost + "sufanPort" + sufanPort);
				if (isSufan) {
					sa = new InetSocketAddress(sufanHost, sufanPort);
				} else {
					sa = new InetSocketAddress(host, udpPort);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				running = false;
				return;
			}

			try {
				selector = Selector.open();
				// Registered before connect and re-registered for read and write after the first
				// login datagram is written, so queued sendtext is written on the next writable
				// event.
				channel.register(selector, SelectionKey.OP_READ); // 注册事件
				channel.connect(sa); // 设置连接
				if (sendbuffer != null)
					sendbuffer.clear();
				String command = ucStart + "verify," + username + ","
						+ HoneyHost.md5Encode(password) + ucEnd;
				sendbuffer.put(command.getBytes());
				sendbuffer.flip();
				channel.write(sendbuffer);// 发送消息
				channel.register(selector, SelectionKey.OP_READ
						| SelectionKey.OP_WRITE); // 注册事件
				running = true;
			} catch (Exception e1) {
				e1.printStackTrace();
				running = false;
				close();
			}

			Log.i("host", "udpclient.isconnet()" + udpclient.isconnet());
			int col = 0;
			while (running) {
				try {
					int eventsCount = 0;
					// 锁定时每1000轮才处理一次事件
					if (isLock) {
						col++;
						if (col < 1000) {
							Thread.sleep(50);
							continue;
						} else {
							col = 0;
							eventsCount = selector.select();
						}
					} else {
						col = 0;
						eventsCount = selector.select();
					}

					if (eventsCount > 0) { // 选择注册过的IO操作的事件
						Set<SelectionKey> selectedKeys = selector
								.selectedKeys();
						Iterator<SelectionKey> iterator = selectedKeys
								.iterator();

						while (iterator.hasNext()) {
							SelectionKey sk = iterator.next();
							// Each key is removed from the selected set as it is handled so the
							// next select does not report it again.
							iterator.remove();

							if (sk.isReadable()) {
								// Any readable datagram counts as life from the controller and
								// disarms the sendUdp watchdog.
								needClose = false;
								channel = (DatagramChannel) sk.channel();
								if (receivebuffer != null)
									receivebuffer.clear();

								count = channel.read(receivebuffer);// 读取服务器端消息
								if (count > 0) {
									String result = new String(
											receivebuffer.array(), 0, count);

									System.out.println("客户端接受服务器端数据--:"
											+ result);
									if (result != null) {
										// A verify reply first clears the login flag;
										// "$verify,abc\n" then sets it again and stores "abc",
										// while "$verify,error,104\n" leaves it cleared.
										if (result.indexOf("verify") > 0)
											HoneyTag.login = false;
										if (result.startsWith("$")
												&& result.endsWith("\n")) {
											String[] rslist = result.substring(
													result.indexOf("$") + 1,
													result.indexOf("\n")).split(
													",");
											if (rslist.length == 2
													&& rslist[0]
															.equals("verify")) {
												if (HoneyHost.getHostSize() <= 1) {
													Log.d("honeyhost",
															"登录控制器成功！");
												} else {
													Log.d("honeyhost", "登录控制器"
															+ host + "成功！");
												}
												HoneyTag.login = true;
												setVerifyToken(rslist[1]);
											} else if (rslist.length == 3
													&& rslist[0]
															.equals("verify")
													&& rslist[1]
															.equals("error")) {
												// Error 103 queues a new login through sendtext
												// instead of sending it here.
												if (rslist[2].equals("103")) {
													tologin();
												} else if (rslist[2]
														.equals("104")) {
													if (HoneyHost.getHostSize() <= 1) {
														Log.d("honeyhost",
																"登录控制器失败,用户名密码错误！");
													} else {
														Log.d("honeyhost",
																"登录控制器" + host
																		+ "失败,用户名密码错误！");
													}

												} else {
													if (HoneyHost.getHostSize() <= 1) {
														Log.d("honeyhost",
																"登录控制器时，发生内部错误！");
													} else {
														Log.d("honeyhost",
																"登录控制器" + host
																		+ "时，发生内部错误！");
													}

												}

											}
										}
										// Every non-empty reply, verify replies included, is
										// passed on to the handler from this background thread.
										if (honeyHandler != null) {
											honeyHandler.onReturnData(result);
										}
									}

								}
								channel.register(selector, SelectionKey.OP_READ
										| SelectionKey.OP_WRITE);
							} else if (sk.isWritable() && sendtext != null) {
								// Takes a local copy so that a newer command queued by sendUdp
								// while this one is being written is not lost: sendtext is cleared
								// only if it still holds the same string object.
								String text = sendtext;
								if (sendbuffer != null)
									sendbuffer.clear();
								channel = (DatagramChannel) sk.channel();
								sendbuffer.put(text.getBytes());
								sendbuffer.flip(); // 准备写入
								channel.write(sendbuffer);// 写入数据，发送到缓冲区
								System.out.println("客户端向服务器端发送数据--："
										+ text);
								synchronized (HoneyHost.this) {
									if (sendtext == text)
										sendtext = null;
								}
								channel.register(selector, SelectionKey.OP_READ
										| SelectionKey.OP_WRITE); // 注册事件
							}

						}
					}

					// Caps the loop at about 20 turns per second once select returns.
					Thread.sleep(50);
				} catch (ClosedSelectorException e1) {
					running = false;
				} catch (SocketException e2) {
					// A dead link is closed, so the next sendUdp starts a new client.
					running = false;
					close();
				} catch (Exception e3) {
					e3.printStackTrace();
				}
			}

		}
	}

}
