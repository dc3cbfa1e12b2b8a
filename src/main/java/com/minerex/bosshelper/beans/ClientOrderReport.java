package com.minerex.bosshelper.beans;

import java.io.Serializable;

/**
 * Per-client order summary over a StartingTime to EndingTime range. Serializable, with a fixed
 * version id.
 */
public class ClientOrderReport implements Serializable {
	private String Name;
	  private int TotalOrder;
	  private int EndingTime;
	  private int ClientID;
	  private double TotalSum;
	  private int StartingTime;
	  
	  /**
	   * Keeping this at 1L lets data written under this id be read while the fields stay
	   * compatible.
	   */
	  private static final long serialVersionUID = 1L;

	  public String getName()
	  {
	    return this.Name;
	  }
	  public void setName(String paramString) {
	    this.Name = paramString;
	  }
	  public int getTotalOrder() {
	    return this.TotalOrder;
	  }
	  public void setTotalOrder(int paramInt) {
	    this.TotalOrder = paramInt;
	  }
	  public int getEndingTime() {
	    return this.EndingTime;
	  }
	  public void setEndingTime(int paramInt) {
	    this.EndingTime = paramInt;
	  }
	  public int getClientID() {
	    return this.ClientID;
	  }
	  public void setClientID(int paramInt) {
	    this.ClientID = paramInt;
	  }

	  public double getTotalSum() {
	    return this.TotalSum;
	  }

	  /**
	   * The int argument is widened to double when stored, so 1500 is held as 1500.0.
	   */
	  public void setTotalSum(int paramInt) {
	    this.TotalSum = paramInt;
	  }
	  
	 
	  public int getStartingTime()
	  {
	    return this.StartingTime;
	  }
	  public void setStartingTime(int paramInt) {
	    this.StartingTime = paramInt;
	  }
	}
