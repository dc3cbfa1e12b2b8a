/*
 * Pairs a province id and name with the list of its CityBean entries.
 */
package com.minerex.bosshelper.beans;

import java.util.ArrayList;

public class ProvinceBean {
	private int ProvinceId;
	private String ProvinceName;
	/**
	 * CityList is stored and returned by reference, so changes to the returned list change this
	 * bean. It is null until setCityList is called.
	 */
	private ArrayList<CityBean> CityList;
	
	public int getProvinceId() {
		return ProvinceId;
	}
	public void setProvinceId(int provinceId) {
		ProvinceId = provinceId;
	}
	public String getProvinceName() {
		return ProvinceName;
	}
	public void setProvinceName(String provinceName) {
		ProvinceName = provinceName;
	}
	public ArrayList<CityBean> getCityList() {
		return CityList;
	}
	public void setCityList(ArrayList<CityBean> cityList) {
		CityList = cityList;
	}
	
	
}
