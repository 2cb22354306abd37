package com.pellator.merchantclient.model;

/**
 * Adds brand, model, seat, plate and channel fields to OrderDetail.
 */
public class ExtendedOrderDetail extends OrderDetail
{
	private String brandCode;
	private String modelCode;
	private int seatCount;
	private String plateNumber;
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

	public void setBrandCode(String brandCode)
	{
		this.brandCode = brandCode;
	}

	public String getPlateNumber()
	{
		return plateNumber;
	}

	public void setModelCode(String modelCode)
	{
		this.modelCode = modelCode;
	}
	
	public void setPlateNumber(String plateNumber)
	{
		this.plateNumber = plateNumber;
	}
}
