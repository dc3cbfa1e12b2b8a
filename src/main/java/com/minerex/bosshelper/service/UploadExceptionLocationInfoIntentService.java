/*
 * Records and uploads reasons a user may have gone offline: GPS off, network off, flight mode,
 * phone shutdown, logout, low battery or a failed request. Each intent is handled under a static
 * lock, reads the current device state and the caller's extras, and then takes one of two paths.
 * When the device is online, not shutting down and not logging out, stored records are first sent
 * to the server in batches of 50. Then, if the current state shows a problem, a record for it is
 * posted or saved locally. In every other case the current state is saved as a local record for a
 * later upload.
 */
package com.minerex.bosshelper.service;

import android.app.IntentService;
import android.content.Intent;

import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.util.ApkToolHelper;
import com.minerex.bosshelper.util.DatabaseManagerUtils;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.TrayPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 * <p/>
 */
public class UploadExceptionLocationInfoIntentService extends IntentService {
    /**
     * Static lock held for the whole handling, so within one process no two handlings interleave
     * their database reads, posts and deletes.
     */
    public static Object uploadExceptionLocationInfoLockObj = new Object();

    /**
     * Creates an IntentService.  Invoked by your subclass's constructor.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public UploadExceptionLocationInfoIntentService(String name) {
        super(name);
    }

    public UploadExceptionLocationInfoIntentService() {
        this("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            synchronized (uploadExceptionLocationInfoLockObj) {
                boolean isRequestSuccess = true;
                int locationTime = 0;
                TrayPreferencesUtil prefs = TrayPreferencesUtil.getInstance(UploadExceptionLocationInfoIntentService.this);

                boolean connectivityState = ApkToolHelper.isNetworkConnected(this);
                boolean airModeOn = ApkToolHelper.getFlightMode(this);
                boolean gpsState = ApkToolHelper.getGpsStatu(this);
                int currentLevel = prefs.getInt("level", 0);
                int scale = prefs.getInt("scale", 0);
                int battery = 0;
                if (scale != 0) {
                    // Battery as a percentage from the stored level and scale, so level 45 of
                    // scale 50 gives 90; a zero scale leaves 0, which the low-battery test below
                    // treats as unknown rather than low.
                    battery = (currentLevel * 100) / scale;
                }

                boolean isCloseMobile = intent.getBooleanExtra("isCloseMobile", false);
                boolean isLogout = intent.getBooleanExtra("isLogout", false);
                // The caller may report an earlier failed request; a missing extra defaults to
                // success.
                isRequestSuccess = intent.getBooleanExtra("isRequestSuccess", true);
                locationTime = intent.getIntExtra("locationTime", 0);
                // getIntExtra returns a primitive, so 0 here means no id was passed.
                Integer userId = intent.getIntExtra("userId", 0);
                // Being offline also counts as a failed request.
                if (!connectivityState) {
                    isRequestSuccess = false;
                }
                if (locationTime == 0) {
                    // A missing time falls back to now, in epoch seconds.
                    locationTime = (int) (System.currentTimeMillis() / 1000);
                }
                if (userId == null || userId == 0) {
                    // Falls back to the stored id, then to GlobalConfig.userID; a non-numeric
                    // value throws, and the outer catch ends the handling without saving anything.
                    userId = Integer.parseInt(prefs.getString("UserID", GlobalConfig.userID));
                }

                DatabaseManagerUtils manageUtils = new DatabaseManagerUtils(this);
                // Uploading needs the network, no shutdown or logout flag, and no reported request
                // failure; every other case goes to the save-only branch below.
                if (!isCloseMobile && !isLogout && connectivityState && isRequestSuccess) {
                    ArrayList<HashMap<String, Object>> arrayList = new ArrayList<>();

                    boolean postSuccess = true;
                    // Upload stored records in batches of 50 until none are left or a post fails
                    while (true) {
                        // Each pass reads from the database again; a batch is deleted after it
                        // posts successfully, so the next read returns the following records.
                        arrayList = manageUtils.getExceptionLocationInfoFromDatabase(50, userId);

                        if (null != arrayList && arrayList.size() > 0) {
                            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
                            for (int i = 0; i < arrayList.size(); i++) {
                                HashMap<String, Object> hashMap = arrayList.get(i);
                                Integer dbUserId = (Integer) hashMap.get("userId");
                                Integer timestamp = (Integer) hashMap.get("timestamp");
                                int isBattery = (Integer) hashMap.get("battery");
                                int isGpsOpen = (Integer) hashMap.get("isGpsOpen");
                                int isNetworkOpen = (Integer) hashMap.get("isNetworkOpen");
                                int isFlightMode = (Integer) hashMap.get("isFlightMode");
                                int isCloseMobileInt = (Integer) hashMap.get("isCloseMobile");
                                int isLogoutInt = (Integer) hashMap.get("isLogout");
                                int isRequestSuccessInt = (Integer) hashMap.get("isNetworkConnected");

                                // Fields use the server's indexed list form
                                // offlineReasonList[i].field. The stored open flags are inverted,
                                // so isGpsOpen 0 is sent as turnOffLocation 1, while flight mode,
                                // shutdown and logout are sent as stored.
                                postParams.add(new BasicNameValuePair("offlineReasonList[" + i + "].userId", dbUserId + ""));
                                postParams.add(new BasicNameValuePair("offlineReasonList[" + i + "].recordTime", timestamp + ""));
                                postParams.add(new BasicNameValuePair("offlineReasonList[" + i + "].battery", isBattery + ""));
                                postParams.add(new BasicNameValuePair("offlineReasonList[" + i + "].turnOffLocation", ((isGpsOpen == 0) ? 1 : 0) + ""));
                                postParams.add(new BasicNameValuePair("offlineReasonList[" + i + "].turnOffNetwork", ((isNetworkOpen == 0) ? 1 : 0) + ""));
                                postParams.add(new BasicNameValuePair("offlineReasonList[" + i + "].turnOnFlightMode", isFlightMode + ""));
                                postParams.add(new BasicNameValuePair("offlineReasonList[" + i + "].mobileOff", isCloseMobileInt + ""));
                                postParams.add(new BasicNameValuePair("offlineReasonList[" + i + "].logout", isLogoutInt + ""));
                                // isNetworkConnected is stored as 1 for a successful request, so a
                                // stored 0 is sent as networkDisconnect 1.
                                postParams.add(new BasicNameValuePair("offlineReasonList[" + i + "].networkDisconnect", ((isRequestSuccessInt == 0) ? 1 : 0) + ""));
                            }

                            // An empty reply or an unsuccessful ActionResult stops the upload and
                            // keeps this batch stored for a later try.
                            String httpRetBBB = VagiHttpPost.sendMessage("batchAddOfflineReasonList", postParams);
                            if (!httpRetBBB.isEmpty()) {
                                ActionResult actionResult = new ActionResult(httpRetBBB, "");
                                if (actionResult.isActionSucess()) {
                                    // Deleting only after a confirmed success means a failed post
                                    // leaves the records to be resent.
                                    manageUtils.deleteFromDatabase(arrayList, 1);
                                } else {
                                    postSuccess = false;
                                    break;
                                }
                            } else {
                                postSuccess = false;
                                break;
                            }
                        }
                        // Also reached after a delete, so the loop goes on to the next 50; an
                        // empty fetch ends it.
                        if (arrayList.size() <= 0)
                            break;
                    }

                    // A failed upload marks the current record as a request failure, so the record
                    // is kept even if the device state is otherwise fine.
                    if (!postSuccess) {
                        isRequestSuccess = false;
                    }

                    // A battery level from 1% to 4% is reported as if the phone were switching
                    // off, so 3% gives mobileOff 1; 0% is treated as unknown.
                    if (battery < 5 && battery > 0) {
                        isCloseMobile = true;
                    }

                    // In this branch connectivity is true and isLogout false, so a record is made
                    // only when GPS is off, the battery is low, or the upload failed.
                    if (!connectivityState || !gpsState || isCloseMobile || isLogout || !isRequestSuccess) {
                        ArrayList<HashMap<String, Object>> arrayListError = new ArrayList<>();
                        HashMap<String, Object> hashMapError = new HashMap<>();
                        hashMapError.put("userId", userId);
                        hashMapError.put("timestamp", locationTime);
                        hashMapError.put("battery", battery);
                        hashMapError.put("isGpsOpen", gpsState ? 1 : 0);
                        hashMapError.put("isNetworkOpen", connectivityState ? 1 : 0);
                        hashMapError.put("isFlightMode", airModeOn ? 1 : 0);
                        hashMapError.put("isCloseMobile", isCloseMobile ? 1 : 0);
                        hashMapError.put("isLogout", isLogout ? 1 : 0);
                        hashMapError.put("isNetworkConnected", isRequestSuccess ? 1 : 0);
                        arrayListError.add(hashMapError);

                        // After a successful upload the record is posted at once; after a failed
                        // one it is saved without another post.
                        if (postSuccess) {
                            if (arrayListError.size() > 0) {
                                List<NameValuePair> postParamsError = new ArrayList<NameValuePair>();

                                for (int i = 0; i < arrayListError.size(); i++) {
                                    HashMap<String, Object> hashMap = arrayListError.get(i);
                                    Integer dbUserId = (Integer) hashMap.get("userId");
                                    Integer timestamp = (Integer) hashMap.get("timestamp");
                                    int isBattery = (Integer) hashMap.get("battery");
                                    int isGpsOpen = (Integer) hashMap.get("isGpsOpen");
                                    int isNetworkOpen = (Integer) hashMap.get("isNetworkOpen");
                                    int isFlightMode = (Integer) hashMap.get("isFlightMode");
                                    int isCloseMobileInt = (Integer) hashMap.get("isCloseMobile");
                                    int isLogoutInt = (Integer) hashMap.get("isLogout");
                                    int isRequestSuccessInt = (Integer) hashMap.get("isNetworkConnected");

                                    postParamsError.add(new BasicNameValuePair("offlineReasonList[" + i + "].userId", dbUserId + ""));
                                    postParamsError.add(new BasicNameValuePair("offlineReasonList[" + i + "].recordTime", timestamp + ""));
                                    postParamsError.add(new BasicNameValuePair("offlineReasonList[" + i + "].battery", isBattery + ""));
                                    postParamsError.add(new BasicNameValuePair("offlineReasonList[" + i + "].turnOffLocation", ((isGpsOpen == 0) ? 1 : 0) + ""));
                                    postParamsError.add(new BasicNameValuePair("offlineReasonList[" + i + "].turnOffNetwork", ((isNetworkOpen == 0) ? 1 : 0) + ""));
                                    postParamsError.add(new BasicNameValuePair("offlineReasonList[" + i + "].turnOnFlightMode", isFlightMode + ""));
                                    postParamsError.add(new BasicNameValuePair("offlineReasonList[" + i + "].mobileOff", isCloseMobileInt + ""));
                                    postParamsError.add(new BasicNameValuePair("offlineReasonList[" + i + "].logout", isLogoutInt + ""));
                                    postParamsError.add(new BasicNameValuePair("offlineReasonList[" + i + "].networkDisconnect", ((isRequestSuccessInt == 0) ? 1 : 0) + ""));
                                }

                                String httpRet = VagiHttpPost.sendMessage("batchAddOfflineReasonList", postParamsError);
                                boolean actionSuccessful = false;
                                if (!httpRet.isEmpty()) {
                                    ActionResult actionResult = new ActionResult(httpRet, "");
                                    if (actionResult.isActionSucess()) {
                                        actionSuccessful = true;
                                    }
                                }

                                if (!actionSuccessful) {
                                    // A record whose own post failed is stored as a request
                                    // failure, so a later upload sends it with networkDisconnect
                                    // 1.
                                    arrayListError.get(0).put("isNetworkConnected", 0);
                                    manageUtils.saveExceptionLocationInfoToDatabase(arrayListError);
                                }
                            }
                        } else {
                            manageUtils.saveExceptionLocationInfoToDatabase(arrayListError);
                        }

                        manageUtils.destroyDatabase();
                    }
                } else {
                    // Save-only branch for shutdown, logout, no network or a reported failure: the
                    // current state is stored with its flags, and a later online handling uploads
                    // it. A shutdown from ShutDownBroadcastReceiver lands here with isCloseMobile
                    // 1.
                    ArrayList<HashMap<String, Object>> arrayListError = new ArrayList<>();
                    HashMap<String, Object> hashMapError = new HashMap<>();
                    hashMapError.put("userId", userId);
                    hashMapError.put("timestamp", locationTime);
                    hashMapError.put("battery", battery);
                    hashMapError.put("isGpsOpen", gpsState ? 1 : 0);
                    hashMapError.put("isNetworkOpen", connectivityState ? 1 : 0);
                    hashMapError.put("isFlightMode", airModeOn ? 1 : 0);
                    hashMapError.put("isCloseMobile", isCloseMobile ? 1 : 0);
                    hashMapError.put("isLogout", isLogout ? 1 : 0);
                    hashMapError.put("isNetworkConnected", isRequestSuccess ? 1 : 0);
                    arrayListError.add(hashMapError);

                    manageUtils.saveExceptionLocationInfoToDatabase(arrayListError);
                    manageUtils.destroyDatabase();
                }
            }
        } catch (Exception pE) {
            // Any exception, including a bad cast from a stored record, ends the handling of this
            // intent; batches already deleted stay deleted, and records not yet sent stay stored.
            pE.printStackTrace();
        }
    }

}
