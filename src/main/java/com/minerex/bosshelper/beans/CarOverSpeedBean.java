/*
 * Holds one speed-related track event for a device. Time, id, event type and state values are
 * ints, and direction, position, mileage and speed are floats, all behind plain accessors. It is
 * Serializable and made only of primitive fields, so default Java serialization writes every
 * value.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;

public class CarOverSpeedBean implements Serializable
{
	
	/**
	 * Time and id fields are 32-bit ints, so they can hold values up to 2147483647.
	 */
	private int dateField;
	private int datetime;
	private int deviceID;
	private float direction;
	private int endTime;
	private int eventType;
	private int hyper_state;
	/**
	 * latitude and longitude are floats. Near 116 the gap between adjacent floats is about
	 * 0.0000076, so a coordinate such as 116.397128 keeps only about five decimal places.
	 */
	private float latitude;
	private float longitude;
	private float mileage;
	/**
	 * Speed, direction and mileage share float precision, so values read back may differ slightly
	 * in the last digits from the decimal text that was parsed.
	 */
	private float speed;
	private int staticTimethreshold;
	private int static_state;
	private int trackID;
	
	
	
	/**
	 * No constructor is declared, so a new instance starts with every field at 0 until its setters
	 * run.
	 */
	public int getDateField() {
		return dateField;
	}
	public void setDateField(int dateField) {
		this.dateField = dateField;
	}
	public int getDatetime() {
		return datetime;
	}
	public void setDatetime(int datetime) {
		this.datetime = datetime;
	}
	public int getDeviceID() {
		return deviceID;
	}
	public void setDeviceID(int deviceID) {
		this.deviceID = deviceID;
	}
	public float getDirection() {
		return direction;
	}
	public void setDirection(float direction) {
		this.direction = direction;
	}
	public int getEndTime() {
		return endTime;
	}
	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}
	public int getEventType() {
		return eventType;
	}
	public void setEventType(int eventType) {
		this.eventType = eventType;
	}
	public int getHyper_state() {
		return hyper_state;
	}
	public void setHyper_state(int hyper_state) {
		this.hyper_state = hyper_state;
	}
	public float getLatitude() {
		return latitude;
	}
	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}
	public float getLongitude() {
		return longitude;
	}
	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}
	public float getMileage() {
		return mileage;
	}
	public void setMileage(float mileage) {
		this.mileage = mileage;
	}
	public float getSpeed() {
		return speed;
	}
	public void setSpeed(float speed) {
		this.speed = speed;
	}
	public int getStaticTimethreshold() {
		return staticTimethreshold;
	}
	public void setStaticTimethreshold(int staticTimethreshold) {
		this.staticTimethreshold = staticTimethreshold;
	}
	public int getStatic_state() {
		return static_state;
	}
	public void setStatic_state(int static_state) {
		this.static_state = static_state;
	}
	public int getTrackID() {
		return trackID;
	}
	public void setTrackID(int trackID) {
		this.trackID = trackID;
	}
	
	
	
}
