/*
 * Holds one client's order totals over a time window: a name, an order count, a total sum, and
 * start and end times as ints. It is Serializable with a fixed serialVersionUID of 1L, so
 * serialized forms stay readable while the fields remain compatible.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;

public class ClientOrderReport implements Serializable {
	private String Name;
	  private int TotalOrder;
	  /**
	   * StartingTime and EndingTime are plain ints, and nothing checks that the start is not after
	   * the end.
	   */
	  private int EndingTime;
	  private int ClientID;
	  private double TotalSum;
	  private int StartingTime;
	  
	  private static final long serialVersionUID = 1L;

	  public String getName()
	  {
	    return this.Name;
	  }
	  public void setName(String name) {
	    this.Name = name;
	  }
	  public int getTotalOrder() {
	    return this.TotalOrder;
	  }
	  public void setTotalOrder(int totalOrder) {
	    this.TotalOrder = totalOrder;
	  }
	  public int getEndingTime() {
	    return this.EndingTime;
	  }
	  public void setEndingTime(int endingTime) {
	    this.EndingTime = endingTime;
	  }
	  public int getClientID() {
	    return this.ClientID;
	  }
	  public void setClientID(int clientID) {
	    this.ClientID = clientID;
	  }

	  public double getTotalSum() {
	    return this.TotalSum;
	  }

	  /**
	   * The int argument is widened to the double field, so a total set here has no fractional
	   * part; for example, 1999 is stored as 1999.0.
	   */
	  public void setTotalSum(int totalSum) {
	    this.TotalSum = totalSum;
	  }
	  
	 
	  public int getStartingTime()
	  {
	    return this.StartingTime;
	  }
	  public void setStartingTime(int startingTime) {
	    this.StartingTime = startingTime;
	  }
	}
