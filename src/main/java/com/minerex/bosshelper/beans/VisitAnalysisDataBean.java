/*
 * Summarises visit results: a result string, counts of missed visits, total clients, visited
 * clients and total visits, plus a per-user list of UserVisitDataBean. The counts are stored as
 * given and are not computed from the list.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serialization has no explicit serialVersionUID and writes the list too, so it succeeds only if
 * each UserVisitDataBean in the list is serializable.
 */
public class VisitAnalysisDataBean implements Serializable {

	private String actionResult;
	/**
	 * No check ties the counts together; for example, visitClientCnt may exceed totalClientCnt if
	 * it is set that way.
	 */
	private int missTotalCount;
	private int totalClientCnt;
	/**
	 * The list stays null until set, and the getter returns the same instance it holds.
	 */
	private ArrayList<UserVisitDataBean> userVisitList;
	private int visitClientCnt;
	private int visitTotalCount;

	public String getActionResult() {
		return actionResult;
	}

	public void setActionResult(String actionResult) {
		this.actionResult = actionResult;
	}

	public int getMissTotalCount() {
		return missTotalCount;
	}

	public void setMissTotalCount(int missTotalCount) {
		this.missTotalCount = missTotalCount;
	}

	public int getTotalClientCnt() {
		return totalClientCnt;
	}

	public void setTotalClientCnt(int totalClientCnt) {
		this.totalClientCnt = totalClientCnt;
	}

	public ArrayList<UserVisitDataBean> getUserVisitList() {
		return userVisitList;
	}

	public void setUserVisitList(ArrayList<UserVisitDataBean> userVisitList) {
		this.userVisitList = userVisitList;
	}

	public int getVisitClientCnt() {
		return visitClientCnt;
	}

	public void setVisitClientCnt(int visitClientCnt) {
		this.visitClientCnt = visitClientCnt;
	}

	public int getVisitTotalCount() {
		return visitTotalCount;
	}

	public void setVisitTotalCount(int visitTotalCount) {
		this.visitTotalCount = visitTotalCount;
	}

}
