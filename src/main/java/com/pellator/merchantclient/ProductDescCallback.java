/*
 * Fills MyOrderActivity's product description view from a reply whose fields depend on the command
 * given at construction. Merchant info, hotel room and any other command each read different keys,
 * and an empty result falls back to a fixed placeholder text. After a successful parse it sets the
 * activity's sending flag, which OrderDetailCallback reads before requesting product info.
 */
package com.pellator.merchantclient;

import com.pellator.merchantclient.model.ResultCallback;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.NetworkUtils;
import com.pellator.merchantclient.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class ProductDescCallback implements ResultCallback {

    ProductDescCallback(MyOrderActivity activity_, String command_) {
        activity = activity_;
        command = command_;
    }

    final MyOrderActivity activity;

    private final String command;

    @Override
    public void onResult(String errMsg, String results) {

        if (activity.isFinishing()) {
            return;
        }

        // Replies shorter than 20 characters, or replies that come with an errMsg, take the
        // failure branch.
        if (StringUtils.isEmpty(errMsg) && !StringUtils.isEmpty(results) && results.length() >= 20) {

            JSONObject obj = null;
            final JSONTokener parser = new JSONTokener(results);

            try {

                obj = (JSONObject) parser.nextValue();

                String desc = "";

                if (command.equals("CMD_MerchantInfo")) {

                    desc = obj.optString("description");

                } else if (command.equals("CMD_HotelRoomInfo")) {

                    final JSONObject base = obj.optJSONObject("Base");
                    if (base != null) {
                        desc = base.optString("ProductDesc");
                    }

                    // Room property descriptions are used only when the Base description is empty.
                    // Prop_1 to Prop_count are joined with a full-width semicolon; for example,
                    // Descs "A", missing, "C" give "A；C".
                    if (StringUtils.isEmpty(desc)) {

                        final JSONObject property = obj.optJSONObject("Property");
                        if (property != null) {

                            final int count = property.optInt("count");
                            for (int i = 0; i < count; i++) {

                                final JSONObject prop = property.optJSONObject("Prop_" + (i + 1));
                                if (prop != null) {

                                    final String propDesc = prop.optString("Desc");
                                    if (!StringUtils.isEmpty(propDesc)) {

                                        desc += (i == 0 ? "" : "；") + propDesc;
                                    }
                                }
                            }
                        }
                    }

                } else {

                    // Other commands try notice, then shorttitle, then remark, and keep the first
                    // non-empty one.
                    desc = obj.optString("notice");

                    if (StringUtils.isEmpty(desc)) {
                        desc = obj.optString("shorttitle");
                    }

                    if (StringUtils.isEmpty(desc)) {
                        desc = obj.optString("remark");
                    }
                }

                String msg = StringUtils.isEmpty(desc) ? "相关信息将在商品详情中展示" : desc;

                activity.productDescView.setText(msg);
                // sending becomes true only on this parsed path, even when the placeholder text
                // was shown.
                activity.sending = true;

            } catch (JSONException e) {

                // A JSON error leaves both the view text and sending unchanged.
                activity.logError("loadProductDesc() Error:" + e.getMessage());
            }

        } else {

            NetworkUtils.startNetworkPolling();

            // On failure the placeholder replaces the view text, and the toast shows results when
            // it is non-empty.
            activity.productDescView.setText("相关信息将在商品详情中展示");
            if (StringUtils.isEmpty(results)) {

                AppHelper.showToast(activity.getApplicationContext(), activity.getString(R.string.warn_loaddata_failed_refresh));

            } else {

                AppHelper.showToast(activity.getApplicationContext(), results);
            }
        }
    }
}
