/*
 * Collects the extra charges for returning a daily-rental car and submits them with the return.
 * onRetry takes an OrderDetail from the intent, quits with a toast if it is missing, has no order
 * code or isn't a daily order, then wires six amount inputs and sends two loads: the order's
 * addition info and the product's price info for a three-day window from the next half hour. The
 * confirm button checks that every amount is filled in and that a non-zero other amount has a
 * description, then submitReturn sends all amounts in one request. Replies go to handlers that
 * hold this activity.
 */
package com.pellator.merchantclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pellator.merchantclient.base.BaseActivity;
import com.pellator.merchantclient.model.AppSessionManager;
import com.pellator.merchantclient.model.MerchantApi;
import com.pellator.merchantclient.model.OrderDetail;
import com.pellator.merchantclient.util.DataUtils;
import com.pellator.merchantclient.util.DateUtils;
import com.pellator.merchantclient.util.StringUtils;
import com.pellator.merchantclient.widget.DecimalTextWatcher;
import com.pellator.merchantclient.widget.MessageDialog;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyAdditionalActivity extends
		BaseActivity implements View.OnClickListener {
	
	/**
	 * Packs the order, which must be Serializable as OrderDetail, and the remark text that onRetry
	 * later reads back.
	 */
	public static Intent createIntent(Activity activity, OrderDetail detail, String returnCarRemark) {
		Intent intent = new Intent(activity, DailyAdditionalActivity.class);
		intent.putExtra("data", detail);
		intent.putExtra("returnCarRemark", returnCarRemark);
		
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		this.showContent(R.layout.activity_daily_addtional, true);
		onRetry();
	}
	
	
	/**
	 * Sends the login id and order code. The reply goes to DailyAdditionalResponseHandler.
	 */
	final void loadAdditionalInfo() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("memberCode", AppSessionManager.getCurrentLoginId(this));
			// The order code sent is the order's getOrderCode() value.
			obj.put("orderCode", this.orderInfo.getOrderCode());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MerchantApi.sendRequest(this, "CMD_DailyRentAdditionInfo",
				obj.toString(), new DailyAdditionalResponseHandler(this));
	}
	

	private String backCarRemark;
	
	/**
	 * These two have no input field. submitReturn sends whatever they hold, which is 0.0 until
	 * they are assigned.
	 */
	double timeoutAmount;
	
	double getCarAmount;
	
	
	/**
	 * Sends every charge as a formatted amount, each passed through formatPriceTrimmed with 0.0 as
	 * the second argument. The six typed amounts are read through the index constants, so the
	 * order of amountLabelIds and the layout ids must match them.
	 */
	private void submitReturn(String memo) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("memberCode", AppSessionManager.getCurrentLoginId(this));
			obj.put("orderCode", this.orderInfo.getOrderCode());
			obj.put("backCarRemark", this.backCarRemark);
			obj.put("dailyTimeoutAmount", formatPriceTrimmed(Double.valueOf(this.timeoutAmount), 0.0));
			obj.put("dailyMileAmount", formatPriceTrimmed(this.amountInputs[mileIndex].getText().toString(), 0.0));
			obj.put("dailyPetrolAmount", formatPriceTrimmed(this.amountInputs[petrolIndex].getText().toString(), 0.0));
			obj.put("dailyGetCarAmount", formatPriceTrimmed(Double.valueOf(this.getCarAmount), 0.0));
			obj.put("dailyBackCarAmount", formatPriceTrimmed(this.amountInputs[backCarIndex].getText().toString(), 0.0));
			obj.put("dailyCarDamageAmount", formatPriceTrimmed(this.amountInputs[carDamageIndex].getText().toString(), 0.0));
			obj.put("dailyLossWorkingTimeAmount", formatPriceTrimmed(this.amountInputs[loseWorkingIndex].getText().toString(), 0.0));
			obj.put("dailyOtherAmount", formatPriceTrimmed(this.amountInputs[otherIndex].getText().toString(), 0.0));
			obj.put("dailyOtherDesc", memo);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		MerchantApi.sendRequest(this, "CMD_DailyRentBackCar",
				obj.toString(), new AdditionalSubmitCallback(this));
	}
	

	private OrderDetail orderInfo;
	
	/**
	 * The position of each label is the index used by backCarIndex to otherIndex, and the order of
	 * layoutIds in onRetry must match it.
	 */
	private final int[] amountLabelIds = {
	        R.string.back_car_amount,
	        R.string.mile_amount,
	        R.string.loss_working_amount,
	        R.string.car_damage_amount,
	        R.string.petrol_amount,
	        R.string.other_amount};

	private final int backCarIndex = 0;
	private final int mileIndex = 1;
	private final int loseWorkingIndex = 2;
	private final int carDamageIndex = 3;
	private final int petrolIndex = 4;
	private final int otherIndex = 5;
	
	private EditText[] amountInputs;
	
	/**
	 * Text shown by the question-mark dialog. It holds a fallback error message until something
	 * assigns it.
	 */
	String thirdInsuranceDesc = "未知的错误，数据获取失败";
	
	@Override
	public void onRetry() {
		this.setTitleText(getString(R.string.addtional_amount));
		this.setQrCodeVisible(false);
		
		this.setSendButtonVisible(true, getString(R.string.return_car_image));
		sendButton.setOnClickListener(this);
		
		// Finishes the screen at once when the extra is missing or of the wrong type, so no later
		// code runs with a null orderInfo.
		Serializable serializable = this.getIntent().getSerializableExtra("data");

		if (serializable == null || !(serializable instanceof OrderDetail)) {
			showToastRes(R.string.data_error);
			finish();
			return;
		}
		
		this.orderInfo = (OrderDetail)serializable;
		// An order without a code, or one that isn't a daily rental, is also rejected, with "[!]"
		// added to tell this case from the one above.
		if (StringUtils.isEmpty(this.orderInfo.getOrderCode()) || !this.orderInfo.isDaily()) {
			showToast(getString(R.string.data_error) + "[!]");
			finish();
			return;
		}
		
		
		this.backCarRemark = this.getIntent().getStringExtra("returnCarRemark");
		
		this.findViewById(R.id.btn_confirm).setOnClickListener(this);
		this.findViewById(R.id.layout_question_mark).setOnClickListener(this);
		
		TextView thirdInsuranceStatusText = (TextView)this.findViewById(R.id.txt_third_insurance_status);
		// The status comes from the order's thirdInsuranceSelected flag as it was passed in.
		thirdInsuranceStatusText.setText(this.orderInfo.thirdInsuranceSelected ? R.string.bought : R.string.not_purchased);
		
		this.amountInputs = new EditText[amountLabelIds.length];
		// Row i takes its layout from this array and its label from amountLabelIds[i], so the two
		// arrays must stay in step.
		int[] layoutIds = new int[] {R.id.layout_get_car_amount, R.id.layout_mile_amount,
		        R.id.layout_loss_working_amount, R.id.layout_car_damage_amount, R.id.layout_petrol_amount,
		        R.id.layout_other_amount};
		for (int i=0; i<amountLabelIds.length; i++) {
		    View v = this.findViewById(layoutIds[i]);
		    this.amountInputs[i] = (EditText)v.findViewById(R.id.edit_amount);
		    // Each amount field gets its own DecimalTextWatcher bound to that field.
		    this.amountInputs[i].addTextChangedListener(new DecimalTextWatcher(this.amountInputs[i]));
		    TextView keyText = (TextView)v.findViewById(R.id.txt_key);
		    keyText.setText(amountLabelIds[i]);
		}
		
		this.setRefreshListener(new DailyAdditionalReloadListener(this));
		// Both loads start together and their replies may come back in either order.
		this.loadAdditionalInfo();
		this.loadProductInfo();
	}
	
	public void loadProductInfo() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("productcode", this.orderInfo.getProductCode());
			obj.put("membercode", "");
			obj.put("lng", "");
			obj.put("lat", "");
			
			// 开始时间取下一个整点或半点
			Calendar calendar = Calendar.getInstance();
			// Rounds up to the whole minute, then to the next half hour. For example 10:17:45
			// becomes 10:18:00 and then 10:30:00. Exactly 10:30:00 moves on to 11:00:00, so the
			// start is always later than now. Milliseconds are left as they are.
			int seconds = calendar.get(Calendar.SECOND);
			if (seconds > 0) {
				calendar.add(Calendar.SECOND, 60 - seconds);
			}
			int minutes = calendar.get(Calendar.MINUTE);
			if (minutes >= 0 && minutes < 30) {
				calendar.add(Calendar.MINUTE, 30 - minutes);
			} else if (minutes >= 30) {
				calendar.add(Calendar.MINUTE, 60 - minutes);
			}
			String timeFormat = "yyyyMMddHHmmss";
			String begin = DateUtils.formatCalendar(calendar, timeFormat);
			
			// The end is the start moved forward 3 days, in the same yyyyMMddHHmmss format.
			String end = DateUtils.shiftDate(begin, timeFormat, Calendar.DATE, 3);
			
			obj.put("beginTime", begin);
			obj.put("endTime", end);
			obj.put("merchantcode", this.orderInfo.getMerchantCode());
			obj.put("isWholesalePrice", "0");

		} catch (JSONException e) {
			Log.e(APP_TAG, e.getMessage());
		}
		MerchantApi.sendRequest(this, "CMD_DailyRentProductInfo", obj.toString(),
		        new DailyAmountLoadCallback(this));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the return-car screen for this order; the third argument passed to newIntent is
		// true.
		case R.id.base_button_send:
			startActivity(DailyReturnCarActivity.newIntent(this, this.orderInfo, true));
			break;
		case R.id.btn_confirm:
		    // Every amount must be non-blank. The toast names the first empty field by its label,
		    // so a 0 must be typed in to skip a charge.
		    for (int i=0; i<amountInputs.length; ++i) {
		        if (StringUtils.isEmpty(amountInputs[i].getText().toString().trim())) {
		            showToast(MessageFormat.format(getString(R.string.need_fill_in_amount), getString(amountLabelIds[i])));
		            return;
		        }
		    }
			double otherAmount = DataUtils.toDouble(this.amountInputs[otherIndex].getText().toString().trim());
			String memo = ((EditText) findViewById(R.id.edit_desc)).getText().toString();
			if (otherAmount > 0 && StringUtils.isEmpty(memo)) {
				showToastRes(R.string.hint_other_amount_desc);
				return;
			}
			submitReturn(memo);
			break;
		case R.id.layout_question_mark:
			MessageDialog dialog = MessageDialog.createAlert(this,
					getString(R.string.third_insurance), thirdInsuranceDesc,
					getString(R.string.button_ok));
			dialog.show();
			break;
		}
	}

}
