/*
 * Holds one client count paired with a day label string, through plain getters and setters with no
 * checks.
 */
package com.minerex.bosshelper.beans;

public class IncreaseClientInfoBean {
	private int clientCnt;
	private String dayInfo;
	public int getClientCnt() {
		return clientCnt;
	}
	public void setClientCnt(int clientCnt) {
		this.clientCnt = clientCnt;
	}
	public String getDayInfo() {
		return dayInfo;
	}
	public void setDayInfo(String dayInfo) {
		this.dayInfo = dayInfo;
	}
	
	
	
}
