/*
 * Summarizes orders for one product over a period: product id, name, total order count, start and
 * end times, and total amount. Unlike ProductOrderBean, it is not Serializable.
 */
package com.minerex.bosshelper.beans;

public class ProductOrderReport {
	private int ProductID;
	private String Name;
	/**
	 * TotalOrder is an int, so it cannot hold fractional quantities.
	 */
	private int TotalOrder;
	/**
	 * StartingTime and EndingTime are set independently, and nothing checks that the start is not
	 * after the end.
	 */
	private int StartingTime;
	private int EndingTime;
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
	public int getProductID() {
		return ProductID;
	}
	public void setProductID(int productID) {
		ProductID = productID;
	}
	public double getTotalSum() {
		return TotalSum;
	}
	public void setTotalSum(double totalSum) {
		TotalSum = totalSum;
	}
	public int getStartingTime() {
		return StartingTime;
	}
	public void setStartingTime(int startingTime) {
		StartingTime = startingTime;
	}
	
	
}
