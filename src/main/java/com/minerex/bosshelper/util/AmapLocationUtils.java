/*
 * Wraps an AMap location client that, once started, requests updates at a 2500 ms interval in
 * battery-saving mode and collects usable fixes into two lists that callers read. The listener
 * writes each callback's error code and location type to the file log. It then keeps only
 * error-free fixes of the five listed types whose coordinates pass isAMapDataAvailable, and it
 * drops GPS fixes whose accuracy is over AccuraryLimit. Cache fixes go to cacheLocationList and
 * all others to locationList. startLocation builds the client lazily, and stopLocation destroys
 * and clears it; neither clears the lists, so callers reset them through the setters.
 */
package com.minerex.bosshelper.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;

import java.util.ArrayList;

public class AmapLocationUtils {
    /**
     * Holds the kept non-cache fixes in arrival order; nothing in this class empties it.
     */
    private ArrayList<AMapLocation> locationList = new ArrayList<>();
    private ArrayList<AMapLocation> cacheLocationList = new ArrayList<>();
    private Context context;
    public AmapLocationUtils(Context context) {
        this.context = context;
    }

    //声明AMapLocationClient类对象
    private AMapLocationClient amapLocationClient;

    private AMapLocationListener aMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // The error code is logged for every non-null callback, failed ones included, before
            // any filtering.
            if (aMapLocation != null) {
                LogUtils.log("AMapLocation aLocation", "AMapLocation aLocation err code " + aMapLocation.getErrorCode());
                FileLog.writeLog(context,"AmapLocationUtils Service Loc err code:" + aMapLocation.getErrorCode());
            }
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                if(aMapLocation.hasAccuracy()){
                    LogUtils.log("", "gaode Accuracy" + aMapLocation.getAccuracy());
                    FileLog.writeLog(context, "gaode Accuracy" + aMapLocation.getAccuracy());
                }
                int locationType = aMapLocation.getLocationType();
                FileLog.writeLog(context, "高德地图定位结果类型" + locationType);
                //判断高德位置类型
                if (AMAPLOCATIONTYPE_WIFI == locationType) {
                    FileLog.writeLog(context, "定位结果类型为WIFI定位");
                } else if (AMAPLOCATIONTYPE_Base == locationType) {
                    FileLog.writeLog(context, "定位结果类型为基站定位");
                } else if (AMAPLOCATIONTYPE_Cache == locationType) {
                    FileLog.writeLog(context, "定位结果类型为缓存定位结果");
                } else if (AMAPLOCATIONTYPE_GPS == locationType) {
                    FileLog.writeLog(context, "定位结果类型为GPS定位结果");
                } else if (8 == locationType) {
                    FileLog.writeLog(context, "定位结果类型为离线定位结果");
                } else if (AMAPLOCATIONTYPE_SensorNetifyComputed == locationType) {
                    FileLog.writeLog(context, "定位结果类型为传感器计算结果");
                }
                CoordinateConverter converter = new CoordinateConverter(context);
                // A fix is kept only if its type is one of the five listed and its coordinates
                // pass isAMapDataAvailable; other types and rejected positions are ignored without
                // a log entry.
                if (((locationType == AMAPLOCATIONTYPE_WIFI)
                        || (locationType == AMAPLOCATIONTYPE_GPS)
                        || (locationType == AMAPLOCATIONTYPE_Cache)
                        || (locationType == AMAPLOCATIONTYPE_Base)
                        || (locationType == AMAPLOCATIONTYPE_SensorNetifyComputed))
                        &&CoordinateConverter.isAMapDataAvailable(aMapLocation.getLatitude(),aMapLocation.getLongitude())) {
                    //gps定位精度高于50
                    if((locationType == AMAPLOCATIONTYPE_GPS) && aMapLocation.hasAccuracy() && aMapLocation.getAccuracy() > AccuraryLimit ){
                        // Reached only by GPS fixes whose reported accuracy exceeds AccuraryLimit,
                        // for example 80 against 50; a GPS fix with no accuracy value is kept.
                        FileLog.writeLog(context, "高德 gps定位精度大于50舍弃\r\n");
                    }else {
                        // Cache fixes and fresh fixes end up in separate lists.
                        if(locationType == AMAPLOCATIONTYPE_Cache) {
                            cacheLocationList.add(aMapLocation);
                        }else {
                            locationList.add(aMapLocation);
                        }
                    }

                }
            }
        }
    };

    /**
     * Type codes compared with getLocationType(); they are declared after the listener but are
     * read only when callbacks arrive, well after construction.
     */
    private final int AMAPLOCATIONTYPE_GPS				= 1;

    private final int AMAPLOCATIONTYPE_SensorNetifyComputed = 2;

    private final int AMAPLOCATIONTYPE_WIFI				= 5;

    private final int AMAPLOCATIONTYPE_Cache			= 4;
    //基站
    private final int AMAPLOCATIONTYPE_Base				= 6;
    //GPS精度限制
    private int AccuraryLimit = 50;

    /**
     * Creates and configures the client only on the first call or after stopLocation; later calls
     * just restart the existing client. A SecurityException, such as one for missing location
     * permission, is written to the file log, while any other exception is only printed.
     */
    public void startLocation() {
        try {
            if (amapLocationClient == null) {
                // The privacy consent calls come before construction because the AMap SDK requires
                // them before a client is created.
                AMapLocationClient.updatePrivacyShow(context, true, true);
                AMapLocationClient.updatePrivacyAgree(context, true);
                amapLocationClient = new AMapLocationClient(context);
                //设置定位回调监听
                amapLocationClient.setLocationListener(aMapLocationListener);
                //初始化定位参数
                AMapLocationClientOption mLocationOption = new AMapLocationClientOption();

                // Battery_Saving mode uses network positioning rather than GPS.
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                //设置是否返回地址信息（默认返回地址信息）
                mLocationOption.setNeedAddress(false);
                //设置是否只定位一次,默认为false
                mLocationOption.setOnceLocation(false);
                //设置是否强制刷新WIFI，默认为强制刷新
                mLocationOption.setWifiActiveScan(true);
                mLocationOption.setWifiScan(true);
                //设置是否允许模拟位置,默认为false，不允许模拟位置
                mLocationOption.setMockEnable(false);
                //设置定位间隔,单位毫秒,默认为2000ms
                mLocationOption.setInterval(2500);

                //调整定位缓存设置为false
                mLocationOption.setLocationCacheEnable(false);

                mLocationOption.setGpsFirst(false);
                mLocationOption.setKillProcess(false);
                mLocationOption.setWifiScan(true);
                mLocationOption.setSensorEnable(true);
                mLocationOption.setLocationCacheEnable(false);//关闭缓存
                mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);

                //给定位客户端对象设置定位参数
                amapLocationClient.setLocationOption(mLocationOption);
            }



            //启动定位
            FileLog.writeLog(context, "AMap StartLocation");
            amapLocationClient.startLocation();
        }catch (SecurityException securityException ){
            FileLog.writeLog(context, securityException.toString());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops updates, releases the client and clears the field so that the next startLocation
     * builds a new one; when nothing was started it does nothing, and the collected lists keep
     * their contents.
     */
    public void stopLocation() {
        try {
            if (amapLocationClient != null) {
                amapLocationClient.stopLocation();
                amapLocationClient.onDestroy();
                amapLocationClient = null;
                FileLog.writeLog(context, "AMap StopLocation");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Returns the live list that the listener keeps appending to, not a snapshot.
     */
    public ArrayList<AMapLocation> getLocationList() {
        return locationList;
    }

    /**
     * Replacing the list changes where later fixes are appended; passing a new empty list, for
     * example, starts a fresh collection.
     */
    public void setLocationList(ArrayList<AMapLocation> locationList) {
        this.locationList = locationList;
    }

    public ArrayList<AMapLocation> getCacheLocationList() {
        return cacheLocationList;
    }

    public void setCacheLocationList(ArrayList<AMapLocation> cacheLocationList) {
        this.cacheLocationList = cacheLocationList;
    }
}
