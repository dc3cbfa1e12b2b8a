/*
 * Holds one product order record: who filled it in, the order name, location, time, client, note,
 * approval comment, picture URL, product id, name and code, state, quantity, amount and unit. It
 * is Serializable without a declared serialVersionUID, so changing the fields changes the computed
 * one. No setter cross-checks any values.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;

public class ProductOrderBean implements Serializable {

	/**
	 * ID and UserID are Strings here, while the product and client ids are ints, so matching them
	 * against int ids needs parsing.
	 */
	private String ID;							//id
	private String UserID;
	/**
	 * FillName, Name and Comment start as non-null String instances, but the other String fields
	 * start as null, so callers need null checks only for those others.
	 */
	private String FillName = new String();     //填写人姓名
	private String Name = new String();			//订单名称								
	/**
	 * Lat and Lon are floats, which carry about seven significant digits. A longitude near 116
	 * keeps a precision of only about 0.00001 degree.
	 */
	private float Lat;							//纬度
	private float Lon;							//经度
	private int TimeStamp;						//时间
	private int ClientID;						//客户Id
	private String ClientName;					//客户名称
	private String Note;						//描叙
	private String Comment = new String();		//审批意见
	private String PicUrl;						//图片链接	
	private int ProductID;						//产品Id
	private String ProductName;					//产品名称
	private int ProductCode;					//产品编码
	/**
	 * State is an int whose meaning is not defined in this class.
	 */
	private int State;							//状态
	/**
	 * Cnt is a float, so it allows fractional quantities. Sum is a double that is set directly,
	 * not computed from Cnt.
	 */
	private float Cnt;							//订货数量
	private double Sum;							//订单金额
	private String Unit;//单位
	
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}	
	public int getTimeStamp() {
		return TimeStamp;
	}
	public void setTimeStamp(int timeStamp) {
		TimeStamp = timeStamp;
	}
	public float getLat() {
		return Lat;
	}
	public void setLat(float lat) {
		Lat = lat;
	}
	public float getLon() {
		return Lon;
	}
	public void setLon(float lon) {
		Lon = lon;
	}
	public float getCnt() {
		return Cnt;
	}
	public void setCnt(float cnt) {
		Cnt = cnt;
	}
	public double getSum() {
		return Sum;
	}
	public void setSum(double sum) {
		Sum = sum;
	}
	public int getClientID() {
		return ClientID;
	}
	public void setClientID(int clientID) {
		ClientID = clientID;
	}
	public String getClientName() {
		return ClientName;
	}
	public void setClientName(String clientName) {
		ClientName = clientName;
	}
	public String getNote() {
		return Note;
	}
	public void setNote(String note) {
		Note = note;
	}
	public String getPicUrl() {
		return PicUrl;
	}
	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}
	
	public String getID() {
		return ID;
	}
	public void setID(String id) {
		ID = id;
	}
	public String getFillName() {
		return FillName;
	}
	public void setFillName(String fillName) {
		FillName = fillName;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public int getProductID() {
		return ProductID;
	}
	public void setProductID(int productID) {
		ProductID = productID;
	}
	public int getProductCode() {
		return ProductCode;
	}
	public void setProductCode(int productCode) {
		ProductCode = productCode;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getComment() {
		return Comment;
	}
	public void setComment(String comment) {
		Comment = comment;
	}
	public String getUnit() {
		return Unit;
	}
	public void setUnit(String unit) {
		Unit = unit;
	}
	
	
	
}
