/*
 * Pairs a date value with CheckRecord entries, kept both as one flat list and as a list of lists.
 * The class only stores and returns these references.
 */
package com.minerex.bosshelper.beans;

import java.util.ArrayList;

public class DailyCheckRecord {
	
	/**
	 * Boxed Integer, so it is null until setDate is called.
	 */
	private Integer date;
	private ArrayList<CheckRecord> checkRecordList;
	private ArrayList<ArrayList<CheckRecord>> newCheckRecordList;
	
	public ArrayList<CheckRecord> getCheckRecordList() {
		return checkRecordList;
	}
	public void setCheckRecordList(ArrayList<CheckRecord> checkRecordList) {
		this.checkRecordList = checkRecordList;
	}
	public Integer getDate() {
		return date;
	}
	public void setDate(Integer date) {
		this.date = date;
	}
	public ArrayList<ArrayList<CheckRecord>> getNewCheckRecordList() {
		return newCheckRecordList;
	}
	public void setNewCheckRecordList(
			ArrayList<ArrayList<CheckRecord>> newCheckRecordList) {
		this.newCheckRecordList = newCheckRecordList;
	}

}
