/*
 * Drives the return step of a daily car rental: it shows the return remark and six return photo
 * slots. On submit it hands the remark to DailyAdditionalActivity instead of sending it. onRetry
 * picks one of two server calls by state and keeps the matching callback as the refresh listener.
 * The header send button opens the pickup page read-only. Slot index 0–5 means the same photo in
 * getPictureItems, getPictureType and fillOrder.
 */
package com.pellator.merchantclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.imageloader.ImageOptions;
import com.pellator.merchantclient.model.CarPhotoType;
import com.pellator.merchantclient.model.CarRentalOrder;
import com.pellator.merchantclient.model.MerchantApi;
import com.pellator.merchantclient.model.OrderDetail;
import com.pellator.merchantclient.util.StringUtils;
import com.pellator.merchantclient.widget.MessageDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【租车】还车页
 * 
 */
public class DailyReturnCarActivity extends PictureUploadActivity {

	public static Intent newIntent(Activity activity, OrderDetail order,
			boolean isViewMode) {
		Intent intent = new Intent(activity, DailyReturnCarActivity.class);
		intent.putExtra("data", order);
		intent.putExtra("isViewMode", isViewMode);
		return intent;
	}

	/**
	 * Sends CMD_DailyRentAdditionInfo for this merchant and order while the loading animation
	 * runs, with the reply going to ReturnCarLoadListener. A JSONException is only printed and the
	 * request still goes out.
	 */
	final void loadReturnCarInfo() {
		startLoadingAnimation();
		JSONObject params = new JSONObject();
		try {
			params.put("memberCode", merchantCode);
			params.put("orderCode", orderData.getOrderCode());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		MerchantApi.sendRequest(this, "CMD_DailyRentAdditionInfo",
				params.toString(), new ReturnCarLoadListener(this));
	}

	/**
	 * Takes the same parameters as loadReturnCarInfo but sends CMD_DailyRentPreBackCar, answered
	 * by ReturnCarPreSubmitListener.
	 */
	final void preBackCar() {

		startLoadingAnimation();
		JSONObject params = new JSONObject();
		try {
			params.put("memberCode", merchantCode);
			params.put("orderCode", orderData.getOrderCode());
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		MerchantApi.sendRequest(this, "CMD_DailyRentPreBackCar",
				params.toString(), new ReturnCarPreSubmitListener(this));

	}

	/**
	 * Only the remark counts as unsaved input, and never in view mode, so new photos alone never
	 * trigger the prompt.
	 */
	private boolean hasPendingRemark() {
		if (!viewMode && !StringUtils.isEmpty(remarkEdit.getText().toString()))
			return true;
		else
			return false;
	}

	private void confirmExitWithRemark() {
		MessageDialog dialog = MessageDialog.createConfirm(this,
				"备注信息未提交",
				"您填写的备注信息尚未提交，是否仍要返回？",
				getString(R.string.button_ok),
				getString(R.string.button_cancel));
		dialog.setOkListener(new ReturnCarDoneClickListener(this));
		dialog.show();
	}

	@Override
	protected int getPictureType(int id) {
		CarPhotoType type = null;
		switch (id) {
		case 0:
			type = CarPhotoType.BackCarPhotoFront;
			break;
		case 1:
			type = CarPhotoType.BackCarPhotoBehind;
			break;
		case 2:
			type = CarPhotoType.BackCarPhotoLeft;
			break;
		case 3:
			type = CarPhotoType.BackCarPhotoRight;
			break;
		case 4:
			type = CarPhotoType.BackCarPhotoDashboard;
			break;
		case 5:
			type = CarPhotoType.FullAgreementPhoto;
			break;

		default:
			break;
		}
		return type != null ? type.getCode() : -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showContent(R.layout.activity_daily_return_car, true);
		onRetry();
	}

	@Override
	public void onRetry() {

		setTitleText(getString(R.string.return_car));
		// The header button is set up before super.onRetry. Its clicks reach onClick here, which
		// opens the pickup page in view mode.
		setSendButtonVisible(true, getString(R.string.get_car_image));
		sendButton.setOnClickListener(this);
		super.onRetry();
		
		// A missing detail ends the page at once after a toast.
		if (orderData.detail == null) {
			showToast(getString(R.string.data_error) + "[dr]");
			finish();
		} else {
			if (viewMode) {
				// INVISIBLE hides the confirm button but keeps its space in the layout.
				findViewById(R.id.btn_confirm).setVisibility(View.INVISIBLE);
			}
			fillOrder(orderData.detail);
			// View mode or a non-renting order only needs stored info: loading is hidden and the
			// extra info fetched. A renting order in edit mode runs the pre-return call instead.
			// Example: a renting order opened in view mode takes the first branch because viewMode
			// is true.
			if (viewMode || !orderData.detail.isRenting()) {
				hideLoadingDelayed();
				setRefreshListener(new ReturnCarRetryCallback(this));
				loadReturnCarInfo();
			} else {
				setRefreshListener(new ReturnCarBackCallback(this));
				preBackCar();
			}

			ScrollView sv = (ScrollView) findViewById(R.id.layout_scroll);
			// The scroll to top waits 1000 ms, after the layout and the fill above.
			sv.postDelayed(new ReturnCarScrollToTopRunnable(this, sv), 1000L);
		}

	}

	protected void fillOrder(CarRentalOrder detail) {

		if (detail != null) {
			String remark = detail.backCarRemark;
			if (viewMode && StringUtils.isEmpty(remark)) {
				remark = getString(R.string.remark_2) + getString(R.string.unfilled);
			}
			remarkEdit.setText(remark);
			if (viewMode) {
				remarkEdit.setFocusable(false);
			} else {
				remarkEdit.setSelection(remark.length());
			}

			// imagePaths is rebuilt with six slots in getPictureType order. Each non-empty path is
			// shown, marked uploaded and given upload state 1.
			imagePaths = new String[6];
			imagePaths[0] = detail.backCarPhotoFront;
			imagePaths[1] = detail.backCarPhotoBehind;
			imagePaths[2] = detail.backCarPhotoLeft;
			imagePaths[3] = detail.backCarPhotoRight;
			imagePaths[4] = detail.backCarPhotoDashboard;
			imagePaths[5] = detail.fullAgreementPhoto;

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
	protected void submit() {

		// No request is sent here. The order and remark go to DailyAdditionalActivity, and
		// RESULT_OK tells the caller the step finished before this page closes.
		String remark = remarkEdit.getText().toString();
		startActivity(DailyAdditionalActivity.createIntent(this, orderData,
				remark));
		setResult(Activity.RESULT_OK);
		finish();

	}

	@Override
	protected List getPictureItems() {
		List list = new ArrayList();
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
		list.add(new IntPair(this, R.id.layout_full_agreement,
				R.string.full_agreement_picture));
		return list;
	}

	@Override
	protected void close() {
		if (hasPendingRemark()) {
			confirmExitWithRemark();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (hasPendingRemark()) {
			confirmExitWithRemark();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_button_send:
			startActivity(DailyGetCarActivity.newIntent(this, orderData, true));
			break;
		default:
			super.onClick(v);
		}
	}
}
