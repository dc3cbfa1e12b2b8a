/*
 * Background re-login on an IntentService worker thread: it takes the user name, password and
 * company token saved in preferences and posts them with device details to the
 * UserLoginWithCompany action. On success it copies the returned profile into a UserBean,
 * publishes it in GlobalConfig.USERBEAN_INFO and writes many preference keys. It then refreshes
 * dependent data in order: the custom form menu list, the print pictures named in CompanyConfig
 * (kept as Base64 PNGs under printPicObj), the role authorities, and the module icons saved in the
 * app directory's icons folder. Preferences are the shared state, and later steps read back what
 * earlier steps wrote, such as CompanyConfig. Failures are only logged through LogUtils and
 * FileLog, and nothing is returned to the caller.
 */
package com.minerex.bosshelper.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.beans.LocationConfig;
import com.minerex.bosshelper.beans.LocationConfigLogPO;
import com.minerex.bosshelper.beans.ModuleBean;
import com.minerex.bosshelper.beans.UserBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.NetPic;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.util.ApkToolHelper;
import com.minerex.bosshelper.util.BitmapCacheUtils;
import com.minerex.bosshelper.util.BitmapUtils;
import com.minerex.bosshelper.util.FileLog;
import com.minerex.bosshelper.util.FileUtils;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.MD5;
import com.minerex.bosshelper.util.RoleAuthorityManger;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.util.VAGIUUID;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginIntentService extends IntentService {
    private String TAG = "LoginIntentService";

    /**
     * The name is handed to IntentService, which uses it for its worker thread; the no-argument
     * constructor below passes an empty string.
     */
    public LoginIntentService(String name) {
        super(name);
    }


    /**
     * The system creates services through a public no-argument constructor, so this one has to
     * stay.
     */
    public LoginIntentService() {
        this("");
    }


    /**
     * Runs on the IntentService worker thread one intent at a time, so the blocking network calls
     * are made directly here, and the intent's contents are not read. A stored UserID marks an
     * earlier login; without one the method only writes a log line.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        TrayPreferencesUtil pre = TrayPreferencesUtil.getInstance(this);
        String UserIDStr = pre.getString("UserID", null);
        if (UserIDStr != null && UserIDStr.length() > 0) {
            String UserName = pre.getString("UserName", "");
            String Password = pre.getString("Password", "");
            String CompanyToken = pre.getString("CompanyToken", "");
            // Both stored credentials are required, while an empty CompanyToken is still sent as
            // an empty parameter.
            if (UserName == null || UserName.length() == 0 || Password == null || Password.length() == 0) {
                FileLog.writeLog(this, "service UserName == null || UserName.length() == 0" + "\r\n");
                return;
            }
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("Telephone", UserName));
            // The server receives the MD5 digest of the stored password; the value as read from
            // preferences is what goes into UserBean below.
            String passwp = MD5.getMD5(Password);
            param.add(new BasicNameValuePair("Password", passwp));
            param.add(new BasicNameValuePair("OSType", "1"));
            param.add(new BasicNameValuePair("ClientVersion", GlobalConfig.getAppVersion(this)));
            String IMEIstring = VAGIUUID.getDeviceToken(this);
            param.add(new BasicNameValuePair("DeviceToken", IMEIstring));
            param.add(new BasicNameValuePair("CompanyToken", CompanyToken));
            // If collecting device information throws, the catch blocks swallow both Exception and
            // Error and DeviceInfo is sent as whatever was appended so far, possibly an empty
            // string.
            StringBuffer mDeviceInfo = new StringBuffer();
            try {
                String deviceInfo = ApkToolHelper.collectDeviceInfo(this);
                //首先获取屏幕尺寸分辨率
                float density = pre.getFloat("density", 0);

                // Density comes from the value saved under density, 0 if never saved. Example: 3.0
                // gives Android:xxh; 2.0 gives Android:xh because the first test is strictly above
                // 2; 1.5 gives Android:h because the middle test is strict as well.
                if (density > 2) {
                    mDeviceInfo.append("Android:xxh");
                } else if (density > 1.5) {
                    mDeviceInfo.append("Android:xh");
                } else {
                    mDeviceInfo.append("Android:h");
                }
                FileLog.writeLog(this, "LoginService density：" + density);
                mDeviceInfo.append(deviceInfo);
                LogUtils.log("DeviceInfo:" + mDeviceInfo.toString());
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
            param.add(new BasicNameValuePair("bindMobileModel", Build.MODEL));
            param.add(new BasicNameValuePair("DeviceInfo", mDeviceInfo.toString()));
            String responseString = VagiHttpPost.sendMessageWithRetry("UserLoginWithCompany", param);
            LogUtils.log("LoginNowThread responseString" + responseString);
            if (responseString.isEmpty()) {
                //登录失败，网络错误
                LogUtils.log(TAG, "Login service error:network error.");
                FileLog.writeLog(this, "service Login network error." + "\r\n");
            } else {
                ActionResult ar = new ActionResult(responseString);
                // Result code 36 is handled exactly like success, so both reach the profile
                // parsing below; every other code goes to the error logging at the end.
                if (ar.isActionSucess() || ar.getActionResult() == 36) {
                    UserBean UserInfo = new UserBean();
                    JSONObject JsonBody = ar.getJsonObject();
                    try {
                        // getString and getInt throw JSONException when a key is missing, so every
                        // field read here, together with Onduty, OffWork, WorkWeek and Period, is
                        // required. A missing one jumps to the outer catch and skips the
                        // preference writes that come after it.
                        String UserID = JsonBody.getString("UserID");
                        String Name = JsonBody.getString("Name");
                        String Telephone = JsonBody.getString("Telephone");
                        String CompanyToken1 = JsonBody.getString("CompanyToken");
                        String UserPic = JsonBody.getString("UserPic");
                        String CompanyName = JsonBody.getString("CompanyName");
                        int Authority = JsonBody.getInt("Authority");
                        String NickName = JsonBody.getString("Name");
                        String CompanyID = JsonBody.getString("CompanyID");
                        UserInfo.setUserId(UserID);
                        UserInfo.setPasswordString(Password);
                        UserInfo.setTelephone(Telephone);
                        UserInfo.setNickNameString(NickName);
                        UserInfo.setName(Name);
                        UserInfo.setCompanyToken(CompanyToken1);
                        UserInfo.setUserPicUrlString(UserPic);
                        UserInfo.setCompanyNameString(CompanyName);
                        UserInfo.setAuthority(Authority);
                        UserInfo.setCompanyID(CompanyID);
                        UserInfo.setOnduty(JsonBody.getInt("Onduty"));
                        UserInfo.setOffWork(JsonBody.getInt("OffWork"));
                        UserInfo.setWorkWeek(JsonBody.getString("WorkWeek"));
                        // The bean is published before its optional fields are set; later setters
                        // such as setIsDepManager change this same object, so readers of
                        // USERBEAN_INFO see those values only once they have run.
                        GlobalConfig.USERBEAN_INFO = UserInfo;
                        // Period is the default upload interval; a LocationConfig with a config
                        // section further down overwrites this key.
                        pre.putInt("GPSUploadInterval", JsonBody.getInt("Period"));

                        //工作日历
                        if (!pre.getString("workweek", "").equals(JsonBody.getString("WorkWeek"))) {
                            pre.putString("workweek", JsonBody.getString("WorkWeek"));
                        }
                        //上班时间
                        if (pre.getInt("dutyTime", -1) != JsonBody.getInt("Onduty")) {
                            pre.putInt("dutyTime", JsonBody.getInt("Onduty"));
                        }
                        //下班时间
                        if (pre.getInt("offTime", -1) != JsonBody.getInt("OffWork")) {
                            pre.putInt("offTime", JsonBody.getInt("OffWork"));
                        }
                        //保存是否为部门经理
                        if (JsonBody.has("isDepManager")) {
                            UserInfo.setIsDepManager(JsonBody.getInt("isDepManager"));
                            pre.putInt("isDepManager", JsonBody.getInt("isDepManager"));
                        }
                        //保存部门id
                        if (JsonBody.has("DepartmentId")) {
                            pre.putInt("DepartmentId", JsonBody.getInt("DepartmentId"));
                            UserInfo.setDepartmentID(JsonBody.getInt("DepartmentId"));
                        }
                        //保存是否查看过操作指南
                        if (JsonBody.has("isGuideMobileRead")) {
                            pre.putInt("isReadMobileOperationGuide", JsonBody.getInt("isGuideMobileRead"));
                            UserInfo.setIsGuideMobileRead(JsonBody.getInt("isGuideMobileRead"));
                        } else {
                            pre.putInt("isReadMobileOperationGuide", 0);
                            UserInfo.setIsGuideMobileRead(0);
                        }
                        //保存软件版本类型
                        if (JsonBody.has("SoftwareType")) {
                            pre.putInt("SoftwareType", JsonBody.getInt("SoftwareType"));
                            // The inner try guards only the bean setter; the preference write
                            // above has already taken place.
                            try {
                                UserInfo.setSoftwareType(JsonBody.getInt("SoftwareType"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        //保存公司软件版本类型
                        if (JsonBody.has("CompanySoftwareType")) {
                            pre.putInt("CompanySoftwareType", JsonBody.getInt("CompanySoftwareType"));
                        }
                        //保存班组
                        if (JsonBody.has("CheckGroup")) {
                            pre.putString("CheckGroup", JsonBody.getString("CheckGroup"));
                        }
                        // The holiday list is stored as its JSON text; when it is absent or empty
                        // the key becomes an empty string, clearing any earlier list.
                        if (JsonBody.has("companyHolidayList") && JsonBody.get("companyHolidayList") != null && !StringUtils.isStrEmpty(JsonBody.get("companyHolidayList").toString())) {
                            pre.putString("HolidayRecordList", JsonBody.get("companyHolidayList").toString());
                        } else {
                            pre.putString("HolidayRecordList", "");

                        }
                        //获取teamTalk用户id
                        if (JsonBody.has("teamTalkUserId")) {
                            try {
                                int SmartTalkID = JsonBody.getInt("teamTalkUserId");
                                pre.putInt("SmartTalkID", SmartTalkID);
                                UserInfo.setSmartTalkID(SmartTalkID);
                            } catch (Exception e) {
                                e.printStackTrace();
                                pre.putInt("SmartTalkID", -1);
                                UserInfo.setSmartTalkID(-1);
                            }
                        }

                        // Concatenating with an empty string turns a null name or company name
                        // into the text null.
                        pre.putInt("Authority", Authority);
                        pre.putString("UserID", UserID);
                        pre.putBoolean("IsLogined", true);
                        pre.putString("Name", "" + UserInfo.getName());  //登录的用户名称
                        pre.putString("CompanyName", "" + UserInfo.getCompanyNameString());

                        //获取 自定义模块数据
                        if (JsonBody.has("Modules")) {
                            String modulesStr = JsonBody.getString("Modules");
                            pre.putString("Modules", modulesStr);
                        }

                        //获取公司配置信息数据
                        if (JsonBody.has("CompanyConfig")) {
                            String companyConfig = JsonBody.getString("CompanyConfig");
                            pre.putString("CompanyConfig", companyConfig);
                        }
                        //获取权限
                        if (JsonBody.has("RoleAuthorityList")) {
                            String roleAuthorityList = JsonBody.getString("RoleAuthorityList");
                            pre.putString("RoleAuthorityList", roleAuthorityList);
                        }
                        //获取定位配置数据
                        if (JsonBody.has("LocationConfig")) {
                            String strLocationConfig = JsonBody.getString("LocationConfig");
                            pre.putString("LocationConfig", strLocationConfig);
                            // Example: Period 60 and a LocationConfig whose config has a
                            // LocInterval of 30 leave GPSUploadInterval at 30; an empty string or
                            // a null config keeps 60.
                            if (!StringUtils.isStrEmpty(strLocationConfig)) {
                                Gson gson = new Gson();//创建Gson对象
                                Type type = new TypeToken<LocationConfig>() {
                                }.getType();
                                LocationConfig bean = gson.fromJson(strLocationConfig, type);
                                if (bean != null) {
                                    LocationConfigLogPO configBean = bean.getConfig();
                                    if (configBean != null) {
                                        pre.putInt("GPSUploadInterval", configBean.getLocInterval());
                                    }
                                }

                            }
                        }

                        //请求自定义表单配置
                        try {
                            JSONObject obj = null;
                            String str = null;
                            //保存自定义表单
                            List<NameValuePair> formparam = new ArrayList<NameValuePair>();
                            str = VagiHttpPost.sendMessage("queryCustomFormMenuList", formparam);
                            if (StringUtils.isStrEmpty(str)) {
                                //更新失败
                            } else {
                                try {
                                    obj = new JSONObject(str);
                                    // actionResult is compared with the string 0; getString
                                    // converts a numeric 0 to that text as well.
                                    if ("0".equals(obj.getString("actionResult"))) {
                                        String customFormMenuList = obj.getString("customFormMenuList");
                                        pre.putString("customFormMenuList", customFormMenuList);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // CompanyConfig is read back from preferences, so a value from an earlier
                        // login is used when this response had none. With nothing stored, parsing
                        // the empty string throws JSONException, which skips everything through
                        // the icon download.
                        String companyConfig = pre.getString("CompanyConfig", "");
                        JSONObject obj = new JSONObject(companyConfig);

                        if(obj.getString("printPictureUrl")!=null){
                            // printPicObj maps each picture URL to its PNG bytes in Base64.
                            // Example: printPictureUrl a,b with a cache holding a and c removes c,
                            // keeps a without downloading and fetches only b.
                            List<String> urls = Arrays.asList(obj.getString("printPictureUrl").split(","));
                            String str = pre.getString("printPicObj", "");
                            JSONObject picObj;
                            if(!str.equals("")){
                                picObj = new JSONObject(str);
                                Iterator<String>keys = picObj.keys();
                                // Keys are gathered first and removed afterwards, so the object is
                                // not changed while its key iterator is in use.
                                ArrayList<String> deleteKeys = new ArrayList<>();
                                while(keys.hasNext()){
                                    String key = keys.next();
                                    if(!urls.contains(key)) {
                                        deleteKeys.add(key);
                                    }
                                }
                                for(int i =0 ;i<deleteKeys.size();i++){
                                    picObj.remove(deleteKeys.get(i));
                                }
                            }else {
                                picObj = new JSONObject();
                            }
                            for(int i=0;i<urls.size();i++) {
                                if(!picObj.has(urls.get(i))) {
                                    // Empty entries, such as the single one produced by an empty
                                    // printPictureUrl, are skipped; a failed download leaves its
                                    // URL out of the map, so it is tried again on the next run.
                                    if(!urls.get(i).equals("")){
                                        Bitmap picBitmap = NetPic.returnBitMap(urls.get(i));
                                        if(picBitmap!=null) {
                                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                            // The quality argument has no effect for PNG, which is
                                            // lossless.
                                            picBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                            byte[] byte_arr = baos.toByteArray();
                                            //转为Base64
                                            String img_str = Base64.encodeToString(byte_arr, Base64.DEFAULT);
                                            picObj.put(urls.get(i),img_str);
                                        }
                                    }
                                }
                            }
                            pre.putString("printPicObj",picObj.toString());
                        }

                        // Runs after all the preference writes above; the broadcast for this
                        // action goes out once the login data and print pictures are stored.
                        RoleAuthorityManger.getInstance().reloadRoleAuthority(this);
                        Intent inten = new Intent("com.minerex.moduleupdate");
                        this.sendBroadcast(inten);
                        //图标下载
                        ArrayList<ModuleBean> downloadModules = new ArrayList<>();
                        // The flag is set together with each addition to downloadModules, so it is
                        // true exactly when that list is non-empty.
                        boolean isNeedDownloadIcon = false;
                        try {
                            Gson gson = new Gson();//创建Gson对象
                            Type type = new TypeToken<ArrayList<ModuleBean>>() {
                            }.getType();
                            String str = "";
                            str = VagiHttpPost.sendMessage("queryCompanyModules", new ArrayList<NameValuePair>());

                            if (StringUtils.isStrEmpty(str)) {

                            } else {
                                try {
                                    obj = new JSONObject(str);
                                    if ("0".equals(obj.getString("actionResult"))) {
                                        String modules = obj.getString("modules");
                                        // Only modules whose icon file is not yet in the icons
                                        // folder are queued, so an icon that is already saved is
                                        // not fetched again.
                                        ArrayList<ModuleBean> beans = gson.fromJson(modules, type);
                                        if (beans != null) {
                                            for (int i = 0; i < beans.size(); i++) {
                                                ModuleBean bean = beans.get(i);
                                                String icon = bean.getIcon();
                                                if (!StringUtils.isStrEmpty(icon)) {
                                                    File iconDir = new File(FileUtils.getAppDirFile(this), "icons");
                                                    if (!iconDir.exists()) {
                                                        iconDir.mkdirs();
                                                    }
                                                    // The file name is the text after the last
                                                    // separator: an icon ending in /img/home.png gives
                                                    // home.png, and an icon without a separator is used
                                                    // whole because lastIndexOf returns -1.
                                                    String substring = icon.substring(icon.lastIndexOf(File.separator) + 1);
                                                    if (!StringUtils.isStrEmpty(substring)) {
                                                        File file = new File(iconDir, substring);
                                                        if (!file.exists()) {
                                                            downloadModules.add(bean);
                                                            isNeedDownloadIcon = true;
                                                        }
                                                    }

                                                }
                                            }
                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The 30-second budget starts after the module query, so it covers only
                        // the downloads.
                        long start = System.currentTimeMillis();
                        if (isNeedDownloadIcon) {
                            try {
                                for (int i = 0; i < downloadModules.size(); i++) {

                                    ModuleBean bean = downloadModules.get(i);
                                    String icon = bean.getIcon();
                                    if (!StringUtils.isStrEmpty(icon)) {
                                        String substring = icon.substring(icon.lastIndexOf(File.separator) + 1);
                                        Bitmap bitmap = NetPic.returnBitMap(bean.getIcon());
                                        if (bitmap != null) {
                                            //缓存在内存中
                                            BitmapCacheUtils.getInstance().addBitmapToMemoryCache(substring, bitmap);

                                            File iconDir = new File(FileUtils.getAppDirFile(this), "icons");
                                            if (!iconDir.exists()) {
                                                iconDir.mkdirs();
                                            }
                                            File file = new File(iconDir, substring);
                                            //缓存在文件夹中
                                            BitmapUtils.saveIcon(bitmap, file.getAbsolutePath());
                                        }
                                    }
                                    long current = System.currentTimeMillis();
                                    // Checked after each icon, so one slow download can run past
                                    // 30000 ms. Returning ends the whole method; icons not reached
                                    // are still absent on disk and get queued again on the next
                                    // run.
                                    if (current - start > 30000) {
                                        LogUtils.log("break download icon" + current);
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        FileLog.writeLog(this, "service Login JSON Error" + "\r\n");

                    }


                } else {
                    //根据结果参数，进行不同的处理
                    int i = ar.getActionResult();
                    if (i == 10) {
                        //用户名密码错误
                        LogUtils.log(TAG, "Login service error:username or password error.");
                        FileLog.writeLog(this, "uploadAfterLogin login AR_E_USERPASSERRROR" + "\r\n");
                    } else {
                        //其他错误
                        LogUtils.log(TAG, "Login service error:server return error.");
                        FileLog.writeLog(this, "uploadAfterLogin Login service error:server return error." + " ActionResult = " + i + " ; " + "\r\n");
                    }
                }
            }
        } else {
            FileLog.writeLog(this, "userIDStr == null Logoutee" + "\r\n");

        }
    }


}
