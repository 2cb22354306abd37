/*
 * Lets a merchant turn an entered amount into a bill shown as a QR code. A click on the generate
 * button checks the text is present. submitAmount then parses it and checks it against the
 * session's ShareConfig limits, possibly through a dialog, before requestConsumeBill sends
 * MNT_ConsumeBill. showBill draws the bill id as a QR image with its message. The merchant code
 * and name come from the launch extras and serve the request and the title.
 */
package com.pellator.merchantclient;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellator.merchantclient.base.BaseActivity;
import com.pellator.merchantclient.model.AppSessionManager;
import com.pellator.merchantclient.model.MerchantApi;
import com.pellator.merchantclient.model.OrderInfo;
import com.pellator.merchantclient.model.ShareConfig;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.QrCodeGenerator;
import com.pellator.merchantclient.util.StringUtils;
import com.pellator.merchantclient.widget.MessageDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成单据页
 * 
 */
public class GenarateBillActivity extends BaseActivity implements
		View.OnClickListener {

	EditText amountEdit;
	private ImageView qrCodeImage;
	View generateButton;
	private View billLayout;
	private TextView billText;

	private String merchantName;

	String merchantCode;
	private InputMethodManager inputMethodManager;

	@Override
	public void onRetry() {
		setQrCodeVisible(false);
		setFavoriteVisible(false);
		setShareVisible(false);

		addContentLayout(R.layout.ui_genarate_bill);

		// Without extras, merchantCode stays null and the title is left unchanged.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			merchantCode = extras.getString("merchantcode");
			merchantName = extras.getString("merchantname");
			setTitleText(merchantName);
		}

		amountEdit = (EditText) findViewById(R.id.gena_eidt_money);
		qrCodeImage = (ImageView) findViewById(R.id.gena_img_code);
		generateButton = findViewById(R.id.gena_button_genarate);
		generateButton.setOnClickListener(this);
		billLayout = findViewById(R.id.gena_lay_bill_text);
		billLayout.setVisibility(View.GONE);
		billText = (TextView) findViewById(R.id.gena_txt_bill);
		amountEdit.setOnEditorActionListener(new BillAmountEditorListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onRetry();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gena_button_genarate:
			String txt = amountEdit.getText().toString().trim();
			if (StringUtils.isEmpty(txt)) {
				AppHelper.showToastWithGravity(this, "请输入金额", true);
			} else {
				// The old QR is replaced by a transparent image and the bill text hidden before
				// the new amount is checked, so a previous bill never shows beside a new amount.
				qrCodeImage.setImageResource(R.drawable.ic_transparent);
				billLayout.setVisibility(View.GONE);
				submitAmount(txt); // 检验是否发动请求
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Bounds compare the parsed float, but the request sends the trimmed text as typed.
	 * Comparisons are strict: with min 1, max 5000 and alert 1000, 0.5 is too small and 6000 too
	 * large. 2000 or 5000 ask for confirmation, and 1000 is sent directly.
	 */
	void submitAmount(String txt) {

		float amount;
		try {
			amount = Float.parseFloat(txt);
		} catch (NumberFormatException e) {
			// Not a number, e.g. a lone ".": asked for again like an empty amount.
			AppHelper.showToastWithGravity(this, "请输入金额", true);
			return;
		}
		ShareConfig config = AppSessionManager.getShareConfig();
		// With no ShareConfig in the session nothing happens: no request and no message.
		if (config != null) {
			// Out of range shows an alert whose text says too small below the minimum and too
			// large otherwise.
			if (amount > config.getMaxBillValue()
					|| amount < config.getMinBillValue()) {

				MessageDialog dlg = MessageDialog
						.createAlert(
								this,
								null,
								amount < config.getMinBillValue() ? "金额太小，不能生成单据，请重新输入。"
										: "金额太大，不能生成单据，请重新输入。",
								"确定");
				dlg.setOkListener(new BillGenerateClickListener(this));
				dlg.setOnDismissListener(new BillDismissListener(this));
				dlg.show();
			} else if (amount > config.getBillAlertValue()) {

				MessageDialog dlg = MessageDialog.createConfirm(this, null,
						"您输入的金额较大，确实要生成单据吗？", "确定", "取消");
				dlg.setOkListener(new BillConfirmClickListener(this, txt));
				dlg.setCancelListener(new BillCancelClickListener(this));
				dlg.show();
			} else {

				// The keyboard is hidden only on the direct path; the dialog paths leave it to
				// their listeners.
				hideKeyboard();
				requestConsumeBill(merchantCode, txt);
			}
		}
	}

	void requestConsumeBill(String merchantCode, String txt) {

		OrderInfo orderInfo = AppSessionManager
				.getCurrentUser(getApplicationContext());

		// A request goes out only for a logged-in user with a non-empty token; otherwise the
		// method returns with no feedback.
		if (null != orderInfo && !StringUtils.isEmpty(orderInfo.getToken())) {

			JSONObject params = new JSONObject();

			// A JSONException is ignored silently. loginid is filled from the user's nickname, not
			// from a login name.
			try {
				params.put("merchantcode", merchantCode);
				params.put("loginid", orderInfo.getNickname());
				params.put("money", txt);
			} catch (JSONException e2) {
			}

			String request = params.toString();
			// The button is disabled before sending, so it can't be pressed again while this
			// request is pending.
			generateButton.setEnabled(false);
			MerchantApi.sendRequest(this, "MNT_ConsumeBill", request,
					new BillLoadListener(this, txt));
		}
	}

	final void hideKeyboard() {
		// The InputMethodManager is fetched on first use and then shared with showKeyboard.
		if (null == inputMethodManager) {
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}

		inputMethodManager.hideSoftInputFromWindow(amountEdit.getWindowToken(),
				0);
	}

	// Encodes billId as a QR code image and shows it together with the message
	final void showBill(String billId, String message) {
		// A null bitmap changes nothing: the QR area stays transparent, the bill text hidden and
		// the amount kept. On success the amount field is cleared for the next bill.
		QrCodeGenerator qrCodeEncoder = new QrCodeGenerator(billId);
		Bitmap mBitmap = qrCodeEncoder.generateBitmap(320, 320, 10);

		if (mBitmap != null) {
			qrCodeImage.setImageBitmap(mBitmap);
			billLayout.setVisibility(View.VISIBLE);
			billText.setText(message);
			amountEdit.setText("");
		}
	}

	final void showKeyboard() {
		if (null == inputMethodManager) {
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		inputMethodManager.showSoftInput(amountEdit, 0);
	}
}
