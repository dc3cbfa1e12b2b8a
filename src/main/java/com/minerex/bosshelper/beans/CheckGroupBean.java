/*
 * Groups a display count string, an integer count and an ArrayList of CheckClildBean items.
 * Nothing links groupCount or countString to the list's size, so callers must keep them in step.
 */
package com.minerex.bosshelper.beans;

import java.util.ArrayList;

public class CheckGroupBean
{

	private String countString;
	private int groupCount;
	private ArrayList<CheckClildBean> checkClildBeans;

	public String getCountString()
	{
		return countString;
	}

	public void setCountString(String countString)
	{
		this.countString = countString;
	}

	public int getGroupCount()
	{
		return groupCount;
	}

	public void setGroupCount(int groupCount)
	{
		this.groupCount = groupCount;
	}

	public ArrayList<CheckClildBean> getCheckClildBeans()
	{
		return checkClildBeans;
	}

	public void setCheckClildBeans(ArrayList<CheckClildBean> checkClildBeans)
	{
		this.checkClildBeans = checkClildBeans;
	}

}
