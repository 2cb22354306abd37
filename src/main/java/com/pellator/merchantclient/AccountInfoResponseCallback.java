/*
 * Handles the account-info reply for MerchantAccountInfoActivity. A failed request, a nonzero
 * error field or unparsable JSON shows the load-failed state. Otherwise the JSON becomes a
 * WithdrawAccount, which is stored in activity.accountInfo, and each of its fields is written into
 * its label. accountInfo is shared state that WithdrawConfirmListener later reads for the minimum
 * and the balance, so this callback must have succeeded before a withdrawal can be checked. It
 * ends by enabling the withdraw button, or by disabling it and showing the account's hint.
 */
package com.pellator.merchantclient;

import android.view.View;
import android.widget.TextView;

import com.pellator.merchantclient.model.ResultCallback;
import com.pellator.merchantclient.model.WithdrawAccount;
import com.pellator.merchantclient.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

class AccountInfoResponseCallback implements ResultCallback {
	final MerchantAccountInfoActivity activity;

	AccountInfoResponseCallback(MerchantAccountInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String state, String response) {
		// checkResponseAndClose decides from state and response whether the request succeeded;
		// when it returns false, the body is not parsed at all.
		if (!activity.checkResponseAndClose(state, response)) {
			// 显示加载失败
			activity.showLoadFailed();
			return;
		}

		try {
			JSONObject data = new JSONObject(response);
			// optInt yields 0 when error is absent, so a reply without that field counts as
			// success.
			int error = data.optInt("error");
			if (error != 0) {
				activity.showToastRes(R.string.unknown_error);
				
				// 显示加载失败
				activity.showLoadFailed();
				return;
			}
			// Assigned before any label is filled, so the lines below and the other listeners all
			// read this same object.
			activity.accountInfo = new WithdrawAccount(activity, data);
			((TextView) activity
					.findViewById(R.id.txt_account_type))
					.setText(activity.getString(R.string.account_type)
							+ activity.accountInfo
									.getAccountTypeName());
			((TextView) activity
					.findViewById(R.id.txt_bank_account_attr))
					.setText(activity
							.getString(R.string.bank_account_attr)
							+ activity.accountInfo
									.getBankAccountPropName());
			TextView txtObj = (TextView) activity
					.findViewById(R.id.txt_bank_account_type);
			txtObj.setText(activity
					.getString(R.string.bank_account_type)
					+ activity.accountInfo.getBankAccountTypeName());
			// The bank account type row is visible only when accountType is 0; any other type
			// hides it.
			txtObj.setVisibility(activity.accountInfo
					.accountType != 0 ? View.GONE
					: View.VISIBLE);
			((TextView) activity
					.findViewById(R.id.txt_bank_name))
					.setText(activity
							.getString(R.string.bank_name)
							+ (activity.accountInfo.bankName != null ? activity.accountInfo.bankName
									: ""));
			txtObj = (TextView) activity
					.findViewById(R.id.txt_bank_area);
			// Province and city are joined with one space only when both are present: province A
			// and city B give "A B", city B alone gives "B", and neither gives an empty suffix.
			String area = "";
			if (!StringUtils
					.isEmpty(activity.accountInfo.bankProvince)) {
				area += activity.accountInfo.bankProvince;
			}
			if (!StringUtils
					.isEmpty(activity.accountInfo.bankCity)) {
				if (!StringUtils.isEmpty(area)) {
					area += " ";
				}
				area += activity.accountInfo.bankCity;
			}
			txtObj.setText(activity
					.getString(R.string.bank_area) + area);
			((TextView) activity
					.findViewById(R.id.txt_bank_account_name))
					.setText(activity
							.getString(R.string.bank_account_name)
							+ (activity.accountInfo.bankAccountName != null ? activity.accountInfo.bankAccountName
									: ""));
			((TextView) activity
					.findViewById(R.id.txt_bank_account_number))
					.setText(activity
							.getString(R.string.bank_account_number)
							+ (activity.accountInfo.bankCardId != null ? activity.accountInfo.bankCardId
									: ""));
			((TextView) activity
					.findViewById(R.id.txt_account_amount))
					.setText(activity
							.getString(R.string.account_amount)
							+ MerchantAccountInfoActivity.formatPrice(activity.accountInfo.accountAmount));
			((TextView) activity
					.findViewById(R.id.txt_account_lock_amount))
					.setText(activity
							.getString(R.string.account_lock_amount)
							+ MerchantAccountInfoActivity.formatPrice(activity.accountInfo.lockAmount));
			((TextView) activity
					.findViewById(R.id.txt_account_available_amount))
					.setText(activity
							.getString(R.string.account_available_amount)
							+ MerchantAccountInfoActivity.formatPrice(activity.accountInfo.availableAmount));
			((TextView) activity
					.findViewById(R.id.txt_contact))
					.setText(activity
							.getString(R.string.contact)
							+ (activity.accountInfo.contact != null ? activity.accountInfo.contact
									: ""));
			((TextView) activity
					.findViewById(R.id.txt_contact_phone))
					.setText(activity
							.getString(R.string.contact_phone)
							+ (activity.accountInfo.contactPhone != null ? activity.accountInfo.contactPhone
									: ""));

			// 检测是否允许提现
			if (activity.accountInfo.isExtractAllowed()) {
				activity.withdrawButton.setEnabled(true);
				activity.withdrawButton.setText(activity
						.getString(R.string.withdraw));
			} else {
				// When withdrawal is not allowed, the button is disabled and carries the account's
				// reason text instead of the withdraw caption.
				activity.withdrawButton.setEnabled(false);
				activity.withdrawButton
						.setText(activity.accountInfo
								.getExtractHint());
			}
		} catch (JSONException e) {
			// Neither the JSONObject constructor nor WithdrawAccount completes on a parse error,
			// so accountInfo keeps its previous value and a data-error toast plus the load-failed
			// state follow.
			e.printStackTrace();
			activity.showToastRes(R.string.data_error);
			// 显示加载失败
			activity.showLoadFailed();
		}
	}
}
