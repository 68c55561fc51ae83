/*
 * Sends HTTP GET and POST requests through the Apache HTTP client, using the system default proxy
 * when one exists, and turns the reply into an HttpResult with status code, charset and body text.
 * The public get and post methods both go through executeAndParse, which calls doRequest to build
 * a fresh client and send the request, then reads and decodes the entity. The client is kept in a
 * field so that shutdown2 can close its connection manager once the body is read. GET retries
 * until it sees status 200.
 */
package com.dalretec.miaodou.sdk.common.http;

import android.content.Context;
import android.net.Proxy;
import android.net.Uri;
import android.os.PowerManager;

import com.dalretec.miaodou.sdk.common.util.LogUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.nio.BufferOverflowException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * Http请求帮助类
 */
public final class HttpHelper {

	/**
	 * Set once by the constructor from the system default proxy; when null, requests go direct.
	 */
	private HttpHost proxyHost = null;
	
	/**
	 * Replaced by a new client on every doRequest call; shutdown2 acts on whichever client was
	 * created last.
	 */
	private DefaultHttpClient httpClient = null;
	
	private Context context = null;
	
	/**
	 * Connect and read timeouts in milliseconds, applied to each new client as CONNECTION_TIMEOUT
	 * and SO_TIMEOUT.
	 */
	private int connectTimeout = 5 * 1000;
	
	private int socketTimeout = 3 * 1000;
	
	// log打印 标签
	private String tag = getClass().getSimpleName();

	/**
	 * 不创建服务器链接,只是保存系统默认代理
	 */
	public HttpHelper() {
		// Proxy.getDefaultHost returns null when no proxy is configured, which leaves proxyHost
		// null.
		String strProxyHost = Proxy.getDefaultHost();
		if (strProxyHost != null) {
			this.proxyHost = new HttpHost(strProxyHost,
					Proxy.getDefaultPort());
		} else {
			this.proxyHost = null;
		}
	}

	/**
	 * 关闭httpclient的连接管理器
	 */
	public void shutdown2() {
		try {
			// Errors are swallowed, including when no request has run yet and httpClient is still
			// null.
			this.httpClient.getConnectionManager().shutdown();
		} catch (Exception ex) {

		}
	}

	/**
	 * 普通get(不一定需要带cookie),输入url和参数
	 * @return 返回HttpResult对象
	 */
	public HttpResult get(String url, Map<String, String> params, Map<String, String> headers) {

		HttpResult responser = null;
		int iCount = 0;
		
		// iCount runs from 0 to 3, so there are at most four attempts; for example, three failures
		// followed by a 200 return on the fourth try. If every attempt fails, the last result is
		// returned, which may be null or a non-200 HttpResult.
		while (iCount <= 3) {
			try {
				responser = (HttpResult) executeAndParse(url, 0, params, headers, null, 1);
			} catch (Exception e) {
				LogUtils.i(tag, "send get error = " + e.getMessage());
				responser = null;
			}

			if ((responser != null) && (responser.code == 200)) {
				break;
			} else {
				// The retry check only runs when a context is present; a missing PowerManager also
				// stops the retries, and so does a dark screen.
				if (context != null) {
					PowerManager powerManager = (PowerManager) context
							.getSystemService(Context.POWER_SERVICE);
					// 屏幕没点亮不进行重试
					if (powerManager == null || !powerManager.isScreenOn()) {
						LogUtils.i(tag, "screen off");
						return responser;
					}
				}
				iCount++;
				LogUtils.i(tag, "iCount = " + iCount);
			}
		}
		return responser;
	}

	/**
	 * post方法
	 * @param url 请求url
	 * @param headers 请求头
	 * @param body 实体信息
	 * @return 请求结果,失败时为null
	 */
	public HttpResult post(String url, Map<String, String> headers, String body) {
		if (headers == null) {
			headers = new HashMap<String, String>();
		}

		HttpResult hr = null;
		try {
			// Writes into the caller's map, replacing any Content-Type it already held.
			headers.put("Content-Type", "application/x-www-form-urlencoded");
			// Any exception makes post return null; it makes one attempt and has no retry.
			hr = (HttpResult) executeAndParse(url, 1, null, headers, body, 1);
		} catch (Exception ex) {
			
		}
		return hr;
	}

	/**
	 * 执行http请求
	 */
	private Object doRequest(String url, int method, Map<String, String> params,
			Map<String, String> headers, String body, int cookieEnabled) {

		try {
			// If the client can't be created, null is returned before any request is sent.
			httpClient = HttpClientFactory.createClient();
		} catch (Exception ex) {
			return null;
		}

		try {
			if (proxyHost != null) {
				httpClient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxyHost);
			}
		} catch (Exception ex) {
			
		}

		try {
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
					connectTimeout);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					socketTimeout);
		} catch (Exception ex) {

		}

		HttpResponse response = null;
		// Counts appended parameters so that only the first gets "?" and later ones get "&".
		int isFirstGetParam = 0; //判断第一个参数需要额外加"?"
		try {
			// 拼接get请求参数
			if (params != null) {
				if (method == 0) {
					StringBuffer strparam = new StringBuffer(256);
					// 参数装配
					Iterator<String> it = params.keySet().iterator();
					while (it.hasNext()) {
						String key = it.next();
						if (isFirstGetParam == 0) {
							strparam.append("?");
						} else {
							strparam.append("&");
						}
						
						strparam.append(key).append("=");
						if (params.get(key) != null) {
							strparam.append(params.get(key));
						}

						isFirstGetParam++;
					}
					url = url + strparam.toString();
				}
			}
			
			Uri uri = Uri.parse(url);
			// The target host comes from the final URL; uri.getPort() is -1 when the URL names no
			// port.
			HttpHost httpHost = new HttpHost(uri.getHost(), uri.getPort(),
					uri.getScheme());

			// Method code 1 means POST, 0 means GET, and any other value returns null without
			// sending.
			if (method == 1) {
				HttpPost request = new HttpPost(url);
				if (headers != null) {
					Iterator<String> it = headers.keySet().iterator();
					while (it.hasNext()) {
						String key = it.next();
						String value = headers.get(key);
						if (value == null) {
							// Null header values are sent as empty strings, so the header name
							// still goes out.
							request.addHeader(key, "");
						} else {
							request.addHeader(key, value);
						}
					}
				}
               
				if (body != null) {
					// The body is sent as a UTF-8 string entity; the Content-Type header comes
					// from the caller.
					request.setEntity(new StringEntity(body, "UTF-8"));
				}

				try {
					// A failed execution becomes a null response, which is logged as a timeout
					// below.
					response = httpClient.execute(httpHost, request);
				} catch (Exception ex) {
					LogUtils.e(tag, "API_HTTP_UNKNOWNHOST");
					response = null;
				}
			} else if (method == 0) {
				HttpGet request = new HttpGet(url);
				if (headers != null) {
					Iterator<String> it = headers.keySet().iterator();
					while (it.hasNext()) {
						String key = it.next();
						String value = headers.get(key);
						if (value == null) {
							request.addHeader(key, "");
						} else {
							request.addHeader(key, value);
						}
					}
				}

				try {
					response = httpClient.execute(httpHost, request);
				} catch (Exception ex) {
					LogUtils.w(tag, "API_HTTP_UNKNOWNHOST ");
					response = null;
				}
			} else {
				return null;
			}

			// 处理响应
			if (response == null) {
				LogUtils.w(tag, "API_HTTP_TIMEOUT ");
				return null;
			}

			// 是否需要读取cookie
			if (0 == cookieEnabled) {
				// In cookie mode, only a 200 reply yields the client's cookie list; any other
				// status gives null.
				if (response.getStatusLine().getStatusCode() != 200) {
					return null;
				}
				CookieStore cs = httpClient.getCookieStore();
				if (cs == null) {
					return null;
				}

				List<Cookie> ck = cs.getCookies();
				return ck;
			} else {
				// In other modes the raw HttpResponse is returned for executeAndParse to read.
				return response;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 执行并解析返回实体
	 */
	private Object executeAndParse(String url, int method,
			Map<String, String> params, Map<String, String> headers,
			String body, int cookieEnabled) {
		HttpResult ar = null;
		Object parsed;
		try {
			// Cookie mode passes the doRequest result straight through, skips parsing, and doesn't
			// shut the client down in the finally block.
			if (cookieEnabled == 0) {
				return doRequest(url, method, params, headers, body, cookieEnabled);
			} else {
				Object oconnResult = doRequest(url, method, params, headers, body,
						cookieEnabled);
				if (oconnResult == null) {
					return null;
				}

				HttpResponse connResult = (HttpResponse) oconnResult;
				// Get hold of the response entity
				ar = new HttpResult();
					
				// 获取回传结果编码格式
				Header ct = connResult.getEntity().getContentType();
				// The charset comes from the charset parameter of Content-Type, for example
				// "text/html; charset=GBK" gives GBK; it falls back to UTF-8 when the header, its
				// elements or the parameter is missing.
				if (ct == null) { 
					ar.charset = "UTF-8";
				} else {
					HeaderElement[] values = ct.getElements();
					if (values == null || values.length <= 0) { 
						ar.charset = "UTF-8";
					} else {
						NameValuePair pair = values[0].getParameterByName("charset");
						if (pair != null) {
							ar.charset = pair.getValue();
						} else {
							ar.charset = "UTF-8";
						}
					}
				}
				ar.code = connResult.getStatusLine().getStatusCode();
				
				LogUtils.i(tag, "responser.code = " + ar.code);
				
				InputStream is = connResult.getEntity().getContent();
				
				Header contentEncoding = connResult.getEntity().getContentEncoding();
				if (contentEncoding != null) {
					// The stream is wrapped for decompression only when Content-Encoding equals
					// gzip, ignoring case.
					if ("gzip".equalsIgnoreCase(contentEncoding.getValue())) {
						is = new GZIPInputStream(is);
					}
				}

				StringBuffer result = new StringBuffer(4096);
				// gzip请求要先解压
				BufferedReader sreader = new BufferedReader(new InputStreamReader(is, ar.charset));
				try {
					String line;
					while ((line = sreader.readLine()) != null) {
						// Each line is trimmed and joined with no separator, so "a \n b" becomes
						// "ab".
						result.append(line.trim());
					}
				} catch (BufferOverflowException bex) {
					LogUtils.w(tag, "API_HTTP_BUFFER_READ_EXCEPTION ");
				}
				
				ar.setContent(result.toString());
				try {
					sreader.close();
				} catch (Exception ex) {
					LogUtils.w(tag, "API_HTTP_BUFFER_READ_EXCEPTION ");
				}

				try {
					is.close();
				} catch (Exception ex) {
					
				}
				// The connection manager is shut down here and again in the finally block below,
				// which also covers failure paths.
				shutdown2();
				parsed = ar;
			}
		} catch (ConnectTimeoutException e) {
			LogUtils.i(tag, "connException = " + e.getMessage());
			LogUtils.w(tag, "API_HTTP_TIMEOUT ");
			// If the failure happens before ar exists, ar stays null and the caller gets null;
			// after that, the partly filled result is returned with code -1.
			if (ar != null) {
				ar.code = -1;
			}
			parsed = ar;
		} catch (SocketTimeoutException e) {
			LogUtils.i(tag, "readException = " + e.getMessage());
			LogUtils.w(tag, "API_HTTP_TIMEOUT ");
			if (ar != null) {
				ar.code = -1;
			}
			parsed = ar;
		} catch (Exception e) {
			LogUtils.i(tag, "send error = " + e.getMessage());
			if (ar != null) {
				ar.code = -1;
			}
			parsed = ar;
		} finally {
			if (cookieEnabled != 0) {
				shutdown2();
			}
		}
		// Cookie mode never yields a parsed result from here.
		if (cookieEnabled == 0) {
			parsed = null;
		}
		return parsed;
	}

}
