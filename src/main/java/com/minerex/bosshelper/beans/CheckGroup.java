/*
 * Describes an attendance group as a mutable bean: id and company, name, check type, on-duty and
 * off-work times, photo type, a workweek string, lists of places, check places, flexible worktimes
 * and member users, and a group type. Only setName and setWorkweek change their input, trimming
 * surrounding whitespace and leaving null as null. Every other setter stores its argument as
 * given.
 */
package com.minerex.bosshelper.beans;

import java.util.List;

/**
 * 考勤组
 */
public class CheckGroup
{
	//类型 固定
	public static final int GROUP_TYPE_FIXED = 0;
	//类型 排班
	public static final int GROUP_TYPE_SHIFT = 1;

	/**
	 * id
	 */
	private Integer id;

	/**
	 * 公司id
	 */
	private Integer companyid;

	/**
	 * 考勤组名字
	 */
	private String name;

	/**
	 * 签到类型
	 */
	private Integer checkType;

	/**
	 * 上班时间
	 */
	private Integer onduty;

	/**
	 * 下班时间
	 */
	private Integer offwork;

	/**
	 * 是否拍照
	 */
	private Integer photoType;

	/**
	 * 星期
	 */
	private String workweek;

	/**
	 * 拥有地点<br/>
	 */
	private List<CheckGroupPlace> places;

	/**
	 * 签到地点<br/>
	 */
	private List<CheckPlace> checkPlaceList;

	/**
	 * 弹性时间<br/>
	 */
	private List<FlexibleCheckWorktime> flexibleCheckWorktimes;

	/**
	 * 分组人员<br/>
	 */
	private List<UserInfo> checkGroupUserList;

	/**
	 * 分组类型<br/>
	 * 0:固定，1:排班
	 */
	protected Integer groupType;

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public Integer getCompanyid()
	{
		return companyid;
	}

	public void setCompanyid(Integer companyid)
	{
		this.companyid = companyid;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		// For example, "  Sales " is stored as "Sales", and a null name stays null instead of
		// throwing.
		this.name = name == null ? null : name.trim();
	}

	public Integer getCheckType()
	{
		return checkType;
	}

	public void setCheckType(Integer checkType)
	{
		this.checkType = checkType;
	}

	public Integer getOnduty()
	{
		return onduty;
	}

	public void setOnduty(Integer onduty)
	{
		this.onduty = onduty;
	}

	public Integer getOffwork()
	{
		return offwork;
	}

	public void setOffwork(Integer offwork)
	{
		this.offwork = offwork;
	}

	public Integer getPhotoType()
	{
		return photoType;
	}

	public void setPhotoType(Integer photoType)
	{
		this.photoType = photoType;
	}

	public String getWorkweek()
	{
		return workweek;
	}

	public void setWorkweek(String workweek)
	{
		this.workweek = workweek == null ? null : workweek.trim();
	}

	public List<CheckGroupPlace> getPlaces()
	{
		return places;
	}

	public void setPlaces(List<CheckGroupPlace> places)
	{
		// The list is stored by reference, so later changes the caller makes to it show through
		// getPlaces. The same holds for the other list setters.
		this.places = places;
	}

	public List<CheckPlace> getCheckPlaceList()
	{
		return checkPlaceList;
	}

	public void setCheckPlaceList(List<CheckPlace> checkPlaceList)
	{
		this.checkPlaceList = checkPlaceList;
	}

	public List<FlexibleCheckWorktime> getFlexibleCheckWorktimes()
	{
		return flexibleCheckWorktimes;
	}

	public void setFlexibleCheckWorktimes(List<FlexibleCheckWorktime> flexibleCheckWorktimes)
	{
		this.flexibleCheckWorktimes = flexibleCheckWorktimes;
	}

	public List<UserInfo> getCheckGroupUserList()
	{
		return checkGroupUserList;
	}

	public void setCheckGroupUserList(List<UserInfo> checkGroupUserList)
	{
		this.checkGroupUserList = checkGroupUserList;
	}

	public Integer getGroupType()
	{
		return groupType;
	}

	/**
	 * groupType is protected, so a subclass can write it directly without going through this
	 * setter.
	 */
	public void setGroupType(Integer groupType)
	{
		this.groupType = groupType;
	}
}
