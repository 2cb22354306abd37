/*
 * Handles the server reply to a delete request for one CarBrand row. A reply that comes with a
 * uri, is empty, or is shorter than 20 characters counts as a transport failure. Network polling
 * then restarts and a toast shows either a load-failed message or the raw reply. Any other reply
 * is parsed as a JSON object, and only a ret of OK counts as success. Success shows the info text,
 * resets the row's status and options, and redraws.
 */
package com.pellator.merchantclient.adapter;

import android.app.Activity;
import android.util.Log;

import com.pellator.merchantclient.R;
import com.pellator.merchantclient.model.CarBrand;
import com.pellator.merchantclient.model.ResultCallback;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.NetworkUtils;
import com.pellator.merchantclient.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class DeleteCallback implements ResultCallback {
	final RecordListAdapter adapter;
	private final Activity activity;
	private final CarBrand list;

	DeleteCallback(RecordListAdapter adapter, Activity activity, CarBrand list) {
		this.adapter = adapter;
		this.activity = activity;
		this.list = list;
	}

	@Override
	public void onResult(String uri, String response) {
		// A reply that arrives after the screen has started closing is dropped without any toast.
		if (activity.isFinishing()) {
			return;
		}
		// For example, a 12-character reply with an empty uri fails the length check and is shown
		// as a toast unchanged.
		if (!StringUtils.isEmpty(uri) || StringUtils.isEmpty(response)
				|| !(response.length() >= 20)) {
			NetworkUtils.startNetworkPolling();
			if (StringUtils.isEmpty(response)) {
				AppHelper.showToast(
						activity.getApplicationContext(),
						activity.getResources().getString(
								R.string.warn_loaddata_failed_refresh));
			} else {
				AppHelper.showToast(activity.getApplicationContext(), response);
			}
			return;
		}
		Object obj;
		JSONObject json = null;
		JSONTokener jsonTokener = new JSONTokener(response);
		try {
			obj = jsonTokener.nextValue();
			if (obj != null) {
				// A value that is not an object, such as a JSON array, raises ClassCastException
				// here, and the catch below turns it into the generic failure toast.
				json = (JSONObject) obj;
			}
			String ret;
			ret = json.getString("ret");
			// A missing ret key makes getString throw JSONException. A ret other than OK returns
			// with no toast at all.
			if (StringUtils.isEmpty(ret) || !ret.equals("OK")) {
				return;
			}
			String info = json.getString("info");
			AppHelper.showToast(activity, info);
			// The row stays in the list. Only its status is set to 0 and its options cleared
			// before the redraw.
			list.setStatus(0);
			list.setOptions(null);
			adapter.notifyDataSetChanged();
		} catch (JSONException | ClassCastException e) {
			// A reply that is not a JSON object is a failure too.
			Log.d("maplink", "CommonAdapter deleteReply:" + e.getMessage());
			AppHelper.showToast(activity, "未知的错误,操作失败");
		}
	}
}
