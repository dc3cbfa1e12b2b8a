/*
 * Sends form-encoded POST requests to an application server through one shared OkHttp client,
 * posts JSON to a separate geocoding server, and downloads files to disk. Each request method
 * builds its URL by prefixing a static base, runs the call synchronously on the calling thread,
 * copies any "jsessionid" cookie (matched ignoring case) from the cookie jar into g_sessionId, and
 * returns the response body text, or "" on failure. When a 200 body contains an actionResult (or
 * ActionResult) of 16, the methods start LoginIntentService, sleep 5 seconds and, where the loop
 * allows a second pass, resend. The two static blocks run first: one picks server addresses and
 * ports, switching them when LogUtils.isDebug is set, and the other builds the shared client,
 * which several methods later replace with reconfigured copies.
 */
package com.minerex.bosshelper.network;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.minerex.bosshelper.network.okhttp.SimpleCookieJar;
import com.minerex.bosshelper.service.LoginIntentService;
import com.minerex.bosshelper.ui.base.ForbidenActivityDialogActivity;
import com.minerex.bosshelper.util.FileLog;
import com.minerex.bosshelper.util.FileUtils;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TrayPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.NameValuePair;

/**
 * Holds only static state, so every caller on every thread shares the same base URL, client,
 * cookie jar and session id; a method that rebuilds okHttpClient changes the timeouts seen by all
 * later calls.
 */
public class VagiHttpPost {
	/**
	 * Empty until the first request method that reads it loads "CompanyIp" from
	 * TrayPreferencesUtil, falling back to HttpUrlBase1. Once non-empty it is never re-read, so a
	 * later change to the stored value only takes effect if this field is reset to an empty
	 * string.
	 */
	public static String HttpUrlBase = "";
    /**
     * Default base URL, used as the fallback for HttpUrlBase and always by sendMessage3. Request
     * paths are appended with no separator added, so they should not start with a slash: the base
     * ending in "/SmartWork/" plus "user/list" gives ".../SmartWork/user/list".
     */
    public static String HttpUrlBase1 = "";
    public static String serverDomain = "";
    public static String geocodeServiceUrl="";
    public static int httpsServerPort = 443;
    /**
     * Read at class load both for the release URL and, after the debug branch changes it, for the
     * debug URL, so its value at any later time matches whichever build HttpUrlBase1 was made for.
     */
    public static int serverPort = 8888;
    public static int tcpPort = 7979;
	public static String versionStr = "";
    
    static {
    	// The port is captured into the string here, so changing serverPort afterwards does not
    	// alter this URL; the debug branch below therefore rebuilds HttpUrlBase1 rather than only
    	// changing the port.
    	HttpUrlBase1 = "http://cloud.server.example:" + serverPort + "/SmartWork/";
    	serverDomain = "cloud.server.example";
    	geocodeServiceUrl="http://cloud.server.example:9000/";
		try {
			// In a debug build every server endpoint and port is replaced together, so
			// HttpUrlBase1, serverDomain and geocodeServiceUrl stay consistent with each other. If
			// anything here throws, the trace is printed and the release values already assigned
			// stay in effect.
			if (LogUtils.isDebug) {
                serverPort = 18700;
                httpsServerPort = 19700;
                tcpPort = 17700;
                serverDomain = "192.168.1.225";
                HttpUrlBase1 = "http://" + serverDomain + ":" + serverPort + "/SmartWork/";
                geocodeServiceUrl="http://192.168.1.225:20700/";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	/**
	 * Null until a request completes with a jsessionid cookie in the jar; each later request
	 * overwrites it with the jar's current value for that URL.
	 */
	public static String g_sessionId = null;
    /**
     * Built once in the static block below; if building throws, the trace is printed and this
     * stays null. The sendMessageWithRetry, sendMessage3 and sendMessage4 methods assign rebuilt
     * copies to it, and the copies keep its cookie jar.
     */
    public static OkHttpClient okHttpClient;
	/**
	 * Created lazily with default settings on the first geocoding call; it has no SimpleCookieJar,
	 * so geocoding requests carry no session cookies.
	 */
	public static OkHttpClient okHttpClientForGeoCoding;
	
    static {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            // The cookie jar keeps cookies across calls, which is what lets later requests carry
            // the server session and lets each method find jsessionid with loadForRequest after
            // the call.
            builder.cookieJar(new SimpleCookieJar());
            builder.followRedirects(true);
            builder.connectTimeout(20, TimeUnit.SECONDS);
            builder.readTimeout(20, TimeUnit.SECONDS);
            builder.writeTimeout(20, TimeUnit.SECONDS);
            // OkHttp will not silently resend a POST after a connection failure with this client;
            // the only resends come from the login loops below.
            builder.retryOnConnectionFailure(false);

            okHttpClient = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //需要重新登录时，等待5秒后再请求一次
    public static String sendMessage(String httpUrl, List<? extends NameValuePair> paramList) {
        String ret = "";
        for (int i = 0; i < 2; i++) {
            boolean isNeeLogin = false;
            try {
                if (okHttpClient == null) {

                    OkHttpClient.Builder builder = okHttpClient.newBuilder();
                    builder.connectTimeout(10, TimeUnit.SECONDS);
                    builder.writeTimeout(20, TimeUnit.SECONDS);
                    builder.readTimeout(20, TimeUnit.SECONDS);
                    builder.retryOnConnectionFailure(false);
                    okHttpClient = builder.build();
                }

                // The base URL is resolved lazily here, so GlobalConfig.MAIN_Context should be set
                // before the first request.
                TrayPreferencesUtil tp = TrayPreferencesUtil.getInstance(GlobalConfig.MAIN_Context);
                if (tp != null && StringUtils.isStrEmpty(HttpUrlBase)) {
                	HttpUrlBase = tp.getString("CompanyIp", HttpUrlBase1);
                }

                // Plain concatenation: an empty HttpUrlBase (no stored preference object) leaves
                // only httpUrl, which OkHttp rejects as a URL, and the exception path then returns
                // "".
                String fullUrl = new String(HttpUrlBase) + httpUrl;
                FormBody.Builder builder = new FormBody.Builder();
                boolean hasPostData = false;
                // paramList must not be null. A null value is sent as an empty string, and
                // repeated names are each added as separate fields. With an empty list hasPostData
                // stays false, no body is attached, and OkHttp sends the request as a GET.
                for (int j = 0; j < paramList.size(); j++) {
                    NameValuePair nvp = paramList.get(j);
                    String valueStr = nvp.getValue();
                    if (valueStr == null) {
                        valueStr = "";
                    }
                    builder.add(nvp.getName(), valueStr);
                    hasPostData = true;
                }
                Request.Builder httpRequestBuilder = new Request.Builder();
                httpRequestBuilder.url(fullUrl);
                if (hasPostData) {
                    httpRequestBuilder.post(builder.build());
                }
                // Asks the server to close the connection after this response, so the connection
                // is not kept for reuse by later calls.
                httpRequestBuilder.addHeader("Connection", "close");

                Request request = httpRequestBuilder.build();
                Response response = null;
                if (request != null) {
                    long sendTime = System.currentTimeMillis();
                    LogUtils.log("sendMessage", "before");
                    // Blocks for up to the client's connect, write and read timeouts (20 s each
                    // for the static client); a timeout or network error throws and is caught
                    // below.
                    response = okHttpClient.newCall(request).execute();
                    long endTime = System.currentTimeMillis();
                    LogUtils.log("sendMessage", "after cost" + (endTime - sendTime) + "ms");
                    // Reads the cookies the jar would send to this URL after the call, which
                    // includes any the response just set; the first cookie whose name equals
                    // jsessionid, ignoring case, wins.
                    List<Cookie> cookies = okHttpClient.cookieJar().loadForRequest(request.url());
                    for (int j = 0; j < cookies.size(); j++) {
                        Cookie ck = cookies.get(j);
                        if ("jsessionid".equalsIgnoreCase(ck.name())) {
                            VagiHttpPost.g_sessionId = ck.value();
                            LogUtils.log("test", "sessionId updated");
                            break;
                        }
                    }
                }
                if (response == null) {
                    ret = "";
                    if (GlobalConfig.MAIN_Context != null) {
                        FileLog.writeLog(GlobalConfig.MAIN_Context, "服务器无响应？" + true + "");
                    }
                    Log.e("!isGetResponse", true + "");
                } else if (response.code() == 200) {
                    // Reads the whole body into memory.
                    ret = response.body().string();
                    LogUtils.log("sendMessage:" + ret);
                    // A plain substring test on the raw text, not JSON parsing: it only matches
                    // with no space after the colon, and it is also true for values that begin
                    // with 16, such as 160.
                    if (ret.contains("\"actionResult\":16") || ret.contains("\"ActionResult\":16")) {
                        // Without a context no login service starts and isNeeLogin stays false, so
                        // the body containing 16 is returned with no resend.
                        if (GlobalConfig.MAIN_Context != null) {
                            Intent intent = new Intent(GlobalConfig.MAIN_Context, LoginIntentService.class);
                            GlobalConfig.MAIN_Context.startService(intent);
                            isNeeLogin = true;
                        }
                    }
                } else {
                    ret = "";
                    LogUtils.log("getStatusCode()", "!HttpStatus.SC_OK");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any outcome other than a login trigger ends the loop after one pass.
            if (!isNeeLogin) {
                break;
            }
            try {
                // Gives the login service time to work before the resend; this always happens
                // after a login trigger, including on the last pass.
                Thread.sleep(5 * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Same flow as the two-argument sendMessage, except that a body holding actionResult 10 opens
     * ForbidenActivityDialogActivity from the given activity and the body is returned with no
     * resend. activity must be non-null whenever that code can arrive.
     */
    public static String sendMessage(String httpUrl, List<? extends NameValuePair> paramList,  Activity activity) {
        String ret = "";
        for (int i = 0; i < 2; i++) {
            boolean isNeeLogin = false;
            try {
                if (okHttpClient == null) {

                    OkHttpClient.Builder builder = okHttpClient.newBuilder();
                    builder.connectTimeout(10, TimeUnit.SECONDS);
                    builder.writeTimeout(20, TimeUnit.SECONDS);
                    builder.readTimeout(20, TimeUnit.SECONDS);
                    builder.retryOnConnectionFailure(false);
                    okHttpClient = builder.build();
                }

                TrayPreferencesUtil tp = TrayPreferencesUtil.getInstance(GlobalConfig.MAIN_Context);
                if (tp != null && StringUtils.isStrEmpty(HttpUrlBase)) {
                	HttpUrlBase = tp.getString("CompanyIp", HttpUrlBase1);
                }

                String fullUrl = new String(HttpUrlBase) + httpUrl;
                FormBody.Builder builder = new FormBody.Builder();
                boolean hasPostData = false;
                for (int j = 0; j < paramList.size(); j++) {
                    NameValuePair nvp = paramList.get(j);
                    String valueStr = nvp.getValue();
                    if (valueStr == null) {
                        valueStr = "";
                    }
                    builder.add(nvp.getName(), valueStr);
                    hasPostData = true;
                }
                Request.Builder httpRequestBuilder = new Request.Builder();
                httpRequestBuilder.url(fullUrl);
                if (hasPostData) {
                    httpRequestBuilder.post(builder.build());
                }
                httpRequestBuilder.addHeader("Connection", "close");

                Request request = httpRequestBuilder.build();
                Response response = null;
                if (request != null) {
                    long sendTime = System.currentTimeMillis();
                    LogUtils.log("sendMessage", "before");
                    response = okHttpClient.newCall(request).execute();
                    long endTime = System.currentTimeMillis();
                    LogUtils.log("sendMessage", "after cost" + (endTime - sendTime) + "ms");
                    List<Cookie> cookies = okHttpClient.cookieJar().loadForRequest(request.url());
                    for (int j = 0; j < cookies.size(); j++) {
                        Cookie ck = cookies.get(j);
                        if ("jsessionid".equalsIgnoreCase(ck.name())) {
                            VagiHttpPost.g_sessionId = ck.value();
                            break;
                        }
                    }
                }
                if (response == null) {
                    ret = "";
                    if (GlobalConfig.MAIN_Context != null) {
                        FileLog.writeLog(GlobalConfig.MAIN_Context, "服务器无响应？" + true + "");
                    }
                    Log.e("!isGetResponse", true + "");
                } else if (response.code() == 200) {
                    ret = response.body().string();
                    LogUtils.log("sendMessage:" + ret);
                    if (ret.contains("\"actionResult\":16") || ret.contains("\"ActionResult\":16")) {
                        if (GlobalConfig.MAIN_Context != null) {
                            Intent intent = new Intent(GlobalConfig.MAIN_Context, LoginIntentService.class);
                            GlobalConfig.MAIN_Context.startService(intent);
                            isNeeLogin = true;
                        }
                    } else if (ret.contains("\"actionResult\":10") || ret.contains("\"ActionResult\":10")) {
						// The title, message and button text go to the dialog as extras, and
						// just_positive is set to true; the dialog is started on top of the
						// calling activity.
						Intent intent = new Intent();
						intent.setClass(activity, ForbidenActivityDialogActivity.class);
						intent.putExtra("title", "提示");
						intent.putExtra("message", "请求失败，请退出重新登录！");
						intent.putExtra("positive", "确定");
						intent.putExtra("just_positive", true);
						activity.startActivity(intent);
					}
                } else {
                    ret = "";
                    LogUtils.log("getStatusCode()", "!HttpStatus.SC_OK");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!isNeeLogin) {
                break;
            }
            try {
                Thread.sleep(5 * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
    
  //默认20S
    public static String sendMessageWithRetry(String httpUrl, List<? extends NameValuePair> paramList ) {
        String ret = "";
        for (int i = 0; i < 2; i++) {
            boolean isNeeLogin = false;
            try {
                // Requires okHttpClient to be non-null; otherwise the exception is caught and ""
                // is returned.
                OkHttpClient.Builder builder = okHttpClient.newBuilder();
                builder.connectTimeout(20, TimeUnit.SECONDS);
                builder.writeTimeout(20, TimeUnit.SECONDS);
                builder.readTimeout(20, TimeUnit.SECONDS);
                builder.retryOnConnectionFailure(false);
                okHttpClient = builder.build();

                TrayPreferencesUtil tp = TrayPreferencesUtil.getInstance(GlobalConfig.MAIN_Context);
                if (tp != null && StringUtils.isStrEmpty(HttpUrlBase)) {
                	HttpUrlBase = tp.getString("CompanyIp", HttpUrlBase1);
                }

                String fullUrl = new String(HttpUrlBase) + httpUrl;
                FormBody.Builder builder1 = new FormBody.Builder();
                boolean hasPostData = false;
                for (int j = 0; j < paramList.size(); j++) {
                    NameValuePair nvp = paramList.get(j);
                    String valueStr = nvp.getValue();
                    if (valueStr == null) {
                        valueStr = "";
                    }
                    builder1.add(nvp.getName(), valueStr);
                    hasPostData = true;
                }
                // Logs the full URL only in debug builds.
                if (LogUtils.isDebug) {
                    LogUtils.log("url", fullUrl);
                }
                Request.Builder httpRequestBuilder = new Request.Builder();
                httpRequestBuilder.url(fullUrl);
                if (hasPostData) {
                    httpRequestBuilder.post(builder1.build());
                }
                httpRequestBuilder.addHeader("Connection", "close");

                Request request = httpRequestBuilder.build();
                Response response = null;
                if (request != null) {
                    long sendTime = System.currentTimeMillis();
                    LogUtils.log("sendMessage", "before");
                    response = okHttpClient.newCall(request).execute();
                    long endTime = System.currentTimeMillis();
                    LogUtils.log("sendMessage", "after cost" + (endTime - sendTime) + "ms");
                    List<Cookie> cookies = okHttpClient.cookieJar().loadForRequest(request.url());
                    for (int j = 0; j < cookies.size(); j++) {
                        Cookie ck = cookies.get(j);
                        if ("jsessionid".equalsIgnoreCase(ck.name())) {
                            VagiHttpPost.g_sessionId = ck.value();
                            LogUtils.log("test", "sessionId updated");
                            break;
                        }
                    }
                }
                if (response == null) {
                    ret = "";
                    if (GlobalConfig.MAIN_Context != null) {
                        FileLog.writeLog(GlobalConfig.MAIN_Context, "服务器无响应？" + true + "");
                    }
                    Log.e("!isGetResponse", true + "");
                } else if (response.code() == 200) {
                    ret = response.body().string();
                    LogUtils.log("sendMessage:" + ret);
                    if (ret.contains("\"actionResult\":16") || ret.contains("\"ActionResult\":16")) {
                        if (GlobalConfig.MAIN_Context != null) {
                            Intent intent = new Intent(GlobalConfig.MAIN_Context, LoginIntentService.class);
                            GlobalConfig.MAIN_Context.startService(intent);
                            isNeeLogin = true;
                        }
                    }
                } else {
                    ret = "";
                    LogUtils.log("getStatusCode()", "!HttpStatus.SC_OK");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!isNeeLogin) {
                break;
            }
            try {
                Thread.sleep(5 * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }


    /**
     * Sends nothing and always returns an empty string.
     */
    public static String sendMessage2(String httpUrl, List<NameValuePair> paramList) {
        return "";
    }
    
    //20S，始终使用默认服务器地址
    public static String sendMessage3(String httpUrl, List<NameValuePair> paramList) {
        String ret = "";
        // A single pass: a 16 body still starts the login service and sleeps 5 s, but the request
        // is not resent.
        for (int i = 0; i < 1; i++) {
            boolean isNeeLogin = false;
            try {
                // Turns retryOnConnectionFailure on in the shared client, and that setting stays
                // in effect for sendMessage and downloadFile until sendMessageWithRetry or
                // sendMessage4 rebuilds the client.
                OkHttpClient.Builder builder = okHttpClient.newBuilder();
                builder.connectTimeout(20, TimeUnit.SECONDS);
                builder.writeTimeout(20, TimeUnit.SECONDS);
                builder.readTimeout(20, TimeUnit.SECONDS);
                builder.retryOnConnectionFailure(true);
                okHttpClient = builder.build();
                String fullUrl = new String(HttpUrlBase1) + httpUrl;
                
                FormBody.Builder builder1 = new FormBody.Builder();
                boolean hasPostData = false;
                for (int j = 0; j < paramList.size(); j++) {
                    NameValuePair nvp = paramList.get(j);
                    String valueStr = nvp.getValue();
                    if (valueStr == null) {
                        valueStr = "";
                    }
                    builder1.add(nvp.getName(), valueStr);
                    hasPostData = true;
                }
                Request.Builder httpRequestBuilder = new Request.Builder();
                httpRequestBuilder.url(fullUrl);
                if (hasPostData) {
                    httpRequestBuilder.post(builder1.build());
                }
                Request request = httpRequestBuilder.build();
                httpRequestBuilder.addHeader("Connection", "close");

                Response response = null;
                if (request != null) {
                    long sendTime = System.currentTimeMillis();
                    LogUtils.log("sendMessage", "before");
                    response = okHttpClient.newCall(request).execute();
                    long endTime = System.currentTimeMillis();
                    LogUtils.log("sendMessage", "after cost" + (endTime - sendTime) + "ms");
                    List<Cookie> cookies = okHttpClient.cookieJar().loadForRequest(request.url());
                    for (int j = 0; j < cookies.size(); j++) {
                        Cookie ck = cookies.get(j);
                        if ("jsessionid".equalsIgnoreCase(ck.name())) {
                            VagiHttpPost.g_sessionId = ck.value();
                            LogUtils.log("test", "sessionId updated");
                            break;
                        }
                    }
                }
                if (response == null) {
                    ret = "";
                    if (GlobalConfig.MAIN_Context != null) {
                        FileLog.writeLog(GlobalConfig.MAIN_Context, "服务器无响应？" + true + "");
                    }
                    Log.e("!isGetResponse", true + "");
                } else if (response.code() == 200) {
                    ret = response.body().string();
                    LogUtils.log("sendMessage:" + ret);
                    if (ret.contains("\"actionResult\":16") || ret.contains("\"ActionResult\":16")) {
                        if (GlobalConfig.MAIN_Context != null) {
                            Intent intent = new Intent(GlobalConfig.MAIN_Context, LoginIntentService.class);
                            GlobalConfig.MAIN_Context.startService(intent);
                            isNeeLogin = true;
                        }
                    }
                } else {
                    ret = "";
                    LogUtils.log("getStatusCode()", "!HttpStatus.SC_OK");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!isNeeLogin) {
                break;
            }
            try {
                Thread.sleep(5 * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
    
    //读写超时40S
    public static String sendMessage4(String httpUrl, List<NameValuePair> paramList) {
        String ret = "";
        for (int i = 0; i < 1; i++) {
            boolean isNeeLogin = false;
            try {
                OkHttpClient.Builder builder = okHttpClient.newBuilder();
                builder.connectTimeout(10, TimeUnit.SECONDS);
                builder.writeTimeout(40, TimeUnit.SECONDS);
                builder.readTimeout(40, TimeUnit.SECONDS);
                builder.retryOnConnectionFailure(false);
                okHttpClient = builder.build();

                TrayPreferencesUtil tp = TrayPreferencesUtil.getInstance(GlobalConfig.MAIN_Context);
                if (tp != null && StringUtils.isStrEmpty(HttpUrlBase)) {
                	HttpUrlBase = tp.getString("CompanyIp", HttpUrlBase1);
                }
                String fullUrl = new String(HttpUrlBase) + httpUrl;
                
                FormBody.Builder builder1 = new FormBody.Builder();
                boolean hasPostData = false;
                for (int j = 0; j < paramList.size(); j++) {
                    NameValuePair nvp = paramList.get(j);
                    String valueStr = nvp.getValue();
                    if (valueStr == null) {
                        valueStr = "";
                    }
                    builder1.add(nvp.getName(), valueStr);
                    hasPostData = true;
                }
                Request.Builder httpRequestBuilder = new Request.Builder();
                httpRequestBuilder.url(fullUrl);
                if (hasPostData) {
                    httpRequestBuilder.post(builder1.build());
                }
                Request request = httpRequestBuilder.build();
                httpRequestBuilder.addHeader("Connection", "close");

                Response response = null;
                if (request != null) {
                    long sendTime = System.currentTimeMillis();
                    LogUtils.log("sendMessage", "before");
                    response = okHttpClient.newCall(request).execute();
                    long endTime = System.currentTimeMillis();
                    LogUtils.log("sendMessage", "after cost" + (endTime - sendTime) + "ms");
                    List<Cookie> cookies = okHttpClient.cookieJar().loadForRequest(request.url());
                    for (int j = 0; j < cookies.size(); j++) {
                        Cookie ck = cookies.get(j);
                        if ("jsessionid".equalsIgnoreCase(ck.name())) {
                            VagiHttpPost.g_sessionId = ck.value();
                            LogUtils.log("test", "sessionId updated");
                            break;
                        }
                    }
                }
                if (response == null) {
                    ret = "";
                    if (GlobalConfig.MAIN_Context != null) {
                        FileLog.writeLog(GlobalConfig.MAIN_Context, "服务器无响应？" + true + "");
                    }
                    Log.e("!isGetResponse", true + "");
                } else if (response.code() == 200) {
                    ret = response.body().string();
                    LogUtils.log("sendMessage:" + ret);
                    if (ret.contains("\"actionResult\":16") || ret.contains("\"ActionResult\":16")) {
                        if (GlobalConfig.MAIN_Context != null) {
                            Intent intent = new Intent(GlobalConfig.MAIN_Context, LoginIntentService.class);
                            GlobalConfig.MAIN_Context.startService(intent);
                            isNeeLogin = true;
                        }
                    }
                } else {
                    ret = "";
                    LogUtils.log("getStatusCode()", "!HttpStatus.SC_OK");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!isNeeLogin) {
                break;
            }
            try {
                Thread.sleep(5 * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Posts param as JSON to geocodeServiceUrl + httpUrl and returns the body only for a 200
     * status with a non-null body, and "" otherwise. It uses its own client, so it sets no session
     * id and makes no login check.
     */
    public static String sendMessageForGeocodingService(String httpUrl, Map<String,Object> param ) {
        String ret = "";
        try {
            if (okHttpClientForGeoCoding == null) {
            	okHttpClientForGeoCoding = new OkHttpClient();
            }

            String fullUrl = geocodeServiceUrl + httpUrl;

			// Gson serializes each map entry as a JSON field; nested values go through Gson's
			// default reflection.
			String json=new Gson().toJson(param);
			RequestBody requestBody=RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json);

			Request.Builder httpRequestBuilder = new Request.Builder();
			httpRequestBuilder.url(fullUrl);
			httpRequestBuilder.post(requestBody);
			httpRequestBuilder.addHeader("Connection", "close");
			httpRequestBuilder.addHeader("Content-Type", "application/json");
			Request request = httpRequestBuilder.build();
            Response response = null;
            if (request != null) {
                long sendTime = System.currentTimeMillis();
                LogUtils.log("sendMessageForGeocodingService", "before");
                // Uses OkHttp's default timeouts, not the 20 s settings of the shared client.
                response = okHttpClientForGeoCoding.newCall(request).execute();
                long endTime = System.currentTimeMillis();
                LogUtils.log("sendMessageForGeocodingService", "after cost" + (endTime - sendTime) + "ms");
            }
            if (response == null) {
                if (GlobalConfig.MAIN_Context != null) {
                    FileLog.writeLog(GlobalConfig.MAIN_Context, "地理编码服务器无响应？" + true + "");
                }
                Log.e("!isGetResponse", true + "");
            } else if (response.code() == 200&&response.body()!=null) {
                ret = response.body().string();
                LogUtils.log("sendMessageForGeocodingService:" + ret);
            } else {
                LogUtils.log("getStatusCode()", "!HttpStatus.SC_OK");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    
    
	/**
	 * 请使用异步任务，或者新线程调用该静态方法
	 * @param fileUrl 文件地址
	 * @param fileSavePath  保存目录
	 * @return 是否下载成功
	 */
	public static boolean downloadFile(String fileUrl, String fileSavePath) {
    	boolean downloadOK = false;
    	try {
        	File saveDir = new File(fileSavePath);
        	if (!saveDir.exists()) {
				// If the directory cannot be created, opening the output stream below throws and
				// the method returns false.
				saveDir.mkdirs();
			}
        	
        	// Name and suffix are taken from the URL, so two URLs ending in the same file name map
        	// to the same file and the second is reported as already downloaded.
        	String fileName = FileUtils.getFileNameWithSuffix(fileUrl);
        	File downloadFile = new File(saveDir, fileName);
        	File tmpFile = new File(saveDir, fileName + ".tmp");
        	if (downloadFile.exists()) {
        		downloadOK = true;
        		return downloadOK;
        	}
        	
        	Request request = new Request.Builder().url(fileUrl).build();
        	// A network error here is caught by the outer handler and returns false.
        	Response response = okHttpClient.newCall(request).execute();
        	// Any 2xx status counts as success; other statuses return false with nothing written.
        	if (response.isSuccessful()) {
        		 InputStream is = null;
        		 byte[] buf = new byte[2048];
        		 int len = 0;
        		 FileOutputStream fos = null;
        		 try {
        			 // contentLength is -1 when the server sends no length; the value is only
        			 // logged and does not limit the read.
        			 LogUtils.log("downloadFile","total------>"+response.body().contentLength());
					 long total = 0;
                     is = response.body().byteStream();
                     fos = new FileOutputStream(tmpFile);
                     // Copies in 2048-byte chunks, with total holding the running byte count;
                     // every chunk is logged, which can produce many log lines for a large file.
                     while((len=is.read(buf))!=-1){
                         total+=len;
                         fos.write(buf,0,len);
                         Log.e("downloadFile","current------>"+total);
                     }
                     // Flushing and closing before the rename ensures every byte is on disk under
                     // the final name. The rename result becomes the return value, and if it fails
                     // the ".tmp" file is left behind and overwritten on the next attempt.
                     fos.flush();
                     fos.close();
					//下载完成
					downloadOK = tmpFile.renameTo(downloadFile);
        		 } catch (IOException e) {
        			 e.printStackTrace();
        			 LogUtils.log("downloadFile","exception");
        		 } finally{
        			 // Close failures here are only logged and do not change the result already
        			 // set.
        			 try {
        				 if (is != null) {
							is.close();
						}
        				 
        				 if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
						Log.e("downloadFile", e.toString());
					}
        		 }
			}
        	
		} catch (Exception e) {
			// Any other failure, such as an invalid URL or a null client, is printed and the
			// method returns false.
			e.printStackTrace();
		}
    	return downloadOK;
    }

}
