/*
 * Holds a group of WorkBean items under a type string, with a count that is stored separately and
 * is never derived from the list's size.
 */
package com.minerex.bosshelper.beans;

import java.util.LinkedList;

public class WorkBeanGroup {
	private LinkedList<WorkBean> workBeansList;
	private String typeString;
	private int Cnt;

	/**
	 * Only typeString is initialised, so workBeansList stays null until setWorkBeansList is
	 * called, and callers must set it before iterating.
	 */
	public WorkBeanGroup() {
		this.typeString = new String();
	}

	/**
	 * @return Cnt
	 */
	public int getCnt() {
		return Cnt;
	}

	public void setCnt(int cnt) {
		Cnt = cnt;
	}

	/**
	 * @return workBeansList
	 */
	public LinkedList<WorkBean> getWorkBeansList() {
		return workBeansList;
	}

	public void setWorkBeansList(LinkedList<WorkBean> workBeansList) {
		this.workBeansList = workBeansList;
	}

	/**
	 * @return typeString
	 */
	public String getTypeString() {
		return typeString;
	}

	public void setTypeString(String typeString) {
		this.typeString = typeString;
	}
}
