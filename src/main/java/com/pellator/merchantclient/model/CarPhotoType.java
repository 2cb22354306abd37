/*
 * Fixed list of rental photo slots, each with a numeric code, a display label and a server key
 * equal to the JSON key CarRentalOrder reads for the same photo. Pickup photos use codes 1 to 5,
 * return photos 6 to 10, and documents 11 to 14.
 */
package com.pellator.merchantclient.model;

public enum CarPhotoType{
	GetCarPhotoFront(1, "取车时车辆照片(前)", "GetCarPhotoFront"),
	GetCarPhotoBehind(2, "取车时车辆照片(后)", "GetCarPhotoBehind"),
	GetCarPhotoLeft(3, "取车时车辆照片(左侧)", "GetCarPhotoLeft"),
	GetCarPhotoRight(4, "取车时车辆照片(右侧)", "GetCarPhotoRight"),
	GetCarPhotoDashboard(5, "取车时车辆照片(仪表盘)", "GetCarPhotoDashboard"),
	BackCarPhotoFront(6, "还车时车辆照片(前)", "BackCarPhotoFront"),
	BackCarPhotoBehind(7, "还车时车辆照片(后)", "BackCarPhotoBehind"),
	BackCarPhotoLeft(8, "还车时车辆照片(左侧)", "BackCarPhotoLeft"),
	BackCarPhotoRight(9, "还车时车辆照片(右侧)", "BackCarPhotoRight"),
	BackCarPhotoDashboard(10, "还车时车辆照片(仪表盘)", "BackCarPhotoDashboard"),
	AgreementPhoto(11, "合同照片", "AgreementPhoto"),
	PreAuthorizationPhoto(12, "预授权照片", "PreAuthorizationPhoto"),
	LicensePhoto(13, "身份证/驾驶证照片", "LicensePhoto"),
	FullAgreementPhoto(14, "合同照片", "FullAgreementPhoto");
	
	private int code;
	private String label;
	private String serverKey;
	private CarPhotoType(int code, String label, String serverKey){
		this.code = code;
		this.label = label;
		this.serverKey = serverKey;
	}
	
	/**
	 * Only the code can be read from outside; label and serverKey stay private.
	 */
	public int getCode(){
		return code;
	}
}
