/*
 * Groups one car's values in a single Serializable object, with one getter and one setter for each
 * field. These cover identity, team, driver, work, speed, gas, voltage, oil and mileage. Nothing
 * is computed or checked: each setter stores its argument and each getter returns it. Any range,
 * unit or consistency rule between fields, such as between the gas and voltage figures, must be
 * kept by the code that fills the bean.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;
import java.util.List;

public class CarInfoBean implements Serializable
{

	/**
	 * Int fields default to 0, so a value that was never set cannot be told apart from a real 0.
	 */
	private int eventCount;
	private int channelNum;
	/**
	 * projectID is a String, while teamID, deviceID and userID are ints. Code that matches ids
	 * must compare the first with equals and the others with ==.
	 */
	private String projectID;
	private int teamID;
	private String teamName;
	private int deviceID;
	private int type;
	private String typeName;
	private String licenseID;
	private int userID;
	private String userName;
	private int consumptinoReference;
	private int starttime;
	private int workType;
	private int workState;
	private int overspeed;
	/**
	 * mileage is the only float field, and every other measured figure is an int. Fractional
	 * values for those int fields must be rounded or scaled before they are set.
	 */
	private float mileage;
	private int oilConsumption;
	private int oilPrice;
	private int gasDirection;
	private int gasDelta;
	private int gasParam;
	private int emptyVoltage;
	private int fullVoltage;
	private int staticGasParam;
	private int staticFullVoltage;
	private int currentGas;
	private int maxGas;
	private int voltageGas;
	/**
	 * This string and the other String and List fields without an initializer start as null.
	 */
	private String videoDeviceID;
	
	private String garageDesc;
	/**
	 * This is a raw List with no element type, so callers must cast the elements they read. For
	 * the bean to serialize, the list and its elements must be serializable at that moment.
	 */
	private List statisticsList;
	private String workTypeName;
	private String picURL;
	
	private int gasWatchState;
	
	/**
	 * carName alone starts as an empty string, so getCarName returns "" rather than null until it
	 * is set.
	 */
	private String carName=new String();

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public int getChannelNum() {
		return channelNum;
	}

	public void setChannelNum(int channelNum) {
		this.channelNum = channelNum;
	}

	public int getConsumptinoReference() {
		return consumptinoReference;
	}

	public void setConsumptinoReference(int consumptinoReference) {
		this.consumptinoReference = consumptinoReference;
	}

	public int getCurrentGas() {
		return currentGas;
	}

	public void setCurrentGas(int currentGas) {
		this.currentGas = currentGas;
	}

	public int getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(int deviceID) {
		this.deviceID = deviceID;
	}

	public int getEmptyVoltage() {
		return emptyVoltage;
	}

	public void setEmptyVoltage(int emptyVoltage) {
		this.emptyVoltage = emptyVoltage;
	}

	public int getEventCount() {
		return eventCount;
	}

	public void setEventCount(int eventCount) {
		this.eventCount = eventCount;
	}

	public int getFullVoltage() {
		return fullVoltage;
	}

	public void setFullVoltage(int fullVoltage) {
		this.fullVoltage = fullVoltage;
	}

	public String getGarageDesc() {
		return garageDesc;
	}

	public void setGarageDesc(String garageDesc) {
		this.garageDesc = garageDesc;
	}

	public int getGasDelta() {
		return gasDelta;
	}

	public void setGasDelta(int gasDelta) {
		this.gasDelta = gasDelta;
	}

	public int getGasDirection() {
		return gasDirection;
	}

	public void setGasDirection(int gasDirection) {
		this.gasDirection = gasDirection;
	}

	public int getGasParam() {
		return gasParam;
	}

	public void setGasParam(int gasParam) {
		this.gasParam = gasParam;
	}

	public int getGasWatchState() {
		return gasWatchState;
	}

	public void setGasWatchState(int gasWatchState) {
		this.gasWatchState = gasWatchState;
	}

	public String getLicenseID() {
		return licenseID;
	}

	public void setLicenseID(String licenseID) {
		this.licenseID = licenseID;
	}

	public int getMaxGas() {
		return maxGas;
	}

	public void setMaxGas(int maxGas) {
		this.maxGas = maxGas;
	}

	/**
	 * A float keeps about seven significant digits, so a mileage of 123456.78 is held as
	 * 123456.78125.
	 */
	public float getMileage() {
		return mileage;
	}

	public void setMileage(float mileage) {
		this.mileage = mileage;
	}

	public int getOilConsumption() {
		return oilConsumption;
	}

	public void setOilConsumption(int oilConsumption) {
		this.oilConsumption = oilConsumption;
	}

	public int getOilPrice() {
		return oilPrice;
	}

	public void setOilPrice(int oilPrice) {
		this.oilPrice = oilPrice;
	}

	public int getOverspeed() {
		return overspeed;
	}

	public void setOverspeed(int overspeed) {
		this.overspeed = overspeed;
	}

	public String getPicURL() {
		return picURL;
	}

	public void setPicURL(String picURL) {
		this.picURL = picURL;
	}

	public String getProjectID() {
		return projectID;
	}

	public void setProjectID(String projectID) {
		this.projectID = projectID;
	}

	public int getStarttime() {
		return starttime;
	}

	public void setStarttime(int starttime) {
		this.starttime = starttime;
	}

	public int getStaticFullVoltage() {
		return staticFullVoltage;
	}

	public void setStaticFullVoltage(int staticFullVoltage) {
		this.staticFullVoltage = staticFullVoltage;
	}

	public int getStaticGasParam() {
		return staticGasParam;
	}

	public void setStaticGasParam(int staticGasParam) {
		this.staticGasParam = staticGasParam;
	}

	/**
	 * Returns the stored list itself, so changes made through it change this bean.
	 */
	public List getStatisticsList() {
		return statisticsList;
	}

	/**
	 * Stores the given list reference, so the caller's later changes to that list are seen through
	 * the getter.
	 */
	public void setStatisticsList(List statisticsList) {
		this.statisticsList = statisticsList;
	}

	public int getTeamID() {
		return teamID;
	}

	public void setTeamID(int teamID) {
		this.teamID = teamID;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getVideoDeviceID() {
		return videoDeviceID;
	}

	public void setVideoDeviceID(String videoDeviceID) {
		this.videoDeviceID = videoDeviceID;
	}

	public int getVoltageGas() {
		return voltageGas;
	}

	public void setVoltageGas(int voltageGas) {
		this.voltageGas = voltageGas;
	}

	public int getWorkState() {
		return workState;
	}

	public void setWorkState(int workState) {
		this.workState = workState;
	}

	public int getWorkType() {
		return workType;
	}

	public void setWorkType(int workType) {
		this.workType = workType;
	}

	public String getWorkTypeName() {
		return workTypeName;
	}

	public void setWorkTypeName(String workTypeName) {
		this.workTypeName = workTypeName;
	}
	
	
}
