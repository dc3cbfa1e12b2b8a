/*
 * Groups WorkReportBean items under a type string, together with a count that the class stores but
 * does not compute from the list.
 */
package com.minerex.bosshelper.beans;

import java.util.LinkedList;

public class WorkReportBeanGroup {
	private int Cnt;
	private String typeString;

	private LinkedList<WorkReportBean> workReportBeansList;

	public WorkReportBeanGroup() {
		this.typeString = new String();
		// Starting with an empty list lets callers add to or iterate the list at once, as long as
		// no caller replaces it with null.
		this.workReportBeansList = new LinkedList<WorkReportBean>();
	}

	public int getCnt() {
		return Cnt;
	}

	public void setCnt(int cnt) {
		Cnt = cnt;
	}

	public String getTypeString() {
		return typeString;
	}

	public void setTypeString(String typeString) {
		this.typeString = typeString;
	}

	public LinkedList<WorkReportBean> getWorkReportBeansList() {
		return workReportBeansList;
	}

	/**
	 * Stores the given reference without copying it, so later changes made through either
	 * reference are seen by both.
	 */
	public void setWorkReportBeansList(
			LinkedList<WorkReportBean> workReportBeansList) {
		this.workReportBeansList = workReportBeansList;
	}
}
