/*
 * Writes per-tab counts from a JSON reply into the tab labels, then rebinds the tab headers. A
 * null from parseResponse means the reply was rejected, and nothing changes.
 */
package com.pellator.merchantclient;

import com.pellator.merchantclient.model.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class TabCountResponseHandler implements ResultCallback {
	final CommonTabViewActivity activity;

	TabCountResponseHandler(CommonTabViewActivity commonTabViewActivity) {
		activity = commonTabViewActivity;
	}

	@Override
	public void onResult(String state, String response) {
		String json = activity.parseResponse(state, response);
		if (json != null) {
			try {
				JSONObject jsonObj = new JSONObject(response);
				for (int t = 0; t < activity.tabCount; t++) {
					TabItem item = activity.tabs.get(t);
					// Each label becomes the tab name plus, in brackets, the count under the tab's
					// field: name A with field value 5 gives A(5), and a missing field gives A(0).
					// tabs, tabNames and tabFields must each hold at least tabCount entries.
					item.text = activity.tabNames[t] + "("
                            + jsonObj.optInt(activity.tabFields[t]) + ")";
				}
				activity.bindTabHeaders();
			} catch (JSONException e) {
				activity.logError(e.toString());
			}
		}
	}
}
