package com.pellator.merchantclient.model;

/**
 * Adds brand, model, seat, plate and channel fields to OrderDetail.
 */
public class ExtendedOrderDetail extends OrderDetail
{
	private String couponAmount;
	private String modelCode;
	private int seatCount;
	private String discountAmount;
	private String channel;
	public String contact;
	public Double extraDiscount;
	
	public void setSeatCount(int seatCount)
	{
		this.seatCount = seatCount;
	}

	public void setChannel(String channel)
	{
		this.channel = channel;
	}

	public String getChannel()
	{
		return channel;
	}

	public void setCouponAmount(String couponAmount)
	{
		this.couponAmount = couponAmount;
	}

	public String getDiscountAmount()
	{
		return discountAmount;
	}

	public void setModelCode(String modelCode)
	{
		this.modelCode = modelCode;
	}
	
	public void setDiscountAmount(String discountAmount)
	{
		this.discountAmount = discountAmount;
	}
}
