/*
 * Drives the pickup step of a daily car rental. It shows the order's plate, pickup amount, remark
 * and eight photo slots, and in edit mode sends them to the server. Setup runs from onCreate
 * through onRetry into fillOrder, which copies the order into the inherited widgets and photo
 * arrays. Slot index 0–7 means the same photo in getPictureItems, getPictureType and fillOrder, so
 * all three must keep one order. The inherited view-mode flag makes every field read-only, hides
 * the confirm button and turns off the unsaved-input prompt on leaving.
 */
package com.pellator.merchantclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.imageloader.ImageOptions;
import com.pellator.merchantclient.model.CarPhotoType;
import com.pellator.merchantclient.model.CarRentalOrder;
import com.pellator.merchantclient.model.MerchantApi;
import com.pellator.merchantclient.model.OrderDetail;
import com.pellator.merchantclient.util.StringUtils;
import com.pellator.merchantclient.widget.DecimalTextWatcher;
import com.pellator.merchantclient.widget.MessageDialog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【租车】领车页
 * 
 */
public class DailyGetCarActivity extends PictureUploadActivity {

	private EditText carPlateEdit;
	private EditText amountEdit;

	/**
	 * "data" carries the order and "isViewMode" chooses read-only display; DailyReturnCarActivity
	 * opens this page with true to show the pickup record.
	 */
	public static Intent newIntent(Activity activity, OrderDetail order,
			boolean isViewMode) {
		Intent intent = new Intent(activity, DailyGetCarActivity.class);
		intent.putExtra("data", order);
		intent.putExtra("isViewMode", isViewMode);
		return intent;
	}

	/**
	 * True only in edit mode when at least one of remark, plate or amount holds text. Photos are
	 * not checked, so a page with only new photos leaves without a prompt. Example: view mode with
	 * a filled plate gives false.
	 */
	private boolean hasUnsavedInput() {

		boolean allEmpty = StringUtils.isEmpty(remarkEdit.getText()
				.toString())
				&& StringUtils.isEmpty(carPlateEdit.getText().toString())
				&& StringUtils.isEmpty(amountEdit.getText().toString());
		return !viewMode && !allEmpty;
	}

	private void showExitConfirmDialog() {
		MessageDialog dialog = MessageDialog.createConfirm(this,
				"信息未提交",
				"您填写的信息尚未提交，是否仍要返回？",
				getString(R.string.button_ok),
				getString(R.string.button_cancel));
		dialog.setOkListener(new FinishOnClickListener(this));
		dialog.show();
	}

	@Override
	protected int getPictureType(int id) {
		// Maps a photo slot index to the server's photo type code, in the order of
		// getPictureItems, so slot 5 (the deposit file tile) becomes PreAuthorizationPhoto's code.
		// Indexes outside 0–7 leave type null and return -1.
		CarPhotoType type = null;
		switch (id) {
		case 0:
			type = CarPhotoType.GetCarPhotoFront;
			break;
		case 1:
			type = CarPhotoType.GetCarPhotoBehind;
			break;
		case 2:
			type = CarPhotoType.GetCarPhotoLeft;
			break;
		case 3:
			type = CarPhotoType.GetCarPhotoRight;
			break;
		case 4:
			type = CarPhotoType.GetCarPhotoDashboard;
			break;
		case 5:
			type = CarPhotoType.PreAuthorizationPhoto;
			break;
		case 6:
			type = CarPhotoType.LicensePhoto;
			break;
		case 7:
			type = CarPhotoType.AgreementPhoto;
			break;

		default:
			break;
		}
		return type != null ? type.getCode() : -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before onRetry so the findViewById calls there find its views.
		showContent(R.layout.activity_daily_get_car, true);
		onRetry();
	}

	@Override
	public void onRetry() {
		super.onRetry();
		setTitleText(getString(R.string.get_car));

		carPlateEdit = (EditText) findViewById(R.id.edit_car_plate);
		amountEdit = (EditText) findViewById(R.id.edit_amount);
		amountEdit.addTextChangedListener(new DecimalTextWatcher(amountEdit));
		// A missing detail only raises a toast tagged "[dr]"; fillOrder then skips all filling and
		// the form stays empty.
		if (orderData.detail == null) {
			showToast(getString(R.string.data_error) + "[dr]");
		}
		// GONE removes the confirm button together with its layout space.
		if (viewMode) {
			findViewById(R.id.btn_confirm).setVisibility(View.GONE);
		}
		fillOrder(orderData.detail);
		hideLoadingDelayed();
	}

	protected void fillOrder(CarRentalOrder detail) {

		if (detail != null) {
			String carPlate = detail.carNumberPlate;
			// In view mode an empty plate shows the "unfilled" text, since the field can't be
			// edited. In edit mode the stored value is kept and the cursor is placed after it.
			if (viewMode && StringUtils.isEmpty(carPlate)) {
				carPlate = getString(R.string.unfilled);
			}
			carPlateEdit.setText(carPlate);
			if (viewMode) {
				carPlateEdit.setFocusable(false);
			} else {
				carPlateEdit.setSelection(carPlate.length());
			}

			// The stored amount goes through Double.valueOf and formatPriceTrimmed before it is
			// shown, and the field is locked in view mode.
			amountEdit.setText(formatPriceTrimmed(
					Double.valueOf(detail.dailyGetCarAmount), 0.0));
			if (viewMode) {
				amountEdit.setFocusable(false);
			}

			String remark = detail.getCarRemark;
			if (viewMode && StringUtils.isEmpty(remark)) {
				remark = getString(R.string.remark_2) + getString(R.string.unfilled);
			}
			remarkEdit.setText(remark);
			if (viewMode) {
				remarkEdit.setFocusable(false);
			}

			// A fresh eight-slot array replaces imagePaths in getPictureType order. Each non-empty
			// path is shown in its tile, marked uploaded and given upload state 1, so photos
			// already on the order count as done; empty slots are left untouched.
			imagePaths = new String[8];
			imagePaths[0] = detail.getCarPhotoFront;
			imagePaths[1] = detail.getCarPhotoBehind;
			imagePaths[2] = detail.getCarPhotoLeft;
			imagePaths[3] = detail.getCarPhotoRight;
			imagePaths[4] = detail.getCarPhotoDashboard;
			imagePaths[5] = detail.preAuthorizationPhoto;
			imagePaths[6] = detail.licensePhoto;
			imagePaths[7] = detail.agreementPhoto;
			ImageOptions io = ImageOptions.getInstance(this);
			for (int i = 0; i < imagePaths.length; i++) {
				if (!StringUtils.isEmpty(imagePaths[i])) {
					io.display(imageViews[i], imagePaths[i]);
					uploadedFlags[i] = true;
					setUploadState(imageViews[i], 1);
				}
			}
		}
	}

	@Override
	protected boolean checkInput() {
		// Field checks run only after the inherited checks pass, and they stop at the first
		// failure with one toast, checking the plate before the amount. Example: a blank plate and
		// a blank amount show only the plate hint.
		if (super.checkInput()) {
			if (StringUtils.isEmpty(carPlateEdit.getText().toString().trim())) {
				showToastRes(R.string.hint_car_number_plate);
			} else if (StringUtils.isEmpty(amountEdit.getText().toString()
					.trim())) {
				showToast(MessageFormat.format(
						getString(R.string.need_fill_in_amount),
						getString(R.string.send_car_amount)));
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void submit() {
		showLoadingText();
		// The plate and amount are sent trimmed but the remark is sent untrimmed. A JSONException
		// is only printed, and the request still goes out with the keys added before it.
		JSONObject params = new JSONObject();
		try {
			params.put("memberCode", merchantCode);
			params.put("orderCode", orderData.getOrderCode());
			params.put("getCarRemark", remarkEdit.getText().toString());
			params.put("carNumberPlate", carPlateEdit.getText().toString()
					.trim());
			params.put(
					"dailyGetCarAmount",
					formatPriceTrimmed(amountEdit.getText().toString().trim(),
							0.0));
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		// The reply to CMD_DailyRentGetCar is handled by GetCarSubmitCallback.
		MerchantApi.sendRequest(this, "CMD_DailyRentGetCar",
				params.toString(), new GetCarSubmitCallback(this));
	}

	@Override
	protected List getPictureItems() {
		List list = new ArrayList();
		// Each IntPair pairs a tile layout with its label, and the list position is the slot index
		// used by getPictureType and imagePaths.
		list.add(new IntPair(this, R.id.layout_car_front,
				R.string.car_front_picture));
		list.add(new IntPair(this, R.id.layout_car_rear,
				R.string.car_rear_picture));
		list.add(new IntPair(this, R.id.layout_car_left,
				R.string.car_left_picture));
		list.add(new IntPair(this, R.id.layout_car_right,
				R.string.car_right_picture));
		list.add(new IntPair(this, R.id.layout_car_dashboard,
				R.string.dashboard_picture));
		list.add(new IntPair(this, R.id.layout_file, R.string.deposit_file));
		list.add(new IntPair(this, R.id.layout_id, R.string.id_file));
		list.add(new IntPair(this, R.id.layout_contract, R.string.contact_file));
		return list;
	}

	@Override
	public void onClick(View v) {

		// No ids are handled here; every click goes to the inherited handler.
		switch (v.getId()) {
		default:
			super.onClick(v);
		}
	}

	@Override
	protected void close() {
		// The toolbar close and the back key share hasUnsavedInput, so both ask for confirmation
		// in the same cases. Otherwise close finishes directly, while back uses the default
		// handling.
		if (hasUnsavedInput())
			showExitConfirmDialog();
		else
			finish();
	}

	@Override
	public void onBackPressed() {
		if (hasUnsavedInput())
			showExitConfirmDialog();
		else
			super.onBackPressed();
	}
}
