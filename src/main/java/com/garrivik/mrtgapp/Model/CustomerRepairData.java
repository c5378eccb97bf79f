/*
 * Holds one repair record as public fields with direct getters and setters, grouping customer,
 * contract, trouble, contact, account-audit and process details. Unlike the alarm record, its
 * createTime and updateTime are kept as raw strings, so no date parsing is needed to fill it. The
 * only accessor with logic is getContactPhone1, which hides a literal "null" text value; every
 * other getter returns its field unchanged, including getContactPhone2, which gets no such
 * mapping.
 */
package com.garrivik.mrtgapp.Model;

public class CustomerRepairData {
	public int id;
	public int customerId;
	public String customerName;
	public String customerAccountNo;
	public String contractAlias;
	public int contractId;
	public String contractNo;
	public String contractCategory;
	public String contractCategoryLabel;
	public String contractType;
	public String troubleType;
	public int createAccountId;
	public String createAccountName;
	/**
	 * Kept as an unparsed string, so callers that need ordering or arithmetic on it must parse it
	 * themselves.
	 */
	public String createTime;
	public int updateAccountId;
	public String updateAccountName;
	public String updateTime;
	public String email;
	public String contactName;
	public String contactPhone1;
	public String contactPhone2;
	public String troubleDescription;
	public String processName;
	public String processStatus;
	public String processDescription;
	/**
	 * Bean-style accessors for this flag are isDelete() and setDelete(boolean), so tools that map
	 * by accessor names see the property as "delete", while tools that read public fields directly
	 * see "isDelete".
	 */
	public boolean isDelete;

	public String getContactName() {
		return contactName;
	}

	public String getContactPhone1() {
		// Maps the text "null" in any letter case to an empty string, so "NULL" or "Null" both
		// give "" and a real number such as "0912" comes back unchanged. Precondition: the field
		// must hold a non-null reference, because equalsIgnoreCase is called on it and a Java null
		// here throws NullPointerException instead of returning "".
		return contactPhone1.equalsIgnoreCase("null") ? "" : contactPhone1;
	}

	public String getContactPhone2() {
		// Returned as stored, so a "null" text value passes through to the caller unlike with the
		// first phone number.
		return contactPhone2;
	}

	public String getContractAlias() {
		return contractAlias;
	}

	public String getContractCategory() {
		return contractCategory;
	}

	public String getContractCategoryLabel() {
		return contractCategoryLabel;
	}

	public int getContractId() {
		return contractId;
	}

	public String getContractNo() {
		return contractNo;
	}

	public String getContractType() {
		return contractType;
	}

	public int getCreateAccountId() {
		return createAccountId;
	}

	public String getCreateAccountName() {
		return createAccountName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getCustomerAccountNo() {
		return customerAccountNo;
	}

	public int getCustomerId() {
		return customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getEmail() {
		return email;
	}

	public int getId() {
		return id;
	}

	public String getProcessDescription() {
		return processDescription;
	}

	public String getProcessName() {
		return processName;
	}

	public String getProcessStatus() {
		return processStatus;
	}

	public String getTroubleDescription() {
		return troubleDescription;
	}

	public String getTroubleType() {
		return troubleType;
	}

	public int getUpdateAccountId() {
		return updateAccountId;
	}

	public String getUpdateAccountName() {
		return updateAccountName;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	/**
	 * Plain read of the flag; it is false unless setDelete or a direct field write changed it.
	 */
	public boolean isDelete() {
		return isDelete;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public void setContactPhone1(String contactPhone1) {
		this.contactPhone1 = contactPhone1;
	}

	public void setContactPhone2(String contactPhone2) {
		this.contactPhone2 = contactPhone2;
	}

	public void setContractAlias(String contractAlias) {
		this.contractAlias = contractAlias;
	}

	public void setContractCategory(String contractCategory) {
		this.contractCategory = contractCategory;
	}

	public void setContractCategoryLabel(String contractCategoryLabel) {
		this.contractCategoryLabel = contractCategoryLabel;
	}

	public void setContractId(int contractId) {
		this.contractId = contractId;
	}

	public void setContractNo(String contractNo) {
		this.contractNo = contractNo;
	}

	public void setContractType(String contractType) {
		this.contractType = contractType;
	}

	public void setCreateAccountId(int createAccountId) {
		this.createAccountId = createAccountId;
	}

	public void setCreateAccountName(String createAccountName) {
		this.createAccountName = createAccountName;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setCustomerAccountNo(String customerAccountNo) {
		this.customerAccountNo = customerAccountNo;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setProcessDescription(String processDescription) {
		this.processDescription = processDescription;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public void setProcessStatus(String processStatus) {
		this.processStatus = processStatus;
	}

	public void setTroubleDescription(String troubleDescription) {
		this.troubleDescription = troubleDescription;
	}

	public void setTroubleType(String troubleType) {
		this.troubleType = troubleType;
	}

	public void setUpdateAccountId(int updateAccountId) {
		this.updateAccountId = updateAccountId;
	}

	public void setUpdateAccountName(String updateAccountName) {
		this.updateAccountName = updateAccountName;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
