/*
 * Shows an input dialog for the consumption code and wires its three exits. OK builds the request
 * JSON from the logged-in merchant id, the order code and the typed code, then hands it to
 * MerchantApi.sendRequest. The cancel button and a dismissal without confirming both run onCancel.
 */
package com.pellator.merchantclient.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.pellator.merchantclient.model.AppSessionManager;
import com.pellator.merchantclient.model.MerchantApi;
import com.pellator.merchantclient.model.ResultCallback;
import com.pellator.merchantclient.widget.MessageDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the customer's consumption code and sends MNT_OrderConsumeConfirm for the order, the
 * same request the order list's confirm button sends.
 */
public class OrderConfirmHelper {

	/**
	 * The reply goes to callback; onCancel runs when the dialog is closed without confirming.
	 */
	public static void confirmOrder(final Activity activity, final String orderCode,
			final ResultCallback callback, final Runnable onCancel) {
		final MessageDialog dialog = MessageDialog.createInput(activity,
				"请输入客户端的消费验证码：", "", "确认", "取消", 2);
		dialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built on every OK press, so the code is read as it stands when pressed.
				JSONObject json = new JSONObject();
				try {
					json.put("merchantcode", AppSessionManager.getCurrentLoginId(activity));
					json.put("ordercode", orderCode);
					json.put("verificationCode", dialog.getInputText());
				} catch (JSONException e) {
				}
				// The reply, success or not, goes to callback; this helper shows nothing itself.
				MerchantApi.sendRequest(activity, "MNT_OrderConsumeConfirm",
						json.toString(), callback);
			}
		});
		dialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCancel.run();
			}
		});
		// Back key or a touch outside; OK cancels too, but only after marking the dialog confirmed.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				if (!dialog.isConfirmed()) {
					onCancel.run();
				}
			}
		});
		dialog.showContent();
	}
}
