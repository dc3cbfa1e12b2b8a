/*
 * Describes a product by code, owning company id, name, record id and unit text, as plain mutable
 * fields with no validation.
 */
package com.minerex.bosshelper.beans;

// 产品实体
public class ProductInfoBean {
	/**
	 * ProductCode is kept separate from ID, and nothing here makes either one unique.
	 */
	private int ProductCode;	
	private int CompanyID;
	private String ProductName;
	private int ID;
	private String Unit;//单位
	
	

	public int getProductCode() {
		return ProductCode;
	}
	public void setProductCode(int productCode) {
		ProductCode = productCode;
	}
	public int getCompanyID() {
		return CompanyID;
	}
	public void setCompanyID(int companyID) {
		CompanyID = companyID;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public int getID() {
		return ID;
	}
	public void setID(int id) {
		ID = id;
	}
	public String getUnit() {
		return Unit;
	}
	public void setUnit(String unit) {
		Unit = unit;
	}
	

	

	
	
	
}
