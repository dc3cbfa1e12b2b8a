/*
 * Groups trips under a type label together with a count.
 */
package com.minerex.bosshelper.beans;

import java.util.LinkedList;

public class TripBeanGroup {
	/**
	 * Cnt is stored separately from the list, so it need not equal the list's size; the list stays
	 * null until setTripBeansList is called.
	 */
	private int Cnt;
	private String typeString = new String();
	private LinkedList<TripBean> tripBeansList;
	
	public int getCnt() {
		return Cnt;
	}
	public void setCnt(int cnt) {
		Cnt = cnt;
	}
	public String getTypeString() {
		return typeString;
	}
	public void setTypeString(String typeString) {
		this.typeString = typeString;
	}
	public LinkedList<TripBean> getTripBeansList() {
		return tripBeansList;
	}
	public void setTripBeansList(LinkedList<TripBean> tripBeansList) {
		this.tripBeansList = tripBeansList;
	}

}
