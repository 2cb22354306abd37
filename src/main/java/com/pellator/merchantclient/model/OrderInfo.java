/*
 * Mutable data holder for one order or list query: shop, product, contact and bank fields plus
 * paging and user values, read and written only through plain getters and setters with no checks
 * or derived values. Most string fields start as "", so getShopName, getProductName, getRemark and
 * getShopCode return an empty string before any setter runs, while getOrderNo, getToken,
 * getNickname and getAvatarUrl return null.
 */
package com.pellator.merchantclient.model;

import com.pellator.merchantclient.message.ServerConfig;

public class OrderInfo {
	String shopName = "";
	String shopCode = "";
	String city = "";
	String productName = "";
	String province = "";
	String address = "";
	String contact = "";
	String phone = "";
	String bankName = "";
	String bankCard = "";
	String startTime = "";
	String endTime = "";
	String remark = "";
	String category = "";
	String brand = "";
	String sku = "";
	/**
	 * Unlike the string fields above it, orderNo has no initializer, so it stays null until
	 * setOrderNo is called.
	 */
	String orderNo;
	/**
	 * Stored as a float, so getAmount returns 0.0 until setAmount runs.
	 */
	float amount = 0.0f;
	String unit = "";
	String spec = "";
	/**
	 * The int fields here default to 0, so getStatus and getTotalCount return 0 on a fresh
	 * instance.
	 */
	private int status;
	private int totalCount;
	/**
	 * The string fields from here down have no initializer and read as null until their setter
	 * runs.
	 */
	private String token;
	private String title;
	private String nickname;
	private String avatarUrl;

	private int pageSize;
	private ServerConfig messageItem;
	// 页码
	private int pageNum = 0;

	/**
	 * Leaves every field at its initializer, so a new instance reports page 0, amount 0 and total
	 * count 0.
	 */
	public OrderInfo() {
	}

	public int getStatus() {
		return this.status;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setMessageItem(ServerConfig messageItem) {
		this.messageItem = messageItem;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPageNum() {
		return this.pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getTotalCount() {
		return this.totalCount;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getNickname() {
		return this.nickname;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAvatarUrl() {
		return this.avatarUrl;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getToken() {
		return this.token;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getOrderNo() {
		return this.orderNo;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public float getAmount() {
		return this.amount;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getShopName() {
		return this.shopName;
	}

	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}

	public String getProductName() {
		return this.productName;
	}

	public String getRemark() {
		return this.remark;
	}

	public String getShopCode() {
		return this.shopCode;
	}
}
