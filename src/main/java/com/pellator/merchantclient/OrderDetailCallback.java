/*
 * Handles the order-detail reply for MyOrderActivity. A reply is used only when errMsg is empty
 * and results has at least 20 characters. It is parsed into the shared orderInfo, and the coupon,
 * discount, image, info and button views are then updated from that object. The sending flag
 * decides whether product info is requested next; ProductDescCallback sets that flag once it has
 * shown a description. Any other reply starts network polling and shows a toast.
 */
package com.pellator.merchantclient;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.imageloader.ImageOptions;
import com.pellator.merchantclient.order.OrderStatus;
import com.pellator.merchantclient.model.CarRentalOrder;
import com.pellator.merchantclient.model.ResultCallback;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.BitmapHelper;
import com.pellator.merchantclient.util.DataUtils;
import com.pellator.merchantclient.util.NetworkUtils;
import com.pellator.merchantclient.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Fills the activity's orderInfo from the order-detail reply and updates the order screen. A parse
 * failure or a failed request ends in showLoadFailed.
 */
class OrderDetailCallback implements ResultCallback {

    OrderDetailCallback(MyOrderActivity activity_) {
        activity = activity_;
    }

    final MyOrderActivity activity;

    @Override
    public void onResult(String errMsg, String results) {

        // A reply that arrives after the activity began finishing is dropped, so no view of a
        // closing screen is touched.
        if (activity.isFinishing()) {
            return;
        }

        // Example: with errMsg empty, a 19-character results string still takes the else branch
        // and is shown as the toast text.
        if (StringUtils.isEmpty(errMsg) && !StringUtils.isEmpty(results) && results.length() >= 20) {

            JSONObject obj = null;
            final JSONTokener parser = new JSONTokener(results);

            try {

                obj = (JSONObject) parser.nextValue();

                // When Order is absent or JSON null, orderInfo keeps its earlier values, and the
                // image, binding and button steps below still run on them.
                if (!obj.isNull("Order")) {

                    final JSONObject order = obj.optJSONObject("Order");

                    // getString and getInt throw JSONException on a missing key, which skips every
                    // later field and goes to showLoadFailed. optString and optInt fall back to
                    // "" or 0. Key spellings such as "productcode", "discountAmout" and "copys"
                    // must match the reply exactly.
                    activity.orderInfo.setMerchantCode(order.getString("merchantCode"));
                    activity.orderInfo.merchantName = order.optString("merchantName");
                    activity.orderInfo.setProductCode(order.getString("productcode"));
                    activity.orderInfo.setHeaderImage(order.getString("headerImage"));
                    activity.orderInfo.setHeaderImageWidth(order.getInt("headerImageWidth"));
                    activity.orderInfo.setHeaderImageHeight(order.getInt("headerImageHeight"));
                    activity.orderInfo.setMemberCode(order.getString("memberCode"));
                    activity.orderInfo.setOrderCode(order.getString("orderCode"));
                    activity.orderInfo.setClientOrderCode(order.getString("clientOrderCode"));
                    activity.orderInfo.setProductName(order.getString("productname"));
                    activity.orderInfo.setOrderTime(order.getString("placeTime"));
                    activity.orderInfo.productPrice = DataUtils.toDouble(order.get("ProductPrice"));
                    activity.orderInfo.type = order.optInt("merchantType");

                    // Pickup, return, contact and DailyRent details are read only for daily
                    // orders; for other types these fields keep their earlier values.
                    if (activity.orderInfo.isDaily()) {

                        activity.orderInfo.pickupAddress = order.optString("GetProductAddress");
                        activity.orderInfo.returnAddress = order.optString("BackProductAddress");
                        activity.orderInfo.contactPhone = order.optString("ContactPhone");
                        activity.orderInfo.fillDailyFields(order);
                        activity.orderInfo.detail = new CarRentalOrder(order.optJSONObject("DailyRent"));
                    }

                    activity.orderInfo.setOrderState(order.getString("orderState"));
                    activity.orderInfo.setOrderStateDesc(order.getString("orderStateDesc"));
                    activity.orderInfo.setProductCount(order.getInt("productCount"));

                    // The discount and coupon strings are kept in locals because the display code
                    // below tests them again.
                    final String discountAmount = order.getString("discountAmout");
                    activity.orderInfo.setDiscountAmount(discountAmount);

                    final String couponAmount = order.getString("couponAmount");
                    activity.orderInfo.setCouponAmount(couponAmount);

                    activity.orderInfo.totalAmount = order.getString("totalAmount");
                    activity.orderInfo.setPayAmount(order.getString("payAmount"));
                    activity.orderInfo.setPayMode(order.getInt("payMode"));
                    activity.orderInfo.needPayAmount = order.getString("needPayAmount");

                    // The amount due is kept at 0.01 or more. For example, an empty value, a JSON
                    // null or other text that is not a number, "0" or "0.005" all become "0.01".
                    if (StringUtils.isEmpty(activity.orderInfo.needPayAmount)
                            || DataUtils.toDouble(activity.orderInfo.needPayAmount) < 0.01) {

                        activity.orderInfo.needPayAmount = "0.01";
                    }

                    activity.orderInfo.count = order.optInt("copys");
                    activity.orderInfo.orderInvalid = order.optInt("orderInvalid");
                    activity.orderInfo.allowRefund = order.optInt("allowRefund");
                    activity.orderInfo.contact = order.optString("Contact");

                    // AllowRenewal counts as true only when it converts to 1; a missing key or any
                    // other value gives false.
                    activity.orderInfo.allowRenewal = DataUtils.toInt(order.opt("AllowRenewal")) == 1;
                    activity.orderInfo.setPayTime(order.optString("payTime"));

                    // 是否支持电子票
                    activity.orderInfo.isTickets = order.optInt("isTickets") == 1;

                    // ticketVisitDate is assigned only for electronic-ticket orders.
                    if (activity.orderInfo.isTickets) {

                        activity.orderInfo.ticketVisitDate = order.optString("TicketVisitDate");
                    }

                    activity.orderInfo.memo = order.optString("remark");
                    activity.orderInfo.beginTime = order.optString("begintime");
                    activity.orderInfo.endTime = order.optString("endtime");
                    activity.orderInfo.days = order.optInt("days");

                    // For merchant type 1 with AcceptanceOrRefusal 2, the description row becomes
                    // a refusal notice. The label is hidden and the row's parent is shown. The
                    // text is the plain cancel message when RefusalOrReasons is empty, otherwise
                    // the with-reason message followed by the reason.
                    if (activity.orderInfo.type == 1) {

                        activity.orderInfo.acceptanceOrRefusal = order.optInt("AcceptanceOrRefusal");

                        if (activity.orderInfo.acceptanceOrRefusal == 2) {

                            final String reason = order.optString("RefusalOrReasons");

                            String desc = StringUtils.isEmpty(reason)
                                    ? activity.getString(R.string.merchant_cancel_order_msg)
                                    : activity.getString(R.string.merchant_cancel_order_with_reason)
                                    + reason;

                            final TextView txtDesc = (TextView) activity.findViewById(R.id.txt_desc);
                            txtDesc.setText(desc);
                            txtDesc.setTextColor(activity.getResources().getColor(R.color.btn_brown_normal));

                            activity.findViewById(R.id.txt_desc_key).setVisibility(View.GONE);
                            ((ViewGroup) txtDesc.getParent()).setVisibility(View.VISIBLE);
                        }
                    }

                    activity.orderInfo.setAdditionInfo(order.optString("additionInfo"));

                    // 初始化订单状态
                    activity.orderStatus = OrderStatus.fromCode(activity.orderInfo.getOrderState());
                    // The first action button is hidden here; updateOrderButtons runs later on the
                    // success path.
                    activity.actionButton1.setVisibility(View.GONE);
                    // needHide stays true only when neither the coupon row nor the discount row
                    // gets text, and then the whole discount-and-coupon section is hidden.
                    boolean needHide = true;

                    if (DataUtils.toDouble(couponAmount) > 0) {

                        needHide = false;
                        // The shown value is parsed from the raw coupon string; for example,
                        // "12.5" gives formatMoney(12.5).
                        activity.couponView.setText("使用红包和现金券金额为:" + MyOrderActivity.formatMoney(Double.valueOf(couponAmount)));

                    } else {

                        ((ViewGroup) activity.couponView.getParent()).setVisibility(View.GONE);
                    }

                    // The discount row shows the sum of the order discount and extraDiscount. For
                    // example, discountAmout "5" with extraDiscount 2.5 shows formatMoney(7.5).
                    if (DataUtils.toDouble(discountAmount) > 0 || (activity.orderInfo.extraDiscount != null && activity.orderInfo.extraDiscount > 0)) {

                        needHide = false;
                        activity.discountView.setText("享受的折扣金额为："
                                + MyOrderActivity.formatMoney(Double.valueOf(DataUtils.toDouble(activity.orderInfo.getDiscountAmount()) + DataUtils.toDouble(activity.orderInfo.extraDiscount))));

                    } else {

                        ((ViewGroup) activity.discountView.getParent()).setVisibility(View.GONE);
                    }

                    if (needHide) {

                        activity.findViewById(R.id.layout_discount_and_coupon).setVisibility(View.GONE);
                    }
                }

                // The header image is requested only for a non-empty URL, and the same loading
                // bitmap is passed for both placeholder arguments of display.
                if (!StringUtils.isEmpty(activity.orderInfo.getHeaderImage())) {

                    ImageOptions imageOptions = AppHelper
                            .getImageOptions(activity.context);

                    final Bitmap loadingBitmap = BitmapHelper.getLoadingBitmap(activity.context);
                    imageOptions.display(activity.orderImage, activity.orderInfo.getHeaderImage(), loadingBitmap, loadingBitmap);
                }

                // bindOrderInfo runs only while infoEnabled is set on the activity.
                if (activity.infoEnabled) {

                    activity.bindOrderInfo();
                }

                // Product info is requested only while sending is false. ProductDescCallback sets
                // it to true after showing a description, so later detail reloads skip this
                // request.
                if (!activity.sending) {

                    activity.requestProductInfo();
                }

                // For daily orders whose rental detail is in progress or later, or returned or
                // settling, the send button is shown with the car-image label. Its clicks go to
                // the activity itself as the listener.
                if (activity.orderInfo.isDaily() && activity.orderInfo.detail != null && (activity.orderInfo.detail.isInProgressOrLater() || activity.orderInfo.detail.isReturnedOrSettling())) {

                    activity.setSendButtonVisible(true, activity.getString(R.string.get_and_back_car_image));
                    activity.sendButton.setOnClickListener(activity);
                }

                // endLoading, buttons and progress dismissal happen only on this path. The catch
                // leaves them to showLoadFailed.
                activity.endLoading();
                activity.updateOrderButtons();
                activity.loadingHelper.dismiss();

            } catch (JSONException e) {

                activity.logError(e.getMessage());
                activity.showLoadFailed();
            }

        } else {

            // On a rejected reply, results rather than errMsg supplies the toast text whenever
            // results is non-empty.
            NetworkUtils.startNetworkPolling();

            if (StringUtils.isEmpty(results)) {

                AppHelper.showToast(activity.getApplicationContext(), activity.getString(R.string.warn_loaddata_failed_refresh));

            } else {

                AppHelper.showToast(activity.getApplicationContext(), results);
            }

            activity.showLoadFailed();
        }

    }
}
