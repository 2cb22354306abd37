/*
 * Checks the amount typed in the withdraw dialog against accountInfo, which
 * AccountInfoResponseCallback must already have filled. Only a valid amount dismisses the dialog
 * and starts the withdrawal.
 */
package com.pellator.merchantclient;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.pellator.merchantclient.util.DataUtils;
import com.pellator.merchantclient.util.StringUtils;

import java.text.MessageFormat;

class WithdrawConfirmListener implements View.OnClickListener {
	final MerchantAccountInfoActivity activity;
	private final EditText amountInput;
	private final AlertDialog dialog;

	WithdrawConfirmListener(MerchantAccountInfoActivity activity, EditText amoutInput, AlertDialog dialog) {
		this.activity = activity;
		this.amountInput = amoutInput;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String value = amountInput.getText().toString();
		if (StringUtils.isEmpty(value)) {
			activity.showToastRes(R.string.input_withdraw_amount);
			return;
		}
		// Text that cannot be parsed becomes 0.0 through the default, so it fails the minimum
		// check whenever the minimum is above zero.
		double amount = DataUtils.toDouble(value, 0.0);

		// 检测提现最低限制金额
		if (amount < activity.accountInfo.minExtractAmount) {
			value = MessageFormat.format(
					activity.getString(R.string.withdraw_amount_min_limit),
					MerchantAccountInfoActivity.formatPriceTrimmed(
							activity.accountInfo.minExtractAmount, 0.0));
			activity.showToast(value);
			return;
		}

		// 检测提现金额是否充足
		if (amount > activity.accountInfo.availableAmount) {
			activity.showToastRes(R.string.withdraw_amount_not_enough);
			return;
		}

		dialog.dismiss();
		activity.withdraw(amount);
	}
}
