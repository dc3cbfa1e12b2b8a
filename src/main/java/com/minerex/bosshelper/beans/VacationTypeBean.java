/*
 * Pairs a company id with a vacation type's id and name, using lowercase field names and plain
 * accessors.
 */
package com.minerex.bosshelper.beans;

public class VacationTypeBean {

	private int companyid;
	private int vactypeId;
	private String vactypeName;

	public int getCompanyid() {
		return companyid;
	}

	public void setCompanyid(int companyid) {
		this.companyid = companyid;
	}

	public int getVactypeId() {
		return vactypeId;
	}

	public void setVactypeId(int vactypeId) {
		this.vactypeId = vactypeId;
	}

	public String getVactypeName() {
		return vactypeName;
	}

	public void setVactypeName(String vactypeName) {
		this.vactypeName = vactypeName;
	}

}
