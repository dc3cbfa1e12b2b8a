/*
 * One daily time slot of a working shift, kept as a plain record of boxed Integer fields with
 * getters and setters, where workingShiftId ties the slot to its shift.
 */
package com.minerex.bosshelper.beans.po;

/**
 * 每天的详细时间
 * 
 * 
 */
public class WorkingShiftTimePO {
	/**
	 * id
	 */
	protected Integer id;
	/**
	 * 班次id
	 */
	protected Integer workingShiftId;
	/**
	 * 上班时间
	 */
	protected Integer onduty;
	/**
	 * 下班时间
	 */
	protected Integer offwork;
	/**
	 * 上班拍照类型
	 */
	protected Integer ondutyPhotoType;
	/**
	 * 下班拍照类型
	 */
	protected Integer offworkPhotoType;

	/**
	 * Every field here is a boxed Integer that starts as null, so unboxing any getter's result
	 * into an int before that field is set throws a NullPointerException.
	 */
	protected Integer isRemove;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getWorkingShiftId() {
		return workingShiftId;
	}

	public void setWorkingShiftId(Integer workingShiftId) {
		this.workingShiftId = workingShiftId;
	}

	public Integer getOnduty() {
		return onduty;
	}

	public void setOnduty(Integer onduty) {
		this.onduty = onduty;
	}

	public Integer getOffwork() {
		return offwork;
	}

	public void setOffwork(Integer offwork) {
		this.offwork = offwork;
	}

	public Integer getOndutyPhotoType() {
		return ondutyPhotoType;
	}

	public void setOndutyPhotoType(Integer ondutyPhotoType) {
		this.ondutyPhotoType = ondutyPhotoType;
	}

	public Integer getOffworkPhotoType() {
		return offworkPhotoType;
	}

	public void setOffworkPhotoType(Integer offworkPhotoType) {
		this.offworkPhotoType = offworkPhotoType;
	}

	public Integer getIsRemove() {
		return isRemove;
	}

	public void setIsRemove(Integer isRemove) {
		this.isRemove = isRemove;
	}

}
