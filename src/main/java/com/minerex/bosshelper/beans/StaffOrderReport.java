/*
 * Summarises one user's orders: an order count and a total sum between a starting time and an
 * ending time, stored without any calculation.
 */
package com.minerex.bosshelper.beans;

public class StaffOrderReport {
	private int UserID;
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int userID) {
		UserID = userID;
	}
	public double getTotalSum() {
		return TotalSum;
	}

	private String Name;
	private int TotalOrder;
	private int EndingTime;
	private int StartingTime;
	private double TotalSum;
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public int getTotalOrder() {
		return TotalOrder;
	}
	public void setTotalOrder(int totalOrder) {
		TotalOrder = totalOrder;
	}
	public int getEndingTime() {
		return EndingTime;
	}
	public void setEndingTime(int endingTime) {
		EndingTime = endingTime;
	}
	/**
	 * The int argument is widened on assignment to the double field, e.g. 1250 is stored as 1250.0
	 * and getTotalSum returns it that way.
	 */
	public void setTotalSum(int totalSum) {
		TotalSum = totalSum;
	}
	public int getStartingTime() {
		return StartingTime;
	}
	public void setStartingTime(int startingTime) {
		StartingTime = startingTime;
	}
}
