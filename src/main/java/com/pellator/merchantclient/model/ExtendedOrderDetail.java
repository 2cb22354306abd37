/*
 * Inherits every OrderDetail field and accessor along with its Serializable support, and adds
 * payment fields reached through setters plus two public fields.
 */
package com.pellator.merchantclient.model;

/**
 * Adds the coupon and discount amounts, pay time and mode, and addition info to OrderDetail.
 */
public class ExtendedOrderDetail extends OrderDetail
{
	/**
	 * The coupon and discount amounts are strings, while payMode is an int that starts at 0.
	 */
	private String couponAmount;
	private String payTime;
	private int payMode;
	private String discountAmount;
	private String additionInfo;
	public String contact;
	/**
	 * Boxed Double, so it stays null until assigned.
	 */
	public Double extraDiscount;
	
	public void setPayMode(int payMode)
	{
		this.payMode = payMode;
	}

	public void setAdditionInfo(String additionInfo)
	{
		this.additionInfo = additionInfo;
	}

	public String getAdditionInfo()
	{
		return additionInfo;
	}

	public void setCouponAmount(String couponAmount)
	{
		this.couponAmount = couponAmount;
	}

	public String getDiscountAmount()
	{
		return discountAmount;
	}

	public void setPayTime(String payTime)
	{
		this.payTime = payTime;
	}
	
	public void setDiscountAmount(String discountAmount)
	{
		this.discountAmount = discountAmount;
	}
}
