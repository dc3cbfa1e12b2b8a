/*
 * Pairs an integer city code with a city name; the name starts null and the code 0.
 */
package com.minerex.bosshelper.beans;

public class CityBean {

	private int CityCode;
	private String CityName;

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public int getCityCode() {
		return CityCode;
	}

	public void setCityCode(int cityCode) {
		CityCode = cityCode;
	}

}
