/*
 * Collects one client's identifying details together with order and refund totals for a report
 * row. All fields are boxed, so each getter returns null until it is set, and every setter stores
 * its argument as is. Order and refund figures are kept as separate counts and sums, and no net
 * value is computed here. A caller wanting orders minus refunds must subtract them and handle null
 * first.
 */
package com.minerex.bosshelper.beans;

public class ClientSaleOrderReport {

	/**
	 * Integer and null until set, so auto-unboxing getClientId into an int before it is set throws
	 * NullPointerException.
	 */
	private Integer clientId;

	private String clientCode;
	
	private String address;

	private String clientName;

	private String clientManagerName;

	/**
	 * The bean property is named clientmanagerId, with a lower-case m, so tools that map by
	 * property name need that exact spelling.
	 */
	private Integer clientmanagerId;

	private Integer clientRegionId;

	private String clientRegionName;

	private String clientTypeName;

	private String note;

	private Integer purposeId;

	private String purposeName;
    
    /**
     * Order totals sit beside refund totals; for example, totalOrderSum 500.0 and totalRefundSum
     * 120.0 give a net of 380.0 only when the caller subtracts them.
     */
    private Integer totalOrderCount;

    private Double totalOrderSum;

    private Integer totalRefundCount;

    private Double totalRefundSum;
	
	/**
	 * type is an Integer kept apart from clientTypeName, and neither setter updates the other.
	 */
	private Integer type;
	
	  /**
	   * shouldPrice is set on its own and is not derived from the order or refund sums in this
	   * class.
	   */
	  private Double shouldPrice;

    public Integer getClientId() {
        return clientId;
    }

    public void setClientId(Integer clientId) {
        this.clientId = clientId;
    }

    public String getClientCode() {
        return clientCode;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientManagerName() {
        return clientManagerName;
    }

    public void setClientManagerName(String clientManagerName) {
        this.clientManagerName = clientManagerName;
    }

    public Integer getClientmanagerId() {
        return clientmanagerId;
    }

    public void setClientmanagerId(Integer clientmanagerId) {
        this.clientmanagerId = clientmanagerId;
    }

    public Integer getClientRegionId() {
        return clientRegionId;
    }

    public void setClientRegionId(Integer clientRegionId) {
        this.clientRegionId = clientRegionId;
    }

    public String getClientRegionName() {
        return clientRegionName;
    }

    public void setClientRegionName(String clientRegionName) {
        this.clientRegionName = clientRegionName;
    }

    public String getClientTypeName() {
        return clientTypeName;
    }

    public void setClientTypeName(String clientTypeName) {
        this.clientTypeName = clientTypeName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Integer getPurposeId() {
        return purposeId;
    }

    public void setPurposeId(Integer purposeId) {
        this.purposeId = purposeId;
    }

    public String getPurposeName() {
        return purposeName;
    }

    public void setPurposeName(String purposeName) {
        this.purposeName = purposeName;
    }

    public Integer getTotalOrderCount() {
        return totalOrderCount;
    }

    public void setTotalOrderCount(Integer totalOrderCount) {
        this.totalOrderCount = totalOrderCount;
    }

    public Double getTotalOrderSum() {
        return totalOrderSum;
    }

    public void setTotalOrderSum(Double totalOrderSum) {
        this.totalOrderSum = totalOrderSum;
    }

    public Integer getTotalRefundCount() {
        return totalRefundCount;
    }

    public void setTotalRefundCount(Integer totalRefundCount) {
        this.totalRefundCount = totalRefundCount;
    }

    public Double getTotalRefundSum() {
        return totalRefundSum;
    }

    public void setTotalRefundSum(Double totalRefundSum) {
        this.totalRefundSum = totalRefundSum;
    }

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Double getShouldPrice() {
		return shouldPrice;
	}

	public void setShouldPrice(Double shouldPrice) {
		this.shouldPrice = shouldPrice;
	}
	
	
}
