/*
 * Holds one order, mixing private fields behind accessors with many public fields that are set
 * directly. type selects the order kind: isMonthly tests 1 and isDaily tests 3. fillDailyFields
 * copies daily rental charges, insurance choices and driver contact from a JSON object, and does
 * so only for daily orders. The class is Serializable and is the base of ExtendedOrderDetail.
 */
package com.pellator.merchantclient.model;

import java.io.Serializable;

import org.json.JSONObject;

import com.pellator.merchantclient.order.OrderStatus;
import com.pellator.merchantclient.util.DataUtils;
import com.pellator.merchantclient.util.StringUtils;

public class OrderDetail implements Serializable
{
	/**
	 * These code and text fields start as empty strings rather than null, unlike payAmount,
	 * orderTime, headerImage and productCode.
	 */
	private String orderState = "";
	private String payAmount;
	private String orderCode = "";
	/**
	 * The header image width and height are stored as ints alongside the headerImage string.
	 */
	private int seqId;
	private int headerImageWidth;
	/**
	 * type starts at 0, which neither isMonthly nor isDaily matches.
	 */
	public int type = 0;
	private int headerImageHeight;
	private String orderTime;
	private String clientOrderCode = "";
	private String headerImage;
	private int productCount;
	private String iconUrl = "";
	private String merchantCode = "";
	private String productName = "";
	private String memberCode = "";
	private String orderStateDesc = "";
	public String memo = "";
	public String beginTime;
	public String endTime;
	public String needPayAmount;
	public String totalAmount;
	public String ticketVisitDate;
	public String merchantName;
	public int allowRefund;
	public int orderInvalid;
	/**
	 * Boxed Double, so it is null until assigned, while the daily amounts below are primitive
	 * doubles that start at 0.
	 */
	public Double productPrice;
	private String productCode;
	public String refusalReason;
	public String ticketCouponCode;
	public boolean ticketed;
	public String introducerPlateNumber;
	public String introducerPhoneNumber;
	public int needMerchantConfirm;
	public int ticketSource;
	public String pickupAddress;
	public int needConsumeConfirm;
	public boolean isTickets;
	public boolean merchantDeleted;
	public String carModel;
	public String driverName;
	public String driverPhone;
	/**
	 * The daily charges, insurance flags and driver fields are filled by fillDailyFields.
	 */
	public double nightGetCarAmount;
	public double nightReturnCarAmount;
	public double serviceAmount;
	public double baseInsuranceAmount;
	public double thirdInsuranceAmount;
	public boolean baseInsuranceSelected;
	public boolean thirdInsuranceSelected;
	public int thirdInsuranceSelectedCode;
	public String returnAddress;
	public String contactPhone;
	public String description;
	public CarRentalOrder detail;
	public double price;
	public int acceptanceOrRefusal;
	public OrderStatus orderStatus;
	public boolean allowRenewal;
	public int count = 0;
	public int days = 0;
	
	public String getPayAmount()
	{
		return payAmount;
	}

	public void fillDailyFields(JSONObject order)
	{
		// Must run after type is set: for a null object or a non-daily order it returns without
		// touching any field, so those fields keep their defaults of 0, false and null.
		if(order == null || !isDaily())
			return;
		
		// Each value is read with opt, so a missing key passes null to the DataUtils converter
		// instead of throwing.
		nightGetCarAmount = DataUtils.toDouble(order.opt("DailyNightGetCarAmount"));
		nightReturnCarAmount = DataUtils.toDouble(order.opt("DailyNightReturnCarAmount"));
		serviceAmount = DataUtils.toDouble(order.opt("DailyServiceAmount"));
		baseInsuranceAmount = DataUtils.toDouble(order.opt("DailyBaseInsuranceAmount"));
		thirdInsuranceAmount = DataUtils.toDouble(order.opt("DailyThirdInsuranceAmount"));
		baseInsuranceSelected = DataUtils.toBoolean(order.opt("DailyIsBaseInsuranceSelected"));
		thirdInsuranceSelected = DataUtils.toBoolean(order.opt("DailyIsThirdInsuranceSelected"));
		// The same DailyIsThirdInsuranceSelected key is read again, this time converted to an int.
		thirdInsuranceSelectedCode = DataUtils.toInt(order.opt("DailyIsThirdInsuranceSelected"));
		// optString gives an empty string, not null, for a missing key.
		driverName = order.optString("DriverName");
		driverPhone = order.optString("DriverPhone");
	}

	public String getOrderState()
	{
		return orderState;
	}

	public void setPayAmount(String payAmount)
	{
		this.payAmount = payAmount;
	}

	public void setSeqId(int seqId)
	{
		this.seqId = seqId;
	}

	public void setHeaderImageHeight(int headerImageHeight)
	{
		this.headerImageHeight = headerImageHeight;
	}

	public void setOrderState(String orderState)
	{
		this.orderState = orderState;
	}

	public String getOrderCode()
	{
		return orderCode;
	}

	public void setOrderCode(String orderCode)
	{
		this.orderCode = orderCode;
	}

	public void setHeaderImageWidth(int headerImageWidth)
	{
		this.headerImageWidth = headerImageWidth;
	}

	public String getOrderTime()
	{
		return orderTime;
	}

	public void setClientOrderCode(String clientOrderCode)
	{
		this.clientOrderCode = clientOrderCode;
	}

	public void setProductCount(int productCount)
	{
		this.productCount = productCount;
	}

	public String getHeaderImage()
	{
		return headerImage;
	}

	public void setIconUrl(String iconUrl)
	{
		this.iconUrl = iconUrl;
	}

	public String getMerchantCode()
	{
		return merchantCode;
	}

	public void setOrderTime(String orderTime)
	{
		this.orderTime = orderTime;
	}

	public String getProductName()
	{
		return productName;
	}

	public void setHeaderImage(String headerImage)
	{
		this.headerImage = headerImage;
	}

	public String getMemberCode()
	{
		return memberCode;
	}

	public void setMerchantCode(String merchantCode)
	{
		this.merchantCode = merchantCode;
	}

	public String getOrderStateDesc()
	{
		return orderStateDesc;
	}

	public void setProductName(String productName)
	{
		this.productName = productName;
	}

	public String getProductCode()
	{
		return productCode;
	}

	public void setMemberCode(String memberCode)
	{
		this.memberCode = memberCode;
	}

	public boolean isMonthly()
	{
		return type == 1;
	}

	public void setOrderStateDesc(String orderStateDesc)
	{
		this.orderStateDesc = orderStateDesc;
	}

	public boolean isDaily()
	{
		return type == 3;
	}

	public void setProductCode(String productCode)
	{
		this.productCode = productCode;
	}

	/**
	 * Delegates to StringUtils.isEmpty on productCode, which starts null.
	 */
	public boolean isProductCodeEmpty()
	{
		return StringUtils.isEmpty(productCode);
	}
}
