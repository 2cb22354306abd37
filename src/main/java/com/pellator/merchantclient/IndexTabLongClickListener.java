/*
 * Long-press handler for IndexTabActivity. It vibrates for 50 ms when a vibrator service exists,
 * and shows a short QR-code label toast near the top-right when the pressed view is the QR-code
 * button. It always returns true, consuming the press.
 */
package com.pellator.merchantclient;

import android.content.Context;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.pellator.merchantclient.util.AppExitHelper;

class IndexTabLongClickListener implements View.OnLongClickListener {
	final IndexTabActivity activity;

	IndexTabLongClickListener(IndexTabActivity activity) {
		this.activity = activity;
	}


	@Override
	public boolean onLongClick(View v) {
		///> 长按振动反馈
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(50);
		}

		int width = AppExitHelper.getScreenWidth(activity.getApplicationContext());
		float density = AppExitHelper.getDensity(activity.getApplicationContext());
		final float defaultYOffset = 55.0F;
		///> 显示提示信息Toast
		Toast toast;
		if (v == activity.qrCodeButton) {
			toast = Toast.makeText(
					activity.getApplicationContext(),
					activity.getResources().getString(R.string.string_qr_code),
					Toast.LENGTH_SHORT);
			// With a 1080 px wide screen and density 3.0, the toast sits 108 px from the right
			// edge and round(3.0 × 55) = 165 px from the top.
			toast.setGravity(
					Gravity.TOP | Gravity.RIGHT,
					width / 10,
					Math.round(density * defaultYOffset));
			toast.show();
		}
		return true;
	}
}
