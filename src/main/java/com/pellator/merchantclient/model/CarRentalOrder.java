/*
 * Holds one rental order's state, photo references, remarks and fee items, all filled from a JSON
 * object in the constructor. Every key is read with an opt call, so a missing key never fails the
 * parse: strings become empty, ints 0 and doubles 0.0. The state number then drives the predicates
 * below, and needsBackCarPhotos combines state 2 with the return photo fields.
 */
package com.pellator.merchantclient.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.pellator.merchantclient.util.StringUtils;

/**
 * 车辆租赁订单状态
 */
public class CarRentalOrder implements Serializable{
	/**
	 * Order stage read from State; the predicates test it for 0, 1, 2 and the ranges 0 to 2 and 1
	 * to 3. A missing key gives 0, which counts as pending.
	 */
	public int state;
	public String getCarPhotoFront; // 取车时车辆照片(前)
	public String getCarPhotoBehind; // 取车时车辆照片(后)
	public String getCarPhotoLeft; // 取车时车辆照片(左侧)
	public String getCarPhotoRight; // 取车时车辆照片(右侧)
	public String getCarPhotoDashboard;// 取车时车辆照片(仪表盘)
	public String agreementPhoto; // 合同照片
	public String licensePhoto; // 身份证/驾驶证照片
	public String preAuthorizationPhoto; // 预授权照片
	public String getCarRemark; // 取车备注
	// 还车照片
	public String backCarPhotoFront; // 还车时车辆照片(前)
	public String backCarPhotoBehind; // 还车时车辆照片(后)
	public String backCarPhotoLeft; // 还车时车辆照片(左侧)
	public String backCarPhotoRight; // 还车时车辆照片(右侧)
	public String backCarPhotoDashboard;// 还车时车辆照片(仪表盘)
	public String fullAgreementPhoto;// 合同照片

	public String backCarRemark;// 还车备注
	public String backCarTime;// 还车时间

	public int timeout; // 超时
	public double dailyTimeoutPrice; // 每日超时价格
	// 每日租赁费表项
	public double dailyTimeoutAmount; // 超时租金
	public double dailyGetCarAmount; // 取车费
	public double dailyBackCarAmount; // 还车费
	public double dailyMileAmount; // 超里程费
	public double dailyLossWorkingTimeAmount; // 误工费
	public double dailyCarDamageAmount; // 车损赔偿费
	public double dailyPetrolAmount; // 油费
	public double dailyOtherAmount; // 其他费用
	public String dailyOtherDesc; // 其他费用描述
	public double dailyAdditionAmount; // 附加金额

	public double payAmount; // 支付金额
	public int payState; // 支付状态
	public double cashVolumeAmount; // 现金券面额
	public String carNumberPlate; // 车牌

	/**
	 * Only a null object is rejected, with a JSONException naming this class; any other object,
	 * even an empty one, builds an order.
	 */
	public CarRentalOrder(JSONObject obj) throws JSONException {
		if (obj == null)
			throw new JSONException(getClass().getName() + ": data is null!");

		state = obj.optInt("State");
		getCarPhotoFront = obj.optString("GetCarPhotoFront");
		getCarPhotoBehind = obj.optString("GetCarPhotoBehind");
		getCarPhotoLeft = obj.optString("GetCarPhotoLeft");
		getCarPhotoRight = obj.optString("GetCarPhotoRight");
		getCarPhotoDashboard = obj.optString("GetCarPhotoDashboard");
		agreementPhoto = obj.optString("AgreementPhoto");
		licensePhoto = obj.optString("LicensePhoto");
		preAuthorizationPhoto = obj.optString("PreAuthorizationPhoto");
		getCarRemark = obj.optString("GetCarRemark");
		backCarPhotoFront = obj.optString("BackCarPhotoFront");
		backCarPhotoBehind = obj.optString("BackCarPhotoBehind");
		backCarPhotoLeft = obj.optString("BackCarPhotoLeft");
		backCarPhotoRight = obj.optString("BackCarPhotoRight");
		backCarPhotoDashboard = obj.optString("BackCarPhotoDashboard");
		fullAgreementPhoto = obj.optString("FullAgreementPhoto");
		backCarRemark = obj.optString("BackCarRemark");
		backCarTime = obj.optString("BackCarTime");
		timeout = obj.optInt("Timeout");
		dailyTimeoutPrice = obj.optDouble("DailyTimeoutPrice", 0.0);
		dailyTimeoutAmount = obj.optDouble("DailyTimeoutAmount", 0.0);
		dailyGetCarAmount = obj.optDouble("DailyGetCarAmount", 0.0);
		dailyBackCarAmount = obj.optDouble("DailyBackCarAmount", 0.0);
		dailyMileAmount = obj.optDouble("DailyMileAmount", 0.0);
		dailyLossWorkingTimeAmount = obj.optDouble("DailyLossWorkingTimeAmount", 0.0);
		dailyCarDamageAmount = obj.optDouble("DailyCarDamageAmount", 0.0);
		dailyPetrolAmount = obj.optDouble("DailyPetrolAmount", 0.0);
		dailyOtherAmount = obj.optDouble("DailyOtherAmount", 0.0);
		dailyOtherDesc = obj.optString("DailyOtherDesc");
		dailyAdditionAmount = obj.optDouble("DailyAdditionAmount", 0.0);
		payAmount = obj.optDouble("PayAmount", 0.0);
		payState = obj.optInt("PayState");
		cashVolumeAmount = obj.optDouble("CashVolumeAmount", 0.0);
		carNumberPlate = obj.optString("CarNumberPlate");
	}

	public boolean isPending() {
		return state == 0;
	}

	public boolean isRenting() {
		return state == 1;
	}

	public boolean isReturned() {
		return state == 2;
	}

	public boolean isActiveState() {
		return state >= 0 && state <= 2;
	}

	/**
	 * Example: state 3 passes this check and isReturnedOrSettling but fails isActiveState, which
	 * stops at 2.
	 */
	public boolean isInProgressOrLater() {
		return state >= 1 && state <= 3;
	}

	public boolean isReturnedOrSettling() {
		return (state == 2 || state == 3);
	}

	/**
	 * 是否需要上传还车照片
	 * 
	 * @return true 必须上传任意一张照片，false不需要上传任意一张照片
	 */
	public boolean needsBackCarPhotos() {
		// Needs state exactly 2 plus at least one of the five return photos or the full agreement
		// photo empty; state 2 with all five return photos but no FullAgreementPhoto gives true.
		// License and pre-authorization photos are not checked.
		return state == 2
				&& (StringUtils.isEmpty(backCarPhotoFront)
						|| StringUtils.isEmpty(backCarPhotoBehind)
						|| StringUtils.isEmpty(backCarPhotoLeft)
						|| StringUtils.isEmpty(backCarPhotoRight)
						|| StringUtils.isEmpty(backCarPhotoDashboard) || StringUtils.isEmpty(fullAgreementPhoto)) ? true
						: false;
	}
}
