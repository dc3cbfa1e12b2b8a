/*
 * Pairs a list of LocationNowDepBean entries with a list of LocationNowUserBean entries.
 */
package com.minerex.bosshelper.beans;

import java.util.ArrayList;

public class LocationNowListDataBean {
	/**
	 * Both lists start empty rather than null, so the getters give a usable list unless a setter
	 * stores null. The setters replace the list object instead of copying it.
	 */
	private ArrayList<LocationNowDepBean> depReportList=new ArrayList<LocationNowDepBean>();
	private ArrayList<LocationNowUserBean> userReportList=new ArrayList<LocationNowUserBean>();
	
	public ArrayList<LocationNowDepBean> getDepReportList() {
		return depReportList;
	}
	public void setDepReportList(ArrayList<LocationNowDepBean> depReportList) {
		this.depReportList = depReportList;
	}
	public ArrayList<LocationNowUserBean> getUserReportList() {
		return userReportList;
	}
	public void setUserReportList(ArrayList<LocationNowUserBean> userReportList) {
		this.userReportList = userReportList;
	}
	
}
