/*
 * Carries the settings for one check: boxed Integer values for time, type, enable and photo type,
 * a linked CheckRecord, two boolean flags, and two limit flags each paired with a time. Every
 * member is a plain getter or setter with no logic. The boxed fields start null and throw
 * NullPointerException if unboxed before being set, while the primitives start at false or 0.
 */
package com.minerex.bosshelper.beans;

public class CheckEnable
{
	private Integer time;
	private Integer checkType;
	private Integer enable;
	private Integer photoType;
	private CheckRecord checkRecord;
	//是否已过时间
	private boolean isPassTime = false;
	//是否已在限制打卡时间内
	private boolean isInLimitSignTime = false;
	//是否限制签到
	private int isLimitSignIn;
	//签到限制时间
	private int limitSignInTime;

	//是否限制签出
	private int isLimitSignOut;
	//签出限制时间
	private int limitSignOutTime;

	public Integer getTime()
	{
		return time;
	}

	public void setTime(Integer time)
	{
		this.time = time;
	}

	public Integer getCheckType()
	{
		return checkType;
	}

	public void setCheckType(Integer checkType)
	{
		this.checkType = checkType;
	}

	public Integer getEnable()
	{
		return enable;
	}

	public void setEnable(Integer enable)
	{
		this.enable = enable;
	}

	public Integer getPhotoType()
	{
		return photoType;
	}

	public void setPhotoType(Integer photoType)
	{
		this.photoType = photoType;
	}

	public CheckRecord getCheckRecord()
	{
		return checkRecord;
	}

	public void setCheckRecord(CheckRecord checkRecord)
	{
		this.checkRecord = checkRecord;
	}

	/**
	 * The getter and setter use boolean bean naming, so introspection sees the property as
	 * passTime, not isPassTime.
	 */
	public boolean isPassTime()
	{
		return isPassTime;
	}

	public void setPassTime(boolean isPassTime)
	{
		this.isPassTime = isPassTime;
	}

	public boolean isInLimitSignTime()
	{
		return isInLimitSignTime;
	}

	public void setInLimitSignTime(boolean isInLimitSignTime)
	{
		this.isInLimitSignTime = isInLimitSignTime;
	}

	/**
	 * Returns an int, not a boolean, so callers must compare it with a value; the same holds for
	 * isLimitSignOut. JavaBeans introspection accepts the is prefix only for boolean getters.
	 */
	public int isLimitSignIn()
	{
		return isLimitSignIn;
	}

	public void setLimitSignIn(int isLimitSignIn)
	{
		this.isLimitSignIn = isLimitSignIn;
	}

	public int getLimitSignInTime()
	{
		return limitSignInTime;
	}

	public void setLimitSignInTime(int limitSignInTime)
	{
		this.limitSignInTime = limitSignInTime;
	}

	public int isLimitSignOut()
	{
		return isLimitSignOut;
	}

	public void setLimitSignOut(int isLimitSignOut)
	{
		this.isLimitSignOut = isLimitSignOut;
	}

	public int getLimitSignOutTime()
	{
		return limitSignOutTime;
	}

	public void setLimitSignOutTime(int limitSignOutTime)
	{
		this.limitSignOutTime = limitSignOutTime;
	}
}
