/*
 * Groups daily report entries under a label, with a count and the list of child entries.
 */
package com.minerex.bosshelper.beans;

import java.util.ArrayList;

public class NoSubmitDailyReportGroupBean {

	//未提交的日报
	private int count;
	/**
	 * count is stored on its own and is not taken from childBeans.size(), so callers must keep the
	 * two in step themselves.
	 */
	private String typeString;
	/**
	 * The list is stored and returned by reference, so changes to the returned list change this
	 * bean. It is null until setChildBeans is called.
	 */
	private ArrayList<NoSubmitDailyReportChildBean> childBeans;
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getTypeString() {
		return typeString;
	}
	public void setTypeString(String typeString) {
		this.typeString = typeString;
	}
	public ArrayList<NoSubmitDailyReportChildBean> getChildBeans() {
		return childBeans;
	}
	public void setChildBeans(ArrayList<NoSubmitDailyReportChildBean> childBeans) {
		this.childBeans = childBeans;
	}
	
	
}
