package com.pellator.merchantclient.model;

/**
 * 每条项记录的类型
 */
public enum RecordType {
	/** 图文和图片类型 */
	PICTURE_RECORD,
	
	/** 订单记录 */
	SELL_RECORD,
	
	/**订单记录组头部*/
	SELL_RECORD_HEADER,
	
	/** 评论记录 */
	COMMENT_RECORD,
	
	/**订单评论组头部*/
	COMMENT_HEADER,
	
	/**产品咨询*/
	PRODUCT_RECORD,
	
	/**员工组头部*/
	WORKER_HEADER,
	
	/**员工记录*/
	WORKER_RECORD,
	
	/**通知组头部*/
	NOTICE_HEADER,
	
	/**通知记录*/
	NOTICE_RECORD,
	
	/**我的订单列表*/
	MY_ORDER_LIST,
	
	/**商户账号管理此表(提现申请)*/
	MERCHANT_ACCOUNT_EXTRACT_LIST,

	/**商户账号管理此表(资金明细)*/
	MERCHANT_ACCOUNT_FUNDS_LIST;	
}
