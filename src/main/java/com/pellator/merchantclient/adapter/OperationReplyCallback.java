/*
 * Handles the reply to an order operation on one row, where type selects both the operation and
 * how success is read. A reply that has a uri, is empty, or is under 20 characters counts as a
 * transport failure: network polling restarts and a toast shows. A parsed JSON object is copied
 * into a map, and type 4 succeeds when error is 0 and Update is 1, while other types succeed when
 * ret is OK. Success hides the row's buttons and clears the item's confirm flags. Failure shows
 * the Info text, the info text or a generic message.
 */
package com.pellator.merchantclient.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.pellator.merchantclient.R;
import com.pellator.merchantclient.model.OrderDetail;
import com.pellator.merchantclient.model.ResultCallback;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.DataUtils;
import com.pellator.merchantclient.util.NetworkUtils;
import com.pellator.merchantclient.util.StringUtils;
import com.pellator.merchantclient.viewholder.MyOrderHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class OperationReplyCallback implements ResultCallback {
	final RecordListAdapter adapter;
	private final Activity activity;
	private final int type;
	private final MyOrderHolder holder;
	private final OrderDetail item;

	OperationReplyCallback(RecordListAdapter adapter, Activity activity,
			int type, MyOrderHolder holder, OrderDetail item) {
		this.adapter = adapter;
		this.activity = activity;
		this.type = type;
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onResult(String uri, String response) {
		if (activity.isFinishing()) {
			return;
		}
		// This is the same transport check as the delete reply, so any non-empty uri fails it even
		// when the response is long.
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
		boolean success = false;
		String content = null;
		try {
			obj = jsonTokener.nextValue();
			if (obj != null) {
				json = (JSONObject) obj;
			}
			// Map.get returns null for a missing key instead of throwing, so the checks below pass
			// that null to helpers along with a default value.
			Iterator<String> keys = json.keys();
			Map<String, Object> map = new HashMap<String, Object>();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, json.get(key));
			}
			// For example, {"error":0,"Update":1} succeeds for type 4, but {"ret":"OK"} does not,
			// because type 4 ignores ret.
			if (type == 4) {
				if (DataUtils.toInt(map.get("error"), -1) == 0
						&& DataUtils.toInt(map.get("Update"), -1) == 1) {
					success = true;
				}
			} else {
				String ret = StringUtils.toStringOrDefault(map.get("ret"), "");
				if (!StringUtils.isEmpty(ret) && ret.equals("OK")) {
					success = true;
				}
			}
			if (success) {
				AppHelper.showToast(activity, "操作成功。");
				// Types 3 and 4 use holder directly, so callers must pass one for them. Types 1
				// and 2 skip both the view and the item updates when holder is null.
				switch(type) {
				case 1:
					if (holder != null) {
						holder.acceptButton.setVisibility(View.GONE);
						holder.refuseButton.setVisibility(View.GONE);
						// Type 1 clears needMerchantConfirm but keeps needConsumeConfirm, so a 1 there then
						// reveals the consume button.
						item.needMerchantConfirm = 0;
						if (item.needConsumeConfirm == 1) {
							holder.consumeButton.setVisibility(View.VISIBLE);
						}
					}
					break;
				// Type 2 ends both confirmations. The accept and refuse buttons hide, the consume
				// button hides if present, and both flags drop to 0.
				case 2:
					if (holder != null) {
						holder.acceptButton.setVisibility(View.GONE);
						holder.refuseButton.setVisibility(View.GONE);
						if (holder.consumeButton != null) {
							holder.consumeButton.setVisibility(View.GONE);
						}
						item.needConsumeConfirm = 0;
						item.needMerchantConfirm = 0;
					}
					break;
				// Types 3 and 4 act the same here and differ only in how success was read above.
				case 3:
					if (holder.consumeButton != null) {
						holder.consumeButton.setVisibility(View.GONE);
					}
					item.needConsumeConfirm = 0;
					break;
				case 4:
					if (holder.consumeButton != null) {
						holder.consumeButton.setVisibility(View.GONE);
					}
					item.needConsumeConfirm = 0;
					break;
				}
			} else {
				content = null;
				// The empty branches exist only for the assignments in their conditions, and Info
				// takes priority over info. For example, {"Info":"","info":"x"} shows x, and with
				// neither key the generic failure text is used.
				if(!StringUtils.isEmpty(content = StringUtils.toStringOrDefault(map.get("Info"),""))) {
				}
				else if (!StringUtils.isEmpty(content = StringUtils.toStringOrDefault(map.get("info"),""))) {
				}
				else {
					content = "未知的错误,操作失败";
				}
				AppHelper.showToast(activity, content);
			}
		} catch (JSONException | ClassCastException e) {
			// A reply that is not a JSON object is a failure too.
			Log.d("maplink", "CommonAdapter deleteReply:" + e.getMessage());
			AppHelper.showToast(activity, "未知的错误,操作失败");
		}
	}
}
