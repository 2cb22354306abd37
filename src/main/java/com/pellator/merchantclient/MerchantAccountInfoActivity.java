/*
 * Shows the logged-in merchant's account and handles withdrawals. onRetry reads the merchant code
 * from the session, or shows a toast and finishes when it is empty. It then wires the header more
 * button, the withdraw button and pull-to-refresh, and requests MNT_MerchantAccountInfo with an
 * AccountInfoResponseCallback. The withdraw dialog is built from accountInfo's minimum, audit and
 * available amounts, so that field must be set before the button is tapped; confirming goes
 * through WithdrawConfirmListener. The more menu opens either a three-tab funds list or a paged
 * withdrawal history, both generic list screens configured only through intent extras.
 */
package com.pellator.merchantclient;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pellator.merchantclient.base.BaseActivity;
import com.pellator.merchantclient.model.AppSessionManager;
import com.pellator.merchantclient.model.MerchantApi;
import com.pellator.merchantclient.model.WithdrawAccount;
import com.pellator.merchantclient.util.StringUtils;
import com.pellator.merchantclient.widget.DecimalTextWatcher;

import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantAccountInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private String merchantCode;
	WithdrawAccount accountInfo;
	Button withdrawButton;

	/**
	 * Shows the loading text, then sends the amount with the merchant code; this command uses the
	 * key merchantCode, while the account-info request uses merchantcode.
	 */
	void withdraw(double amount) {
		showLoadingText();
		JSONObject json = new JSONObject();
		try {
			json.put("merchantCode", merchantCode);
			json.put("extractAmount", amount);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		MerchantApi.sendRequest(this,
				"Cash_ExtractMerchantAccountAmount", json.toString(),
				new WithdrawResponseCallback(this));
	}

	 final void requestAccountInfo() {
		JSONObject json = new JSONObject();
		try {
			json.put("merchantcode", merchantCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MerchantApi.sendRequest(this,
				"MNT_MerchantAccountInfo", json.toString(),
				new AccountInfoResponseCallback(this));
	}

	private void showWithdrawDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View dialogView = View.inflate(this,
				R.layout.dialog_input_withdraw_amount, null);
		builder.setView(dialogView);
		final AlertDialog dialog = builder.create();

		// MessageFormat fills the two placeholders of withdraw_tips with the minimum and audit
		// amounts, in that order.
		String withdrawTips = MessageFormat.format(
				getString(R.string.withdraw_tips),
				formatPriceTrimmed(Double.valueOf(accountInfo.minExtractAmount), 0.00),
				formatPriceTrimmed(Double.valueOf(accountInfo.auditExtractAmount), 0.00));

		TextView tipsTextView = (TextView) dialogView
				.findViewById(R.id.txt_withdraw_tips);
		tipsTextView.setText(withdrawTips);

		EditText amountText = (EditText) dialogView
				.findViewById(R.id.edit_withdraw_amount);
		amountText.addTextChangedListener(new DecimalTextWatcher(amountText, 8));
		String amountString = formatPriceTrimmed(
				Double.valueOf(accountInfo.availableAmount), 0.00);

		// The amount field is prefilled with the whole available amount and the cursor placed at
		// its end, so the user can accept it or edit from there.
		amountText.setText(amountString);
		amountText.setSelection(amountString.length());

		dialogView.findViewById(R.id.btn_cancel).setOnClickListener(
				new CancelDialogListener(this, dialog));

		dialogView.findViewById(R.id.btn_withdraw).setOnClickListener(
				new WithdrawConfirmListener(this, amountText, dialog));
		dialog.show();
	}

	 final void openWithdrawHistory() {
		String command = "MNT_MerchantAccountExtractList";
		// For merchant code M01 this gives "merchantcode=M01&filter=all", and the list is fetched
		// in pages.
		String parameter = "merchantcode=" + merchantCode + "&filter=all";
		String explainNoneData = getString(R.string.none_history_withdraw);

		Intent intent = new Intent(this, CommonListActivity.class);
		intent.putExtra("command", command);
		intent.putExtra("parameter", parameter);
		intent.putExtra("title", getString(R.string.history_withdraw));
		intent.putExtra("explainNoneData", explainNoneData);
		intent.putExtra("paging", true);
		startActivity(intent);
	}

	final void openFundsList() {
		String command = "MNT_MerchantAccountFundsList";
		String title = getString(R.string.funds_list);

		Intent intent = new Intent(this, CommonTabViewActivity.class);
		intent.putExtra("command", command);
		intent.putExtra("title", title);
		// showsendbutton is passed as the string "1", and onSendClick names the action the list
		// screen runs for its header button.
		intent.putExtra("showsendbutton", "1");
		intent.putExtra("sendbuttontext", getString(R.string.string_current_month_records));
		intent.putExtra("onSendClick", "introducerFundsListFilter");

		intent.putExtra("tabcount", 3);
		// For M01 the prefix is "merchantcode=M01&filtertime=currentmonth&filter="; the three tabs
		// append all, income or expend and share one command.
		String prefix = "merchantcode=" + merchantCode + "&filtertime="
				+ "currentmonth" + "&filter=";

		intent.putExtra("tabname_1", getString(R.string.string_all));
		intent.putExtra("command_1", "MNT_MerchantAccountFundsList");
		intent.putExtra("parameter_1", prefix + "all");

		intent.putExtra("tabname_2", getString(R.string.income));
		intent.putExtra("command_2", "MNT_MerchantAccountFundsList");
		intent.putExtra("parameter_2", prefix + "income");

		intent.putExtra("tabname_3", getString(R.string.expend));
		intent.putExtra("command_3", "MNT_MerchantAccountFundsList");
		intent.putExtra("parameter_3", prefix + "expend");

		intent.putExtra("explainNoneData", getString(R.string.none_funds_list));
		startActivity(intent);
	}

	private void showListChooser(){
		String[] menuItemProptName= new String[2];
		menuItemProptName[0] = getString(R.string.funds_list);
		menuItemProptName[1] = getString(R.string.history_withdraw);
		// The order of this array sets the positions AccountItemClickListener receives: 0 for the
		// funds list, 1 for the withdrawal history.
		showMenu(menuItemProptName,new AccountItemClickListener(this), false);
	}

	@Override
	public void onRetry() {
		merchantCode = AppSessionManager.getCurrentLoginId(this);
		// Without a login id in the session every request would lack a merchant, so the screen
		// ends here.
		if (StringUtils.isEmpty(merchantCode)) {
			showToastRes(R.string.data_error);
			finish();
			return;
		}

		setTitleText(getString(R.string.account_info));
		setQrCodeVisible(false);
		setSendButtonVisible(true, getString(R.string.menu_bottom_more));
		// sendButton is the header button made visible as "more" just above, handled as
		// base_button_send in onClick.
		sendButton.setOnClickListener(this);

		withdrawButton = (Button) findViewById(R.id.btn_withdraw);
		withdrawButton.setOnClickListener(this);
		setRefreshListener(new AccountRefreshCallback(this));
		requestAccountInfo();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.base_button_send: // 更多
			showListChooser();
			break;

		case R.id.btn_withdraw:
			showWithdrawDialog();
			break; // 提现余额
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showContent(R.layout.activity_merchant_account_info, true);
		onRetry();
	}

}
