/*
 * Holds one alarm notification record as plain public fields, each paired with a getter and setter
 * that read or write it directly with no checks or conversion. Because createTime is a
 * java.util.Date rather than text, whatever fills this object must supply an already parsed date.
 * The two int fields read 0 and the reference fields read null until something assigns them.
 */
package com.garrivik.mrtgapp.Model;

import java.util.Date;

public class AlarmPushData {
	public String id;
	public String alarmType;
	public String title;
	public String content;
	/**
	 * Stays null until assigned; it carries no format of its own, so any text-to-date parsing
	 * happens before the value reaches this field.
	 */
	public Date createTime;
	public int alarmIconId;
	public int repairType;
	public String contractNo;
	public String alarmStatus;
	public String customerId;

	public int getAlarmIconId() {
		return alarmIconId;
	}

	public String getAlarmStatus() {
		return alarmStatus;
	}

	public String getAlarmType() {
		return alarmType;
	}

	public String getContent() {
		return content;
	}

	public String getContractNo() {
		return contractNo;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getId() {
		return id;
	}

	public int getRepairType() {
		return repairType;
	}

	public String getTitle() {
		return title;
	}

	public void setAlarmIconId(int alarmIconId) {
		this.alarmIconId = alarmIconId;
	}

	public void setAlarmStatus(String alarmStatus) {
		this.alarmStatus = alarmStatus;
	}

	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContractNo(String contractNo) {
		this.contractNo = contractNo;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setRepairType(int repairType) {
		this.repairType = repairType;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
