/*
 * Holds one vehicle tracking sample as a mutable value object: device identity, position, motion,
 * fuel, power and a set of integer state codes, plus a free-text location string. Every field is
 * private with a plain getter and setter, and no setter checks or converts its argument, so the
 * object carries whatever the caller or a deserializer puts in. Instances are Serializable but
 * declare no serialVersionUID, so Java computes one from the class shape; adding, removing or
 * retyping a field changes that id, and instances serialized earlier then fail to read back.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;

public class CarTrackBean implements Serializable
{

	/**
	 * The state fields here and below are raw int codes, with no constants or checks in this
	 * class. A bean that was never filled reads 0 for each of them, and callers cannot tell that
	 * apart from a received 0.
	 */
	private int accState;
	private int available;
	private int courseState;
	/**
	 * currentGas and maxGas are set independently, and nothing keeps currentGas at or below
	 * maxGas. A ratio computed from them must guard against maxGas being 0.
	 */
	private int currentGas;
	/**
	 * Stored as a 32-bit int, so whatever time unit the sender uses must fit in that range.
	 */
	private int datetime;
	private int deviceID;
	private int deviceType;
	private float direction;
	private int distance;
	private int enclosureState;
	private int gasState;
	private int gpsState;
	/**
	 * latitude/longitude and marsLat/marsLong are two separate coordinate pairs with their own
	 * setters. Updating one pair does not touch the other, so a caller that moves the point must
	 * set both.
	 */
	private double latitude;
	private double longitude;
	private double marsLat;
	private double marsLong;
	private int maxGas;
	private int online;
	private int overspeedState;
	private int powerType;
	private float powerVoltage;
	private int reservoirState;
	private float signalIntensity;
	private float speed;
	private int staticState;
	private int trackID;
	private int type;
	private int workState;
	// 地点
	private String locationStr = new String();

	public int getAccState()
	{
		return accState;
	}

	public void setAccState(int accState)
	{
		this.accState = accState;
	}

	public int getAvailable()
	{
		return available;
	}

	public void setAvailable(int available)
	{
		this.available = available;
	}

	public int getCourseState()
	{
		return courseState;
	}

	public void setCourseState(int courseState)
	{
		this.courseState = courseState;
	}

	public int getCurrentGas()
	{
		return currentGas;
	}

	public void setCurrentGas(int currentGas)
	{
		this.currentGas = currentGas;
	}

	public int getDatetime()
	{
		return datetime;
	}

	public void setDatetime(int datetime)
	{
		this.datetime = datetime;
	}

	public int getDeviceID()
	{
		return deviceID;
	}

	public void setDeviceID(int deviceID)
	{
		this.deviceID = deviceID;
	}

	public int getDeviceType()
	{
		return deviceType;
	}

	public void setDeviceType(int deviceType)
	{
		this.deviceType = deviceType;
	}

	public float getDirection()
	{
		return direction;
	}

	public void setDirection(float direction)
	{
		this.direction = direction;
	}

	public int getDistance()
	{
		return distance;
	}

	public void setDistance(int distance)
	{
		this.distance = distance;
	}

	public int getEnclosureState()
	{
		return enclosureState;
	}

	public void setEnclosureState(int enclosureState)
	{
		this.enclosureState = enclosureState;
	}

	public int getGasState()
	{
		return gasState;
	}

	public void setGasState(int gasState)
	{
		this.gasState = gasState;
	}

	public int getGpsState()
	{
		return gpsState;
	}

	public void setGpsState(int gpsState)
	{
		this.gpsState = gpsState;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public String getLocationStr()
	{
		return locationStr;
	}

	/**
	 * locationStr starts as an empty string rather than null. Passing null here replaces that
	 * default, so getLocationStr can then return null.
	 */
	public void setLocationStr(String locationStr)
	{
		this.locationStr = locationStr;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	public double getMarsLat()
	{
		return marsLat;
	}

	public void setMarsLat(double marsLat)
	{
		this.marsLat = marsLat;
	}

	public double getMarsLong()
	{
		return marsLong;
	}

	public void setMarsLong(double marsLong)
	{
		this.marsLong = marsLong;
	}

	public int getMaxGas()
	{
		return maxGas;
	}

	public void setMaxGas(int maxGas)
	{
		this.maxGas = maxGas;
	}

	public int getOnline()
	{
		return online;
	}

	public void setOnline(int online)
	{
		this.online = online;
	}

	public int getOverspeedState()
	{
		return overspeedState;
	}

	public void setOverspeedState(int overspeedState)
	{
		this.overspeedState = overspeedState;
	}

	public int getPowerType()
	{
		return powerType;
	}

	public void setPowerType(int powerType)
	{
		this.powerType = powerType;
	}

	public float getPowerVoltage()
	{
		return powerVoltage;
	}

	public void setPowerVoltage(float powerVoltage)
	{
		this.powerVoltage = powerVoltage;
	}

	public int getReservoirState()
	{
		return reservoirState;
	}

	public void setReservoirState(int reservoirState)
	{
		this.reservoirState = reservoirState;
	}

	public float getSignalIntensity()
	{
		return signalIntensity;
	}

	public void setSignalIntensity(float signalIntensity)
	{
		this.signalIntensity = signalIntensity;
	}

	public float getSpeed()
	{
		return speed;
	}

	public void setSpeed(float speed)
	{
		this.speed = speed;
	}

	public int getStaticState()
	{
		return staticState;
	}

	public void setStaticState(int staticState)
	{
		this.staticState = staticState;
	}

	public int getTrackID()
	{
		return trackID;
	}

	public void setTrackID(int trackID)
	{
		this.trackID = trackID;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getWorkState()
	{
		return workState;
	}

	public void setWorkState(int workState)
	{
		this.workState = workState;
	}

}
