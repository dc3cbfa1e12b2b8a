/*
 * Carries one sales order document: ids for client, repertory, salesman and department, delivery
 * and consignee details, and state, user and time fields for sending, approval and verification.
 * Next to the ids it holds display names and summary figures that no method here derives, so
 * whoever fills the object must set them consistently. Every field has a getter and a setter, and
 * only five string setters change their input, by trimming it. Line items arrive as two lists, one
 * of SaleOrderDocDetail and one of SendOrderDocDetail.
 */
package com.minerex.bosshelper.beans;

import java.util.List;

public class SaleOrderDoc {
	private Integer id;

    /**
     * Stored trimmed by setDocCode, so leading or trailing spaces never reach this field through
     * the setter.
     */
    private String docCode;

    private Integer clientId;

    private Integer repertoryId;

    /**
     * Times are kept as Integer, not as a date type; every wrapper field here starts null, so
     * callers must check for null before unboxing.
     */
    private Integer datetime;

    private Integer deliveryTime;

    private Double payment;

    private Integer salesmanId;

    private String consignee;

    private String address;

    private String consigneeTel;

    /**
     * Send state, the sending user id and affirmTime form one group; the numeric codes are not
     * interpreted anywhere in this class.
     */
    private Integer sendState;

    private Integer affirmTime;

    private Integer sendUserId;

    private String remark;

    /**
     * Approval is tracked as a state, the approving user's id and an approval time; the matching
     * approveUserName is a separate field filled independently.
     */
    private Integer approveState;

    private Integer approveUserId;

    private Integer approveTime;
    
    /**
     * Verification mirrors the approval group and adds verificationSum; none of these values is
     * checked against payment here.
     */
    private Integer verificationState;

    private Integer departmentId;
    
    private Integer verificationUserId;

    private Integer verificationTime;
    
    private Double verificationSum;


    /**
     * Detail lists are held by reference: the setter stores the caller's list and the getter
     * returns that same list, so changes made on either side show up in this document.
     */
    private List<SaleOrderDocDetail> saleOrderDocDetails;
    
    private List<SendOrderDocDetail> sendOrderDocDetails;
    
    /**
     * Display names sit next to their ids; changing an id does not update the name, and these name
     * setters store the text untrimmed.
     */
    private String clientName;
    
    private Integer goodsId;
    
    private String   repertoryName;
    
    private String   salesmanName;
    
    private String	 approveUserName;
    
    private String   sendUserName;
    
    /**
     * Summary figures are plain stored values, not sums over the detail lists; an empty or null
     * detail list leaves them as whatever was last set.
     */
    private Double discountPrice;
    private Double finalPrice;
    private Integer typeAmount;
    private Double totalAmount;
    private String telephone;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getDocCode() {
		return docCode;
	}

	public void setDocCode(String docCode) {
		// Null stays null; any other value is trimmed, e.g. "  SO-01 " becomes "SO-01", and a
		// string of only spaces becomes empty rather than null.
		this.docCode = docCode == null ? null : docCode.trim();
	}

	public Integer getClientId() {
		return clientId;
	}

	public void setClientId(Integer clientId) {
		this.clientId = clientId;
	}

	public Integer getRepertoryId() {
		return repertoryId;
	}

	public void setRepertoryId(Integer repertoryId) {
		this.repertoryId = repertoryId;
	}

	public Integer getDatetime() {
		return datetime;
	}

	public void setDatetime(Integer datetime) {
		this.datetime = datetime;
	}

	public Integer getDeliveryTime() {
		return deliveryTime;
	}

	public void setDeliveryTime(Integer deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public Double getPayment() {
		return payment;
	}

	public void setPayment(Double payment) {
		this.payment = payment;
	}

	public Integer getSalesmanId() {
		return salesmanId;
	}

	public void setSalesmanId(Integer salesmanId) {
		this.salesmanId = salesmanId;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		// Trimmed the same way as docCode; address, consigneeTel and remark are the other fields
		// normalised on set.
		this.consignee = consignee == null ? null : consignee.trim();
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address == null ? null : address.trim();
	}

	public String getConsigneeTel() {
		return consigneeTel;
	}

	public void setConsigneeTel(String consigneeTel) {
		this.consigneeTel = consigneeTel == null ? null : consigneeTel.trim();
	}

	public Integer getSendState() {
		return sendState;
	}

	public void setSendState(Integer sendState) {
		this.sendState = sendState;
	}

	public Integer getAffirmTime() {
		return affirmTime;
	}

	public void setAffirmTime(Integer affirmTime) {
		this.affirmTime = affirmTime;
	}

	public Integer getSendUserId() {
		return sendUserId;
	}

	public void setSendUserId(Integer sendUserId) {
		this.sendUserId = sendUserId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark == null ? null : remark.trim();
	}

	public Integer getApproveState() {
		return approveState;
	}

	public void setApproveState(Integer approveState) {
		this.approveState = approveState;
	}

	public Integer getApproveUserId() {
		return approveUserId;
	}

	public void setApproveUserId(Integer approveUserId) {
		this.approveUserId = approveUserId;
	}

	public String getApproveUserName() {
		return approveUserName;
	}

	public void setApproveUserName(String approveUserName) {
		// Unlike the consignee fields, the name is stored exactly as given, surrounding spaces
		// included.
		this.approveUserName = approveUserName;
	}

	public Integer getApproveTime() {
		return approveTime;
	}

	public void setApproveTime(Integer approveTime) {
		this.approveTime = approveTime;
	}

	public List<SaleOrderDocDetail> getSaleOrderDocDetails() {
		return saleOrderDocDetails;
	}

	public void setSaleOrderDocDetails(
			List<SaleOrderDocDetail> saleOrderDocDetails) {
		this.saleOrderDocDetails = saleOrderDocDetails;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getRepertoryName() {
		return repertoryName;
	}

	public void setRepertoryName(String repertoryName) {
		this.repertoryName = repertoryName;
	}

	public String getSalesmanName() {
		return salesmanName;
	}

	public void setSalesmanName(String salesmanName) {
		this.salesmanName = salesmanName;
	}

	public Double getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(Double discountPrice) {
		this.discountPrice = discountPrice;
	}

	public Double getFinalPrice() {
		return finalPrice;
	}

	public void setFinalPrice(Double finalPrice) {
		this.finalPrice = finalPrice;
	}

	public Integer getTypeAmount() {
		return typeAmount;
	}

	public void setTypeAmount(Integer typeAmount) {
		this.typeAmount = typeAmount;
	}

	public Double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(Double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public List<SendOrderDocDetail> getSendOrderDocDetails() {
		return sendOrderDocDetails;
	}

	public void setSendOrderDocDetails(
			List<SendOrderDocDetail> sendOrderDocDetails) {
		this.sendOrderDocDetails = sendOrderDocDetails;
	}

	public String getSendUserName() {
		return sendUserName;
	}

	public void setSendUserName(String sendUserName) {
		this.sendUserName = sendUserName;
	}

	public Integer getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(Integer departmentId) {
		this.departmentId = departmentId;
	}

	public Integer getVerificationState() {
		return verificationState;
	}

	public void setVerificationState(Integer verificationState) {
		this.verificationState = verificationState;
	}

	public Double getVerificationSum() {
		return verificationSum;
	}

	public void setVerificationSum(Double verificationSum) {
		this.verificationSum = verificationSum;
	}

	public Integer getVerificationUserId() {
		return verificationUserId;
	}

	public void setVerificationUserId(Integer verificationUserId) {
		this.verificationUserId = verificationUserId;
	}

	public Integer getVerificationTime() {
		return verificationTime;
	}

	public void setVerificationTime(Integer verificationTime) {
		this.verificationTime = verificationTime;
	}

	public Integer getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(Integer goodsId) {
		this.goodsId = goodsId;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		// Kept apart from consigneeTel and, unlike it, not trimmed.
		this.telephone = telephone;
	}

}
