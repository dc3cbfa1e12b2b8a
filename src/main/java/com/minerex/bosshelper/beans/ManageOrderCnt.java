/*
 * Holds one day label with an order count and a double order sum. Each is set and read on its own,
 * so the sum is not derived from the count.
 */
package com.minerex.bosshelper.beans;

public class ManageOrderCnt {
	private String dayInfo;
	private int orderCnt;
	private double orderSum;
	public String getDayInfo() {
		return dayInfo;
	}
	public void setDayInfo(String dayInfo) {
		this.dayInfo = dayInfo;
	}
	public int getOrderCnt() {
		return orderCnt;
	}
	public void setOrderCnt(int orderCnt) {
		this.orderCnt = orderCnt;
	}
	public double getOrderSum() {
		return orderSum;
	}
	public void setOrderSum(double orderSum) {
		this.orderSum = orderSum;
	}
	
	
}
