/*
 * Models a province with its list of cities, each city a name and a code, as an item for a picker
 * from the bigkoo pickerview library. The province name is returned by getName, getPickerViewText
 * and toString alike, so the picker and any string conversion show the same text.
 */
package com.minerex.bosshelper.beans;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class JsonBean implements IPickerViewData {

    /**
	 * ProvinceName : 北京
	 * CityList : [{"CityName":"北京","CityCode":"110100"}]
	 */

	private String ProvinceName;
	private List<CityBean> CityList;

	public String getName() {
		return ProvinceName;
	}

	public void setName(String name) {
		this.ProvinceName = name;
	}

	public List<CityBean> getCityList() {
		return CityList;
	}

	public void setCityList(List<CityBean> cityList) {
		CityList = cityList;
	}
	@Override
	public String getPickerViewText() {
		return ProvinceName;
	}
	
	
	public String toString(){
		return ProvinceName;
	}
	
	
	/**
	 * Static nested class, so a city can be built without an enclosing province object.
	 */
	public static class CityBean {
		
		/**
		 * CityName : 北京
		 * CityCode : 110100
		 */

		private String CityName;
		private String CityCode;
		
		public String getName() {
			return CityName;
		}

		public void setName(String name) {
			this.CityName = name;
		}
		
		public String getCityCode() {
			return CityCode;
		}

		public void setCityCode(String cityCode) {
			CityCode = cityCode;
		}


    }

}
