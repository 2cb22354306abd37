/*
 * Withdrawal account read from one server JSON object, with numeric codes turned into localized
 * labels through the Android Context. getExtractHint uses the flags and the last withdrawal time
 * to build a message: empty when withdrawal is allowed, a pending-audit notice, the next allowed
 * time, or a generic error. Labels and hints read the public fields, so changing a field after
 * construction changes their output.
 */
package com.pellator.merchantclient.model;

import android.content.Context;

import com.pellator.merchantclient.R;
import com.pellator.merchantclient.util.DateUtils;

import java.util.Calendar;

import org.json.JSONObject;

public class WithdrawAccount {
	public String provinceCode;// 省份代码
	public String merchantCode;// 商户代码
	public String contact;// 联系人
	public String contactPhone;// 联系人电话
	public int accountType;// 商户类型:1-实体 2-虚拟
	public double accountAmount;// 商户总账户余额
	public double lockAmount;// 锁定金额
	public double availableAmount;// 可用余额
	public String lastExtractTimeText;// 上次提现时间
	public int bankAccountProp;// 账户属性:0-对私账户(个人账户) 1-对公账户(企业账户)
	public int bankAccountType;// 对应银行卡类型:0-借记卡(银行卡) 1-存折 2-信用卡
	public String bankCode;// 所属银行编码
	public String bankName;// 银行名称
	public String bankProvince;// 银行开户省
	public String bankCity;// 银行开户市
	public String bankCardId;// 账号
	public String bankAccountName;// 户名
	public double minExtractAmount;// 每次通过系统自动提现的最小金额
	public double auditExtractAmount;// 需人工审核的提现金额
	public int extractTimeLimit;// 两次提现间隔天数
	public int hasPendingAudit;// 是否有未处理的提款请求:0-没有未处理的提款请求 1-有未处理的提款请求
	public int allowExtract;// 当前是否允许商户提现

	private Context context;

	/**
	 * With a null obj every field keeps its Java default: null strings and zero numbers. Missing
	 * keys give "" for strings and 0 for ints, and optDouble falls back to 0.0. A missing
	 * BankAccountProp or BankAccountType therefore reads as code 0, which maps to a real label
	 * rather than unknown.
	 */
	public WithdrawAccount(Context context, JSONObject obj) {
		this.context = context;
		if (obj != null) {
			this.provinceCode = obj.optString("ProvinceCode");
			this.merchantCode = obj.optString("MerchantCode");
			this.contact = obj.optString("Contact");
			this.contactPhone = obj.optString("ContactPhone");
			this.accountType = obj.optInt("AccountType");
			this.accountAmount = obj.optDouble("MerchantAccountAmount", 0.0D);
			this.lockAmount = obj.optDouble("MerchantAccountLockAmount", 0.0D);
			this.availableAmount = obj.optDouble("MerchantAccountAvailableAmount", 0.0D);
			this.lastExtractTimeText = obj.optString("LastExtractTime");
			this.bankAccountProp = obj.optInt("BankAccountProp");
			this.bankAccountType = obj.optInt("BankAccountType");
			this.bankCode = obj.optString("BankCode");
			this.bankName = obj.optString("BankName");
			this.bankProvince = obj.optString("BankProvince");
			this.bankCity = obj.optString("BankCity");
			this.bankCardId = obj.optString("BankCardId");
			this.bankAccountName = obj.optString("BankAccountName");
			this.minExtractAmount = obj.optDouble("MinAmountForMerchantExtract", 0.0D);
			this.auditExtractAmount = obj.optDouble("NeedAuditForMerchantExtract", 0.0D);
			this.extractTimeLimit = obj.optInt("TimeLimitForMerchantExtract");
			this.hasPendingAudit = obj.optInt("HasNeedAuditRecord");
			this.allowExtract = obj.optInt("AllowExtract");
		}
	}

	/**
	 * Returns "" when context is null, so every label and hint is empty in that case.
	 */
	private String getStringRes(int id) {
		return this.context != null ? this.context.getString(id) : "";
	}

	/**
	 * Any code other than 1 or 2, including 0 from a missing key, gives the unknown label.
	 */
	public String getAccountTypeName() {
		int id = R.string.unknown;
		switch (this.accountType) {
		case 1:
			id = R.string.entity;
			break;
		case 2:
			id = R.string.virtual;
		}

		return getStringRes(id);
	}

	/**
	 * 0 is a real code here, so an account with no BankAccountProp key shows the private label.
	 */
	public String getBankAccountPropName() {
		int id = R.string.unknown;
		switch (this.bankAccountProp) {
		case 0:
			id = R.string.the_private;
			break;
		case 1:
			id = R.string.the_public;
		}

		return getStringRes(id);
	}

	/**
	 * Codes outside 0 to 2 give the unknown label; a missing key reads as 0, the bank card label.
	 */
	public String getBankAccountTypeName() {
		int id = R.string.unknown;
		switch (this.bankAccountType) {
		case 0:
			id = R.string.bank_card;
			break;
		case 1:
			id = R.string.passbook;
			break;
		case 2:
			id = R.string.credit_card;
		}

		return getStringRes(id);
	}

	public boolean isExtractAllowed() {
		return this.allowExtract == 1;
	}

	/**
	 * Checks run in a fixed order: allowed, then pending audit, then the computed next time. An
	 * unparseable or empty last time, a limit of 0 or less, or a computed time not in the future
	 * all fall through to unknown_error.
	 */
	public String getExtractHint() {
		if (isExtractAllowed()) {
			return "";
		}

		if(this.hasPendingAudit == 1) {
			return getStringRes(R.string.withdraw_pending_audit);
		}
		
		Calendar lastExtractTime = DateUtils.parseDate(this.lastExtractTimeText, "yyyy-MM-dd HH:mm:ss");
		Calendar currentTime = Calendar.getInstance();
		if ((lastExtractTime != null) && (this.extractTimeLimit > 0)) {
			// Example: last extract at 21:30 with a 2-day limit gives 21:30 two days
			// later. Hour 21 is at least 20, so the result becomes 07:00 the next morning.
			lastExtractTime.add(Calendar.DAY_OF_YEAR, this.extractTimeLimit);
			int hour = lastExtractTime.get(Calendar.HOUR_OF_DAY);
			// 晚上20点后或早上7点前，顺延到早上7点
			if ((hour >= 20) || (hour < 7)) {
				// A time before 07:00 stays on the same day; for example, 03:15 becomes 07:00 that
				// morning.
				if (hour >= 20) {
					lastExtractTime.add(Calendar.DAY_OF_MONTH, 1);
				}
				lastExtractTime.set(Calendar.HOUR_OF_DAY, 7);
				// Seconds and milliseconds are kept as parsed; the output format shows only hours
				// and minutes.
				lastExtractTime.set(Calendar.MINUTE, 0);
			}
			// The check is strictly greater than zero, so a computed time equal to now counts as
			// past and yields unknown_error.
			if (lastExtractTime.getTimeInMillis() - currentTime.getTimeInMillis() > 0L) {
				// The pattern has no year, so a next time in a later year shows only month, day
				// and time.
				String nextExtractTime = DateUtils.formatCalendar(lastExtractTime, "M月d日 HH:mm");
				return getStringRes(R.string.next_extractable_time) + nextExtractTime;
			}
		}
		return getStringRes(R.string.unknown_error);
	}
}
