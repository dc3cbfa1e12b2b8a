/*
 * Converts latitude and longitude between the earth and mars coordinate systems named by the
 * methods, by adding or subtracting a latitude offset and a longitude offset. Both transform
 * methods first test the bounding box in transform_sino_out_china and return the point unchanged
 * when it lies outside. Inside the box, they evaluate the two offset series at the point's
 * distance from longitude 105 and latitude 35, then turn the results into degrees using the
 * ellipsoid constants. All methods are static and keep no state.
 */
package com.minerex.bosshelper.util;

import com.minerex.bosshelper.beans.GpsPointBean;

public class Mars2Earth {
	

	/**
	 *  长半轴
	 */
	public static final double SEMI_MAJOR_AXIS = 6378245.0;//semi-major axis

	/**
	 *  偏心率平方
	 */
	public static final double ee = 0.00669342162296594323;//eccentricity squared


	/**
	 * 纬度转换
	 * @param x
	 * @param y
	 * @return
	 */
	public static double transform_earth_2_mars_lat(double x, double y) {
		// This is the latitude offset series, a polynomial plus sine terms in x and y, the point's
		// offsets from longitude 105 and latitude 35. The callers scale the result into degrees.
		double lat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		lat += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		lat += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		lat += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return lat;
	}

	/**
	 * 经度转换
	 * @param x
	 * @param y
	 * @return
	 */
	public static double transform_earth_2_mars_lng(double x, double y) {
		double lng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		lng += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		lng += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		lng += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return lng;
	}


	/**
	 * 火星转地球
	 * @param lat
	 * @param lng
	 * @return
	 */
	public static GpsPointBean transform_mars_2_earth(double lat, double lng) {
		// Points outside the box are returned as given; for example, (40, 150) is outside because
		// its longitude exceeds 137.8347.
		if (transform_sino_out_china(lat, lng)) {
			return new GpsPointBean(lat,lng);
		}
		double x = lng - 105.0;//经度
		double y = lat - 35.0;//纬度

		// The offset is evaluated at the input point itself, not at the unknown earth point, so
		// one forward offset is subtracted and the round trip with transform_earth_2_mars is only
		// approximate.
		double dLat = transform_earth_2_mars_lat(x, y);
		double dLng = transform_earth_2_mars_lng(x, y);
		double radLat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - ee * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// The divisors turn the offsets into degrees. Latitude uses the meridian radius
		// a(1-ee)/(1-ee·sin²φ)^1.5, and longitude uses the parallel radius a·cosφ/√(1-ee·sin²φ),
		// where magic holds 1-ee·sin²φ.
		lat = lat - (dLat * 180.0) / ((SEMI_MAJOR_AXIS * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
		lng = lng - (dLng * 180.0) / (SEMI_MAJOR_AXIS / sqrtMagic * Math.cos(radLat) * Math.PI);

		return new GpsPointBean(lat,lng);
	}
	
	
	/**
	 * 地球转火星
	 * @param lat
	 * @param lng
	 * @return
	 */
	public static GpsPointBean transform_earth_2_mars(double lat, double lng) {
		if (transform_sino_out_china(lat, lng)) {
			return new GpsPointBean(lat,lng);
		}
		double x = lng - 105.0;//经度
		double y = lat - 35.0;//纬度

		double dLat = transform_earth_2_mars_lat(x, y);
		double dLng = transform_earth_2_mars_lng(x, y);
		double radLat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - ee * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// These are the same offsets as in transform_mars_2_earth, added instead of subtracted.
		lat = lat + (dLat * 180.0) / ((SEMI_MAJOR_AXIS * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
		lng = lng + (dLng * 180.0) / (SEMI_MAJOR_AXIS / sqrtMagic * Math.cos(radLat) * Math.PI);

		return new GpsPointBean(lat,lng);
	}
	
	/**判断是 国内 经纬度
	 * @param lat
	 * @param lng
	 * @return
	 */
	public static boolean isInChina(double lat, double lng) {
		// Tests a box from latitude 3 to 54 and longitude 73 to 136, bounds included; the
		// transforms use the wider box in transform_sino_out_china instead.
		if(lat <= 54 && lat >= 3 && lng <= 136 && lng >= 73)  
			return true;
		else 
			return false;
	}
	
	/**判断是 国际 经纬度
	 * @param lat
	 * @param lng
	 * @return
	 */
	public static boolean transform_sino_out_china(double lat, double lng) {
		// Returns true when the point lies outside longitude 72.004 to 137.8347 or latitude 0.8293
		// to 55.8271; points on the bounds count as inside.
		if (lng < 72.004 || lng > 137.8347) {
			return true;
		}
		if (lat < 0.8293 || lat > 55.8271) {
			return true;
		}
		return false;
	}
}
