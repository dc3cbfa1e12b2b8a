/*
 * Wraps a Baidu LocationClient whose listener logs every fix and sorts usable ones into two lists
 * for callers. The isGPSMode flag passed to the constructor selects either GPS-on device-sensor
 * mode or GPS-off battery-saving mode. The same flag filters results: in GPS mode only GPS fixes
 * enter locationList, otherwise GPS and network fixes do, and in both cases only positions that
 * Mars2Earth.isInChina accepts. Offline and cache fixes go to cacheLocationList regardless. The
 * client requests gcj02 coordinates every 2500 ms, and stopLocation drops it so that the next
 * start builds and registers a new one.
 */
package com.minerex.bosshelper.util;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;

public class BDLocationUtils {
	private ArrayList<BDLocation> locationList = new ArrayList<>();
	private ArrayList<BDLocation> cacheLocationList = new ArrayList<>();
	/**
	 * Fixed at construction; it drives both the client options in startLocation and which fix
	 * types the listener keeps.
	 */
	private boolean isGPSMode = false;
	private Context context;
	public BDLocationUtils(Context context, boolean isGPSMode) {
		this.context = context;
		this.isGPSMode = isGPSMode;
	}

	private LocationClient mLocationClient ;

	private BDAbstractLocationListener bdLocationListener = new BDAbstractLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				FileLog.writeLog(context, "BDAbstractLocationListener onReceiveLocation");
				// A null callback is logged but otherwise ignored.
				if (location == null ) {
					return;
				}
				int locType = location.getLocType();

				LogUtils.log("baidu location type", "" + locType);
				FileLog.writeLog(context, "baidu location type" + locType);
				if (locType == BDLocation.TypeGpsLocation) {
					FileLog.writeLog(context, "GPS定位结果 BDLocation.TypeGpsLocation\r\n");
				} else if (locType == BDLocation.TypeNetWorkLocation) {
					FileLog.writeLog(context, "百度定位网络结果 BDLocation.TypeNetWorkLocation\r\n");
				} else if (locType == BDLocation.TypeNetWorkException) {
					FileLog.writeLog(context, "百度定位网络连接失败 BDLocation.TypeNetWorkException\r\n");
				} else if (locType == BDLocation.TypeCacheLocation) {
					FileLog.writeLog(context, "百度定位缓存结果 BDLocation.TypeCacheLocation\r\n");
				} else if (locType == BDLocation.TypeNone) {
					FileLog.writeLog(context, "百度无效定位结果 BDLocation.TypeNone \r\n");
				} else if (locType == BDLocation.TypeOffLineLocation) {
					FileLog.writeLog(context, "百度离线定位结果 BDLocation.TypeOffLineLocation \r\n");
				} else if (locType == BDLocation.TypeOffLineLocationFail) {
					FileLog.writeLog(context, "百度离线定位失败 BDLocation.TypeOffLineLocationFail\r\n");
				} else if (locType == BDLocation.TypeServerError) {
					FileLog.writeLog(context, "百度server定位失败 BDLocation.TypeServerError\r\n");
				}
				if(location.hasRadius()) {
					FileLog.writeLog(context, "baidu location radius:" + location.getRadius() + "\r\n");
				}

				String networkLocationType=location.getNetworkLocationType();
				FileLog.writeLog(context, "networtLocationType "+networkLocationType+"\r\n");
				LogUtils.log("","networtLocationType "+networkLocationType+"\r\n");

				// Example: in GPS mode a network fix inside China is skipped and a GPS fix is
				// kept, while outside GPS mode both are kept; positions that isInChina rejects
				// never enter locationList.
				if (((locType == BDLocation.TypeGpsLocation) || (locType == BDLocation.TypeNetWorkLocation))
						&& Mars2Earth.isInChina(location.getLatitude(), location.getLongitude())) {
					if (isGPSMode) {
						if (locType == BDLocation.TypeGpsLocation) {
							locationList.add(location);
						}
					} else {
						locationList.add(location);
					}
				}
				// Offline and cache fixes are collected without the mode or position checks above.
				if (locType == BDLocation.TypeOffLineLocation || locType == BDLocation.TypeCacheLocation) {
					cacheLocationList.add(location);
				}
			}catch (Exception e) {
				e.printStackTrace();
				FileLog.writeLog(context, LogUtils.getExceptionString(e));
			}

		}

		@Override
		public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
			super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
			FileLog.writeLog(context, "onLocDiagnosticMessage locType:"+locType+",diagnosticType:"+diagnosticType+",diagnosticMessage:"+diagnosticMessage);
		}
	};

	/**
	 * Builds the client, registers the listener and sets options only once; after stopLocation the
	 * next call creates a new client. A SecurityException goes to the file log, while other
	 * exceptions are only printed.
	 */
	public void startLocation(){
		try {
			if (mLocationClient == null) {
				mLocationClient = new LocationClient(context);
				mLocationClient.registerLocationListener(this.bdLocationListener);
				LocationClientOption option = new LocationClientOption();
				if(isGPSMode){
					option.setOpenGps(true);
					option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
				}else {
					option.setOpenGps(false);
					option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
				}
				// Requests gcj02 coordinates, with updates every 2500 ms and the SDK's cache
				// disabled.
				option.setCoorType("gcj02");
				option.disableCache(true);
				option.setEnableSimulateGps(false);
				option.setIgnoreKillProcess(true);
				option.setScanSpan(2500);
				option.setWifiCacheTimeOut(30 * 1000);
				mLocationClient.setLocOption(option);
			}
			mLocationClient.start();
		}catch (SecurityException securityException ){
			FileLog.writeLog(context, securityException.toString());
		}catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Unregisters the listener before stopping and dropping the client, so a later startLocation
	 * registers it again on the new client; the lists keep their contents.
	 */
	public void stopLocation(){
		try {
			if (mLocationClient != null) {
				mLocationClient.unRegisterLocationListener(bdLocationListener);
				mLocationClient.stop();
				mLocationClient = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the live list the listener appends to, not a copy.
	 */
	public ArrayList<BDLocation> getLocationList() {
		return locationList;
	}

	public void setLocationList(ArrayList<BDLocation> locationList) {
		this.locationList = locationList;
	}

	public ArrayList<BDLocation> getCacheLocationList() {
		return cacheLocationList;
	}

	public void setCacheLocationList(ArrayList<BDLocation> cacheLocationList) {
		this.cacheLocationList = cacheLocationList;
	}
}
