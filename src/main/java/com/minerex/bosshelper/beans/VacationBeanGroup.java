/*
 * Groups vacation beans under a type string along with a Cnt count. Cnt is set on its own and is
 * never derived from the list's size.
 */
package com.minerex.bosshelper.beans;

import java.util.LinkedList;

public class VacationBeanGroup {

	private int Cnt;
	private String typeString = new String();
	/**
	 * The list starts null, and the getter returns the stored list itself, so a caller who changes
	 * it changes this group's contents.
	 */
	private LinkedList<VacationBean> vacationBeansList;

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

	public LinkedList<VacationBean> getVacationBeansList() {
		return vacationBeansList;
	}

	public void setVacationBeansList(LinkedList<VacationBean> vacationBeansList) {
		this.vacationBeansList = vacationBeansList;
	}

}
