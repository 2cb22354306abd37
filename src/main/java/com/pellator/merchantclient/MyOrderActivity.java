/*
 * Shows the detail screen for one member order and lets the merchant confirm consumption of a paid
 * order. onCreate calls onRetry, which reads the order keys from the intent extras, binds the
 * views and calls requestOrderInfo; that method posts the order query with an OrderDetailCallback.
 * bindOrderInfo turns orderInfo into key/value row maps in the shared infoRows list and renders
 * them with fillInfoLayout. It runs up to three passes: the main details, a special section for
 * daily orders, and the additional charges from orderInfo.detail. The list is cleared between
 * passes, so each layout gets only its own rows.
 */
package com.pellator.merchantclient;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.imageloader.ImageOptions;
import com.pellator.merchantclient.base.BaseActivity;
import com.pellator.merchantclient.model.ExtendedOrderDetail;
import com.pellator.merchantclient.model.MerchantApi;
import com.pellator.merchantclient.order.OrderConfirmHelper;
import com.pellator.merchantclient.order.OrderStatus;
import com.pellator.merchantclient.util.DataUtils;
import com.pellator.merchantclient.util.DateUtils;
import com.pellator.merchantclient.util.StringUtils;
import com.pellator.merchantclient.widget.LImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds this activity once onCreate has run.
	 */
	Context context;
	private String orderCode = "";
	private String productName = "";
	private boolean merchantDeleted;
	private String memberCode;
	/**
	 * Read by updateOrderButtons and onClick; no shown method assigns it.
	 */
	OrderStatus orderStatus;
	LImageView orderImage;
	private TextView nameView;
	TextView actionButton1;
	private TextView actionButton2;
	TextView couponView;
	TextView discountView;
	ExtendedOrderDetail orderInfo;
	TextView productDescView;
	
	private LinearLayout infoLayout;
	/**
	 * Scratch list of row maps. It is reused for each section that bindOrderInfo renders and is
	 * created in onRetry only when infoEnabled is set.
	 */
	private List infoRows;
	
	/**
	 * When this is 3, onRetry reads the introducer extras and bindOrderInfo adds their rows.
	 */
	private int ticketSource;
	private String introducerPlate, introducerPhone;
	
	boolean sending = false;
	boolean infoEnabled = true; 

	public static String formatMoney(Object price) {
		return formatPriceWithSymbol(price);
	}

	/**
	 * Formats to two decimals with Locale.US, so the separator is always '.'. Negative values that
	 * round to zero are changed to zero, for example -0.004 formats as "-0.00" and is returned as
	 * "0.00".
	 */
	public static String formatMoneyRounded(Object price, double defaultValue) {
		String numText = String.format(Locale.US, "%.2f",
				DataUtils.toDouble(price, defaultValue));
		if (numText.equals("-0.00")) {
			numText = "0.00";
		}
		return numText;
	}

	/**
	 * Renders the current infoRows into the given layout, replacing its children. Rows are
	 * inflated against the infoLayout field but added to the argument. Keys used: "K" is the label
	 * and "V" the value. "B" set to the string "true" uses the primary text colour, and "R" set to
	 * "true" right-aligns the value. A missing flag falls back to grey, left-aligned text.
	 */
	private void fillInfoLayout(LinearLayout infoLayout) {
		infoLayout.removeAllViews();
		for (Object row : infoRows) {
			View infoView = LayoutInflater.from(this).inflate(
					R.layout.item_order_info, this.infoLayout, false);
			float size = getResources().getDimension(
					R.dimen.sz_recommend_record_conent);
			Map infoItem = (Map) row;
			TextView keyView = (TextView) infoView
					.findViewById(R.id.txt_order_info_key);
			keyView.setText((CharSequence) infoItem.get("K"));
			keyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			keyView.setTextColor(getResources().getColor(R.color.dimgrey_text));
			TextView valueView = (TextView) infoView
					.findViewById(R.id.txt_order_info_value);
			valueView.setText((CharSequence) infoItem.get("V"));
			valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			if ("true".equals(infoItem.get("B"))) {
				valueView.setTextColor(getResources().getColor(
						R.color.primary_text));
			} else {
				valueView.setTextColor(getResources().getColor(
						R.color.gray_text));
			}
			if ("true".equals(infoItem.get("R"))) {
				valueView.setGravity(Gravity.RIGHT);
			} else {
				valueView.setGravity(Gravity.LEFT);
			}
			infoLayout.addView(infoView);
		}
	}

	public static String formatPriceWithSymbol(Object price) {
		// Prefixes the escaped currency symbol to the trimmed price; a value that cannot be read
		// as a number becomes 0.0, giving the symbol plus "0".
		return "\u00a5" + formatPriceTrimmed(price, 0.0);
	}

	// 去掉多余的小数位 0
	public static String formatPriceTrimmed(Object price, double defaultValue) {
		// Examples: 12 gives "12.00", which contains ".00", so "12" is returned; 12.5 gives
		// "12.50", which ends in '0', so "12.5" is returned; 12.35 is returned unchanged.
		String numText = formatMoneyRounded(price, defaultValue);
		if (numText.contains(".00")) {
			numText = numText.substring(0, numText.length() - 3);
		} else if (numText.charAt(numText.length() - 1) == '0') {
			numText = numText.substring(0, numText.length() - 1);
		}
		return numText;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showContent(R.layout.activity_my_order_detail, true);
		context = this;

		// Pulling to refresh goes through MyOrderRefreshCallback.
		setRefreshListener(new MyOrderRefreshCallback(this));
		// The first load uses the same path as a retry, so views and state are always set up by
		// onRetry.
		onRetry();
	}

	@Override
	public void onRetry() {
		setTitleText(getString(R.string.order_detail));
		setQrCodeVisible(false);
		setFavoriteVisible(false);
		setShareVisible(false);

		// Without extras the fields keep their current values; on first load orderCode and
		// productName are empty.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.orderCode = bundle.getString("ordercode");
			this.productName = bundle.getString("orderName");
			this.merchantDeleted = bundle.getBoolean("merchantIsDelete");
			this.memberCode = bundle.getString("MemberCode");
			this.ticketSource = bundle.getInt("TicketSource");
			if (ticketSource == 3) {
				this.introducerPlate = bundle.getString("IntroducerPlateNumber");
				this.introducerPhone = bundle.getString("IntroducerPhoneNumber");
			}
			
		}
		this.orderImage = (LImageView) findViewById(R.id.order_image);
		this.nameView = (TextView) findViewById(R.id.order_name);
		// Shows the name passed in the intent until bindOrderInfo replaces it with the server's
		// name.
		if (!StringUtils.isEmpty(productName)) {
			nameView.setText(productName);
		}

		this.actionButton1 = ((TextView) findViewById(R.id.btn_order_detail_action_1));
		this.actionButton2 = ((TextView) findViewById(R.id.btn_order_detail_action_2));
		this.couponView = (TextView) findViewById(R.id.order_coupon);
		this.discountView = (TextView) findViewById(R.id.order_discount);
		
		findViewById(R.id.layout_order_product).setOnClickListener(this);
		productDescView = (TextView) findViewById(R.id.txt_product_desc);
		
		// For a deleted merchant the first action button is hidden and gets no click listener, and
		// updateOrderButtons never shows it again.
		if (merchantDeleted) {
			productDescView.setText(getString(R.string.none_product_desc));
			actionButton1.setVisibility(View.GONE);
		} else {
			actionButton1.setOnClickListener(this);
		}

		if (infoEnabled) {
			this.infoLayout = (LinearLayout) findViewById(R.id.layout_order_info);
			// A fresh empty list makes the next bindOrderInfo fill the header, since it checks
			// infoRows.size() == 0.
			this.infoRows = new ArrayList();
		}
		requestOrderInfo();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	final void requestOrderInfo() {
		// Resets orderInfo before the request, so code that runs before the response sees an empty
		// detail rather than the previous order.
		orderInfo = new ExtendedOrderDetail();
		JSONObject json = new JSONObject();
		try {
			json.put("membercode", memberCode);
			json.put("ordercode", orderCode);
		} catch (JSONException e) {
		}

		MerchantApi.sendRequest(this, "ORD_MemberOrderInfo",
				json.toString(), new OrderDetailCallback(this));
	}
	
	final void requestProductInfo() {
		// Both flags decide the request keys and the command. For example, a monthly order with a
		// product code sends membercode, merchantcode and productcode, but no lng or lat, with
		// CMD_HotelRoomInfo.
		boolean noProductCode = orderInfo.isProductCodeEmpty();
		boolean isByDay = orderInfo.isMonthly();
		JSONObject json = new JSONObject();
		
		try {
			json.put("membercode", orderInfo.getMemberCode());
			if (noProductCode || isByDay) {
				json.put("merchantcode", orderInfo.getMerchantCode());
			}
			if (!noProductCode) {
				json.put("productcode", orderInfo.getProductCode());
			}
			if (!isByDay) {
				json.put("lng", "");
				json.put("lat", "");
			}
		} catch (JSONException e) {
		}

		String command;
		String parameter = json.toString();
		// A monthly order takes precedence over a missing product code when choosing the command. The keys
		// added above follow the same two flags.
		if (isByDay) {
			command = "CMD_HotelRoomInfo";
		} else if (noProductCode) {
			command = "CMD_MerchantInfo";
		} else {
			command = "CMD_ProductExtendInfo";
		}

		MerchantApi.sendRequest(this, command,
				parameter, new ProductDescCallback(this, command));
	}

	/**
	 * Needs infoRows and infoLayout from onRetry. It rebuilds the whole screen from orderInfo each
	 * time it is called.
	 */
	final void bindOrderInfo() {
		boolean noProductCode = orderInfo.isProductCodeEmpty();
		// Unit price: without a product code it is totalAmount parsed as a number; otherwise
		// productPrice when positive, else totalAmount divided by count and by days where each
		// is positive. For example, "120" with count 2 and days 3 gives 20.
		double sellingPrice = noProductCode ? DataUtils.toDouble(orderInfo
				.totalAmount) : orderInfo.productPrice > 0 ? orderInfo
				.productPrice : DataUtils.toDouble(orderInfo
				.totalAmount);
		// 没有单价时按份数和数量折算
		if(!noProductCode && orderInfo.productPrice <= 0 ){  
			if(orderInfo.count > 0){
				sellingPrice = sellingPrice/orderInfo.count;
			}
			
			if(orderInfo.days > 0){
				sellingPrice = sellingPrice/orderInfo.days;
			}
		}
		// A price below 0.01 is logged and clamped, so a computed 0 is shown as the currency
		// symbol followed by "0.01".
		if(sellingPrice < 0.01){
		    logError("Error: unitPrice = "+ sellingPrice);
		    sellingPrice = 0.01;
		}
		String price = formatMoney(sellingPrice);
		// The image, name and unit price are set only when infoRows is empty on entry, as after
		// onRetry. Rows left over from the previous bind's additional-charge pass are cleared
		// instead, and the header is left as it is.
		if (infoRows.size() == 0) {
			ImageOptions.getInstance(this).display((LImageView) findViewById(R.id.order_image),
					orderInfo.getHeaderImage());
			String productName = noProductCode ? orderInfo.merchantName
					: orderInfo.getProductName();
			((TextView) findViewById(R.id.order_name)).setText(productName);
			TextView priceView = (TextView) findViewById(R.id.txt_product_price);
			// Without a product code the price view is hidden and the merchant name is used as the
			// title.
			if (noProductCode) {
				priceView.setVisibility(View.GONE);
			} else {
				priceView.setText(price);
			}
		} else {
			infoRows.clear();
		}
		
		infoRows.add(createInfoRow(getString(R.string.order_no_),
				orderInfo.getOrderCode()));
		
		String orderTime = DateUtils.convertDateFormat(orderInfo.getOrderTime(),
				"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
		infoRows.add(createInfoRow(getString(R.string.order_time_2), orderTime));

		// The usage date appears only for ticket orders and is highlighted through "B".
		if (orderInfo.isTickets) {
			if (!StringUtils.isEmpty(orderInfo.ticketVisitDate)) {
				// The visit date is parsed with a pattern that has literal characters between
				// year, month and day, and the weekday name gets a fixed prefix.
				String weekday = "\u661f\u671f" + DateUtils.getWeekdayChinese(orderInfo.ticketVisitDate,
								"yyyy\u5e74MM\u6708dd\u65e5");
				Map item = createInfoRow(getString(R.string.usage_date_2),
						new StringBuilder(String.valueOf(orderInfo.ticketVisitDate)).append(" ")
										.append(weekday).toString());
				item.put("B", "true");
				infoRows.add(item);
			} else {
				logError("Error: TicketVisitDate = "+ orderInfo.ticketVisitDate);
			}
		}

		if (orderInfo.isMonthly()) {
			// Monthly orders show begin and end times as received; daily orders reformat them to
			// drop the seconds.
			infoRows.add(createInfoRow(getString(R.string.check_in_date),
					orderInfo.beginTime));
			infoRows.add(createInfoRow(getString(R.string.check_out_date),
					orderInfo.endTime));
		} else if (orderInfo.isDaily()) {
			String begin = orderInfo.beginTime;
			begin = DateUtils.convertDateFormat(begin, "yyyy-MM-dd HH:mm:ss",
					"yyyy-MM-dd HH:mm");
			infoRows.add(createInfoRow(getString(R.string.begin_time_2), begin));
			String end = orderInfo.endTime;
			end = DateUtils.convertDateFormat(end, "yyyy-MM-dd HH:mm:ss",
					"yyyy-MM-dd HH:mm");
			infoRows.add(createInfoRow(getString(R.string.end_time_2), end));
			if (!StringUtils.isEmpty(orderInfo.pickupAddress)) {
				infoRows.add(createInfoRow(getString(R.string.delivery_car_address), orderInfo.pickupAddress));
			}
			if (!StringUtils.isEmpty(orderInfo.returnAddress)) {
				infoRows.add(createInfoRow(getString(R.string.return_car_address), orderInfo.returnAddress));
			}
		}
		
		infoRows.add(createPriceRow(getString(R.string.product_unit_price),
				price));

		// A count of zero or less is logged and shown as 1.
		int copyCount = orderInfo.count;
		if (copyCount <= 0) {
			logError("Order("+orderInfo.getOrderCode()+") Error: Copys = "+ orderInfo.count + ", ProductCount = "+ copyCount);
			copyCount = 1;
		}

		String quantity = new StringBuilder(String.valueOf(copyCount))
				.toString();
		
		int rowName = R.string.order_quantity;
		// Monthly and daily orders add a fixed unit suffix to the count; daily orders also use the
		// rent-car label.
		if (orderInfo.isMonthly()) {
			quantity = new StringBuilder(String.valueOf(quantity)).append("\u95f4")
					.toString();
		} else if (orderInfo.isDaily()) {
			quantity = new StringBuilder(String.valueOf(quantity)).append("\u8f86")
					.toString();
			rowName = R.string.rent_car_quantity;
		}
		
		infoRows.add(createInfoRow(getString(rowName),
				quantity));
		
		infoRows.add(createPriceRow(getString(R.string.order_amount),
				formatMoney(orderInfo.needPayAmount)));
		
		// The introducer values come from the intent extras, not from orderInfo.
		if (ticketSource == 3) {
			if (!StringUtils.isEmpty(introducerPlate)) {
				infoRows.add(createInfoRow(getString(R.string.introducer_plate), introducerPlate));
			}
			if (!StringUtils.isEmpty(introducerPhone)) {
				infoRows.add(createInfoRow(getString(R.string.introducer_phone), introducerPhone));
			}
		}
		
		// Driver rows appear only for daily orders with a phone number; the name row also needs a
		// name.
		if (orderInfo.isDaily() && !StringUtils.isEmpty(orderInfo.driverPhone)) {
			if (!StringUtils.isEmpty(orderInfo.driverName)) {
				infoRows.add(createInfoRow(getString(R.string.client_name), orderInfo.driverName));
			}
			infoRows.add(createInfoRow(getString(R.string.client_phone), orderInfo.driverPhone));
		}

		if (!StringUtils.isEmpty(orderInfo.memo)) {
			infoRows.add(createInfoRow(getString(R.string.client_remark), orderInfo.memo));
		}

		if (!StringUtils.isEmpty(orderInfo.getAdditionInfo())) {
			infoRows.add(createInfoRow(getString(R.string.additional_info), orderInfo.getAdditionInfo()));
		}
		
		// Renders the main section first, so infoRows can be cleared and reused for the next
		// section.
		fillInfoLayout(infoLayout);
		

		infoRows.clear();
		
		String specialInfoHeader = "";
		if (orderInfo.isDaily()) {
			specialInfoHeader = getString(R.string.daily_info);
			
			if (orderInfo.serviceAmount > 0) {
				infoRows.add(createPriceRow(getString(R.string.service_amount), formatMoney(orderInfo.serviceAmount)));
			}
			if (orderInfo.nightGetCarAmount > 0) {
				infoRows.add(createPriceRow(getString(R.string.night_get_car_amount), formatMoney(orderInfo.nightGetCarAmount)));
			}
			if (orderInfo.nightReturnCarAmount > 0) {
				infoRows.add(createPriceRow(getString(R.string.night_return_car_amount), formatMoney(orderInfo.nightReturnCarAmount)));
			}
			if (orderInfo.baseInsuranceSelected) {
				if (orderInfo.baseInsuranceAmount > 0) {
					infoRows.add(createPriceRow(getString(R.string.basic_insurance), formatMoney(orderInfo.baseInsuranceAmount)));
				} else {
					infoRows.add(createPriceRow(getString(R.string.basic_insurance), getString(R.string.gift)));
				}
			} else {
				infoRows.add(createPriceRow(getString(R.string.basic_insurance), getString(R.string.not_purchased)));
			}
			// Code 0 shows not purchased, and code 1 shows the amount or the gift label. Code 2
			// shows the amount with a suffix only when it is positive. Any other code adds no row.
			if (orderInfo.thirdInsuranceSelectedCode == 0) {
				infoRows.add(createPriceRow(getString(R.string.third_insurance), getString(R.string.not_purchased)));
			} else if (orderInfo.thirdInsuranceSelectedCode == 1) {
				if (orderInfo.thirdInsuranceAmount > 0) {
					infoRows.add(createPriceRow(getString(R.string.third_insurance), formatMoney(orderInfo.thirdInsuranceAmount)));
				} else {
					infoRows.add(createPriceRow(getString(R.string.third_insurance), getString(R.string.gift)));
				}
			} else if (orderInfo.thirdInsuranceSelectedCode == 2 && orderInfo.thirdInsuranceAmount > 0) {
				infoRows.add(createPriceRow(getString(R.string.third_insurance), formatMoney(orderInfo.thirdInsuranceAmount)+"(补交)"));
			}
			
			// Timing charge is totalAmount less every fee listed above. For example, "500" with a
			// service fee of 50 and base insurance of 30 gives 420. The row is shown only when the
			// result is positive.
			double timingCharge = DataUtils.toDouble(orderInfo.totalAmount, 0) - orderInfo.serviceAmount - orderInfo.nightGetCarAmount
				- orderInfo.nightReturnCarAmount - orderInfo.baseInsuranceAmount - orderInfo.thirdInsuranceAmount;
			if (timingCharge > 0) {
				infoRows.add(createPriceRow(getString(R.string.timing_charge_3), formatMoney(timingCharge)));
			}
		}
		// The special section's parent stays hidden unless at least one row was added, which
		// happens only for daily orders.
		if (infoRows.size() > 0) {
			if (!StringUtils.isEmpty(specialInfoHeader)) {
				((TextView)findViewById(R.id.txt_special_header)).setText(specialInfoHeader);
			}
			LinearLayout layout = (LinearLayout)findViewById(R.id.layout_order_special_info);
			((View)layout.getParent()).setVisibility(View.VISIBLE);
			fillInfoLayout(layout);
		}

		infoRows.clear();
		// Additional charges are shown only when detail is present; each amount row appears only
		// when positive.
		if (orderInfo.detail!= null) {
			if (orderInfo.detail.dailyGetCarAmount > 0) {
				infoRows.add(createPriceRow(getString(R.string.send_car_amount), formatMoney(orderInfo.detail.dailyGetCarAmount)));
			}
			if (orderInfo.detail.dailyBackCarAmount > 0) {
				infoRows.add(createPriceRow(getString(R.string.back_car_amount), formatMoney(orderInfo.detail.dailyBackCarAmount)));
			}
			if (orderInfo.detail.dailyTimeoutAmount > 0) {
				infoRows.add(createPriceRow(getString(R.string.overtime_amount), formatMoney(orderInfo.detail.dailyTimeoutAmount)));
			}
			if (orderInfo.detail.dailyMileAmount > 0) {
				infoRows.add(createPriceRow(getString(R.string.mile_amount), formatMoney(orderInfo.detail.dailyMileAmount)));
			}
			if (orderInfo.detail.dailyLossWorkingTimeAmount > 0) {
				infoRows.add(createPriceRow(getString(R.string.loss_working_amount), formatMoney(orderInfo.detail.dailyLossWorkingTimeAmount)));
			}
			if (orderInfo.detail.dailyCarDamageAmount > 0) {
				infoRows.add(createPriceRow(getString(R.string.car_damage_amount), formatMoney(orderInfo.detail.dailyCarDamageAmount)));
			}
			if (orderInfo.detail.dailyPetrolAmount > 0) {
				infoRows.add(createPriceRow(getString(R.string.petrol_amount), formatMoney(orderInfo.detail.dailyPetrolAmount)));
			}
			if (orderInfo.detail.dailyOtherAmount > 0) {
				infoRows.add(createPriceRow(getString(R.string.other_amount), formatMoney(orderInfo.detail.dailyOtherAmount)));
				if (!StringUtils.isEmpty(orderInfo.detail.dailyOtherDesc)) {
					String detail = orderInfo.detail.dailyOtherDesc; 
					infoRows.add(createInfoRow(getString(R.string.other_amount_detail_2), detail));
				}
			}

			if (orderInfo.detail.dailyAdditionAmount > 0) {
				infoRows.add(createPriceRow(getString(R.string.charge_total), formatMoney(orderInfo.detail.dailyAdditionAmount)));
			}
			if (orderInfo.detail.cashVolumeAmount > 0) {
				String amount = formatMoney(orderInfo.detail.cashVolumeAmount) + "(抵扣超时费)";
				infoRows.add(createPriceRow(getString(R.string.voucher), amount));
			}
			// The amount to pay is the charge total less the voucher, for example 200 - 50 = 150.
			if (orderInfo.detail.dailyAdditionAmount > 0) {
				double payAmount = orderInfo.detail.dailyAdditionAmount - orderInfo.detail.cashVolumeAmount;
				infoRows.add(createPriceRow(getString(R.string.pay_amount), formatMoney(payAmount)));
			}

			if (!StringUtils.isEmpty(orderInfo.detail.getCarRemark)) {
				infoRows.add(createInfoRow(getString(R.string.get_car_remark), orderInfo.detail.getCarRemark));
			}
			if (!StringUtils.isEmpty(orderInfo.detail.backCarRemark)) {
				infoRows.add(createInfoRow(getString(R.string.back_car_remark), orderInfo.detail.backCarRemark));
			}
		}
		// infoRows was cleared before the detail block, so rows exist here only when detail is
		// non-null, and the detail reads below cannot hit a null.
		if (infoRows.size() > 0) {
			String type = "";
			// If any charge is positive, the label depends on whether the car is returned or
			// settling and then on payState 0 or 1. Another payState leaves the label empty. If
			// every charge is zero, the no-fee label is used.
			if (orderInfo.detail.dailyGetCarAmount+orderInfo.detail.dailyBackCarAmount+orderInfo.detail.dailyTimeoutAmount
					+orderInfo.detail.dailyMileAmount+orderInfo.detail.dailyLossWorkingTimeAmount+orderInfo.detail.dailyCarDamageAmount
					+orderInfo.detail.dailyPetrolAmount+orderInfo.detail.dailyOtherAmount > 0) {
				if (!orderInfo.detail.isReturnedOrSettling()) {
					type = "未还车";
				} else if(orderInfo.detail.payState == 0) {
					type = "未付款";
				} else if(orderInfo.detail.payState == 1) {
					type = "已付款";
				}
			} else {
				type = "无附加费";
			}
			((TextView)findViewById(R.id.txt_additional_amount_status)).setText(type);
			LinearLayout layout = (LinearLayout)findViewById(R.id.layout_daily_additional_amount);
			((View)layout.getParent()).setVisibility(View.VISIBLE);
			fillInfoLayout(layout);
		}
	}

	/**
	 * Ends the loading animation and hides the failure view once the order is shown.
	 */
	final void endLoading() {
		hideLoadFailed();
		hideLoadingDelayed();
	}

	/**
	 * The first action button confirms consumption: it shows for a paid order of an existing
	 * merchant, except daily rentals and tickets, which the order list handles.
	 */
	final void updateOrderButtons() {
		// This only makes the button visible and never hides it.
		if (orderStatus == OrderStatus.PAID && !merchantDeleted
				&& !orderInfo.isDaily() && !orderInfo.isTickets) {
			actionButton1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rows are plain maps using the keys that fillInfoLayout reads; callers add "B" or "R" set to
	 * "true" for styling.
	 */
	protected Map createInfoRow(String key, String value) {
		Map row = new HashMap();
		row.put("K", key);
		row.put("V", value);
		return row;
	}
	
	/**
	 * Builds the same row as createInfoRow; it is kept separate so subclasses can style price rows
	 * differently.
	 */
	protected Map createPriceRow(String key, String value) {
		return createInfoRow(key, value);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_order_detail_action_1:
			// The loading indicator is shown before the status check and dismissed right away for
			// any status other than PAID.
			loadingHelper.show();
			switch (orderStatus) {
			case PAID:
				// The confirm and refresh callbacks are passed to OrderConfirmHelper, which
				// decides when each one runs.
				OrderConfirmHelper.confirmOrder(this, orderInfo.getOrderCode(),
						new ConfirmConsumptionCallback(this),
						new RefreshRunnable(this));
				return;
			default:
				loadingHelper.dismiss();
				return;
			}
		case R.id.base_button_send:
			// Nothing is opened until an order with detail has been loaded.
			if (orderInfo.detail != null) {
				Intent intent = DailyImagesActivity.newIntent(MyOrderActivity.this, orderInfo.detail);
				startActivity(intent);
			}
			break;
		}
	}
}
