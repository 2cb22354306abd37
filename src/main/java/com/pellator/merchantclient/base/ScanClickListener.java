/*
 * Opens CaptureActivity with the SCAN action and an op extra of SCAN, using request code 1. The
 * result comes back to the activity's onActivityResult.
 */
package com.pellator.merchantclient.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellator.merchantclient.CaptureActivity;

class ScanClickListener implements View.OnClickListener
{
	final BaseActivity activity;

	ScanClickListener(BaseActivity baseactivity)
	{
		activity = baseactivity;
	}

	@Override
	public void onClick(View view)
	{
		Intent intent = new Intent(activity, CaptureActivity.class);
		intent.setAction("com.jjiahui.client.android.SCAN");
		Bundle bundle = new Bundle();
		bundle.putString("op", "SCAN");
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, 1);
	}
}
