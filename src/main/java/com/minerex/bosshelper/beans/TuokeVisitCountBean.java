/*
 * Ties one client, by id, name and CPurTendency value, to a visit count and the matching list of
 * ComeVisitBean records.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;
import java.util.LinkedList;

public class TuokeVisitCountBean implements Serializable {
	
	private int ClientID;
	public int getClientID() {
		return ClientID;
	}
	public void setClientID(int clientID) {
		ClientID = clientID;
	}
	public int getCPurTendency() {
		return CPurTendency;
	}
	public void setCPurTendency(int cPurTendency) {
		CPurTendency = cPurTendency;
	}
	/**
	 * Starts as an empty non-null String, so getClientName needs no null check unless null is set.
	 */
	private String ClientName=new String();
	private int CPurTendency;
	public String getClientName() {
		return ClientName;
	}
	public void setClientName(String clientName) {
		ClientName = clientName;
	}
	
	/** 拜访总数 **/
	private int ComeVisitCnt;

	/** 拜访记录 **/
	private LinkedList<ComeVisitBean> ComeVisitList;
	/**
	 * The count and the list are set independently; nothing keeps ComeVisitCnt equal to the list's
	 * size.
	 */
	public int getComeVisitCnt() {
		return ComeVisitCnt;
	}
	public void setComeVisitCnt(int comeVisitCnt) {
		ComeVisitCnt = comeVisitCnt;
	}
	public LinkedList<ComeVisitBean> getComeVisitList() {
		return ComeVisitList;
	}
	public void setComeVisitList(LinkedList<ComeVisitBean> comeVisitList) {
		ComeVisitList = comeVisitList;
	}
}
