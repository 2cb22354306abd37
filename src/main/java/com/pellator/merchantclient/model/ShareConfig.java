/*
 * Holds the sharing texts, service phone number and bill thresholds, each with a built-in default.
 * AppSessionManager starts from one default instance and, on a parsed init response, replaces it
 * with a new one whose thirteen fields are all set from that response. Only the phone number and
 * the three bill values can be read back from this class.
 */
package com.pellator.merchantclient.model;

public class ShareConfig{
	// 服务电话
	private String serviceTel = "";
	// 分享软件给好友的标题和内容
	private String shareAppTitle = "赶快安装“出门在外吧”";
	private String shareAppMessage = "旅游再也不用担心被宰了，我在用“出门在外”手机APP，还可以免单哦~";
	/**
	 * The %p and %n markers here, and %m in the two free-bill messages, are kept as they are;
	 * nothing in this class fills them in.
	 */
	private String sharePublicProductMessage = "%p的%n真心不错，要不要尝尝？用“出门在外”还可以免单哦~";
	private String shareMerchantMessage = "这家店很不错哦，一起去吧！“出门在外”还可以免单。";
	// 成功免单后分享给好友
	private String shareFreeMessage = "哈哈，用“出门在外”获得免单了，%m居然全免，将好运分享给大家。";
	private String shareHalfFreeMessage = "哈哈，用“出门在外”获得免单了，%m居然免除了一半，将好运分享给大家。";
	private String shareFreeImageUrl = "";
	private String shareFreeTitle = "赶快恭喜我吧！";
	private String shareAppImageUrl = "";
	// 账单提示阈值及账单上下限
	private int billAlertValue = 4000;
	/**
	 * Setters store any int as given, with no check that the minimum stays below the alert value
	 * or the maximum; the defaults keep 10 below 4000 below 40000.
	 */
	private int maxBillValue = 40000;
	private int minBillValue = 10;
	
	public ShareConfig(){
	}
	public int getMinBillValue() {
		return minBillValue;
	}
	public void setMinBillValue(int minBillValue) {
		this.minBillValue = minBillValue;
	}
	public void setShareAppImageUrl(String shareAppImageUrl) {
		this.shareAppImageUrl = shareAppImageUrl;
	}
	public int getMaxBillValue() {
		return maxBillValue;
	}
	public void setMaxBillValue(int maxBillValue) {
		this.maxBillValue = maxBillValue;
	}
	public void setShareAppTitle(String shareAppTitle) {
		this.shareAppTitle = shareAppTitle;
	}
	public int getBillAlertValue() {
		return billAlertValue;
	}
	public void setBillAlertValue(int billAlertValue) {
		this.billAlertValue = billAlertValue;
	}
	public void setShareAppMessage(String shareAppMessage) {
		this.shareAppMessage = shareAppMessage;
	}
	public String getServiceTel() {
		return serviceTel;
	}
	public void setSharePublicProductMessage(String sharePublicProductMessage) {
		this.sharePublicProductMessage = sharePublicProductMessage;
	}
	public void setShareHalfFreeMessage(String shareHalfFreeMessage) {
		this.shareHalfFreeMessage = shareHalfFreeMessage;
	}
	public void setShareFreeTitle(String shareFreeTitle) {
		this.shareFreeTitle = shareFreeTitle;
	}
	public void setShareFreeImageUrl(String shareFreeImageUrl) {
		this.shareFreeImageUrl = shareFreeImageUrl;
	}
	public void setShareFreeMessage(String shareFreeMessage) {
		this.shareFreeMessage = shareFreeMessage;
	}
	public void setShareMerchantMessage(String shareMerchantMessage) {
		this.shareMerchantMessage = shareMerchantMessage;
	}
	public void setServiceTel(String serviceTel) {
		this.serviceTel = serviceTel;
	}
}
