/*
 * Handles the reply to a paged list request made by a CommonListActivity, turning a JSON object of
 * numbered keys into typed rows of the activity's shared items list. onSuccess first clears the
 * request and loading state. It then either reports a network or empty reply, or parses the flags
 * and sections in a fixed order, appending one TaggedItem per record, so the row order on screen
 * follows that order. Afterwards it updates pageNumber, hasMore, the pull-to-load settings and the
 * adapter. onFailure only restores the UI and reports the error; the handler keeps no state of its
 * own beyond the activity reference.
 */
package com.pellator.merchantclient;

import android.util.Log;
import android.view.View;

import com.pellator.merchantclient.adapter.RecordListAdapter;
import com.pellator.merchantclient.base.ResultCallback;
import com.pellator.merchantclient.model.CarBrand;
import com.pellator.merchantclient.model.CarInfo;
import com.pellator.merchantclient.model.CarRentalOrder;
import com.pellator.merchantclient.model.CarSpec;
import com.pellator.merchantclient.model.CityInfo;
import com.pellator.merchantclient.model.ContactInfo;
import com.pellator.merchantclient.model.OrderDetail;
import com.pellator.merchantclient.model.PriceOption;
import com.pellator.merchantclient.model.RecordType;
import com.pellator.merchantclient.model.ServiceItem;
import com.pellator.merchantclient.order.OrderStatus;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.DataUtils;
import com.pellator.merchantclient.util.StringUtils;
import com.pellator.merchantclient.widget.TaggedItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class CommonListResponseHandler implements ResultCallback {

    /**
     * The activity whose fields (items, pageNumber, hasMore, adapter, listView and several flags)
     * this handler reads and changes directly; every result lands there.
     */
    final CommonListActivity activity;
    
    CommonListResponseHandler(CommonListActivity commonListActivity) {
        activity = commonListActivity;
    }

    @Override
    public void onSuccess(String result) {
        // Cleared before any branch, so the activity can start another request even when this
        // reply is an error.
        activity.requested = false;
        activity.hideLoadingDelayed();
        activity.hideLoadingTextDelayed();
        if (activity.loadingHelper != null) {
            activity.loadingHelper.dismiss();
        }
        // The request result can be this exact network-error text instead of data, and the toast
        // repeats it. With no rows yet, the failed view replaces the list; otherwise the existing
        // rows stay and only the list's load indicator is ended.
        if (result.equals("您的网络出错啦")) {
            AppHelper.showToast(activity, "您的网络出错啦");
            if (activity.items == null || activity.items.size() == 0) {
                activity.showLoadFailed();
            } else {
                activity.listView.onLoadComplete();
            }
        } else if (StringUtils.isEmpty(result)) {
            AppHelper.showToast(activity, "未知的错误，获取数据失败");
            if (activity.items == null || activity.items.size() == 0) {
                activity.showLoadFailed();
            } else {
                activity.listView.onLoadComplete();
            }
        } else {
            activity.hideLoadFailed();
            activity.failedLayout.setVisibility(View.GONE);
            JSONTokener jsonparser = new JSONTokener(result);
            // The row count before this page is taken here, before any rows are cleared, and
            // decides below whether page 1 must first empty the list.
            int size = activity.items.size();
            JSONObject jsonObject = null;
            int entryCount = 0;
            try {
                Object obj = jsonparser.nextValue();
                if (obj != null)
                    jsonObject = (JSONObject) obj;
                // Stops with a toast and leaves rows, paging and the loading flag as they were.
                if (jsonObject == null) {
                    AppHelper.showToast(activity, "未知的错误，数据获取失败");
                    return;
                }
                // Top-level values are copied into a map so that flags can be read with DataUtils
                // defaults; record objects are still read from jsonObject itself.
                Iterator<String> itr = jsonObject.keys();
                HashMap<String, Object> map = new HashMap<String, Object>();
                while (itr.hasNext()) {
                    String element = itr.next();
                    map.put(element, jsonObject.get(element));
                }
                // Only hasmore equal to 1 turns paging on; an absent value (read as the -1
                // default) or any other value turns it off.
                int hasMoreFlag = DataUtils.toInt(map.get("hasmore"), -1);
                if (hasMoreFlag == 1)
                    activity.hasMore = true;
                else
                    activity.hasMore = false;
                // count is the number of entries this page claims. A missing or negative value
                // fails the load, with the same keep-old-rows rule as above, before any rows are
                // cleared, so a bad first page leaves the previous list in place. Zero is accepted
                // and later leads to the no-data view on page 1.
                entryCount = DataUtils.toInt(map.get("count"), -1);
                if (entryCount < 0) {
                    AppHelper.showToast(activity, "未知的错误，获取数据失败");
                    if (activity.items == null || activity.items.size() == 0) {
                        activity.showLoadFailed();
                    } else {
                        activity.listView.onLoadComplete();
                    }
                    return;
                }
                // Page 1 replaces the old rows, also when it brings only a comment header.
                if (size > 0 && activity.pageNumber == 1) {
                    activity.items.clear();
                }
                // A picture row is added only for a non-blank pictureurl. PriceOption serves as a
                // holder here: minDays carries the width, maxDays the height and label the URL,
                // and a missing size becomes 0.
                String pictureUrl = StringUtils.trimToEmpty((String) map.get("pictureurl"));
                if (!StringUtils.isEmpty(pictureUrl)) {
                    PriceOption option = new PriceOption();
                    option.minDays = DataUtils.toInt(map.get("picturewidth"), 0);
                    option.maxDays = DataUtils.toInt(map.get("pictureheight"), 0);
                    option.label = pictureUrl;
                    TaggedItem pictureItem = new TaggedItem();
                    pictureItem.item = RecordType.PICTURE_RECORD;
                    pictureItem.tag = option;
                    activity.items.add(pictureItem);
                }
                // Header flags add rows without a tag, and only the value 1 counts.
                if (DataUtils.toInt(map.get("workerheader"), -1) == 1) {
                    TaggedItem item = new TaggedItem();
                    item.item = RecordType.WORKER_HEADER;
                    activity.items.add(item);
                }

                if (DataUtils.toInt(map.get("noticeheader"), -1) == 1) {
                    TaggedItem item = new TaggedItem();
                    item.item = RecordType.NOTICE_HEADER;
                    activity.items.add(item);
                }

                // Worker records are keyed worker_1 to worker_N, counting from 1; workercount 3
                // reads worker_1, worker_2 and worker_3. JSONObject.get and the getString/getInt
                // reads throw JSONException for a missing key, so a gap ends the whole parse in
                // the catch block, keeping the rows added so far.
                int workerCount = DataUtils.toInt(map.get("workercount"), -1);
                if (workerCount > 0) {
                    for (int i = 1; i <= workerCount; i++) {
                        Object recordObj = jsonObject.get("worker_" + i);
                        if (recordObj != null) {
                            JSONObject record = (JSONObject) recordObj;
                            CityInfo cityInfo = new CityInfo();
                            cityInfo.setCity(record.getString("alias"));
                            cityInfo.setDistrict(record.getString("comment"));
                            cityInfo.setStoreCode(record.getString("loginid"));
                            cityInfo.setCount(record.getInt("status"));
                            cityInfo.setLevel(record.getInt("isdefaultpassword"));
                            TaggedItem item = new TaggedItem();
                            item.item = RecordType.WORKER_RECORD;
                            item.tag = cityInfo;
                            activity.items.add(item);
                        }
                    }
                }

                // sellheadercount acts only as a switch: any positive value adds a single header
                // row whose ServiceItem carries the page totals. Each of these six keys is read
                // with getString, so each one must be present or the parse fails.
                int sellHeaderCount = DataUtils.toInt(map.get("sellheadercount"), -1);
                if (sellHeaderCount > 0) {
                    ServiceItem header = new ServiceItem();
                    header.setSortOrder(DataUtils.toInt(map.get("consumetimes"), 0));
                    header.setCode(jsonObject.getString("totalmoney"));
                    header.setName(jsonObject.getString("sumkickback"));
                    header.setIconUrl(jsonObject.getString("contrackkickback"));
                    header.setDescription(jsonObject.getString("sumdiscount"));
                    header.setImageUrl(jsonObject.getString("filter"));
                    header.setSubtitle(jsonObject.getString("merchantcode"));
                    TaggedItem item = new TaggedItem();
                    item.item = RecordType.SELL_RECORD_HEADER;
                    item.tag = header;
                    activity.items.add(item);
                }

                // Sell records use the same scheme of sellrecord_i keys counted from 1, with each
                // field mapped onto a CarSpec used as a plain holder.
                int sellRecordCount = DataUtils.toInt(map.get("sellrecordcount"), -1);
                if (sellRecordCount > 0) {
                    for (int i = 1; i <= sellRecordCount; i++) {
                        Object recordObj = jsonObject.get("sellrecord_" + i);
                        if (recordObj != null) {
                            JSONObject record = (JSONObject) recordObj;
                            CarSpec carSpec = new CarSpec();
                            carSpec.setBrandId(record.getString("membercode"));
                            carSpec.setModelName(record.getString("membername"));
                            carSpec.setDisplacement(record.getString("consumetime"));
                            carSpec.setCarLevel(record.getString("billmoney"));
                            carSpec.setColorName(record.getString("money"));
                            carSpec.setVehicleName(record.getString("consumecode"));
                            carSpec.setFuelType(record.getString("kickback"));
                            carSpec.setSeatNumber(record.getString("contrackkickback"));
                            carSpec.setYear(record.getString("dicount"));
                            carSpec.setGearBox(record.getString("rebate"));
                            TaggedItem item = new TaggedItem();
                            item.item = RecordType.SELL_RECORD;
                            item.tag = carSpec;
                            activity.items.add(item);
                        }
                    }
                }

                // The comment header row carries the summary counts (all, good, communis, notgood)
                // and the merchant score in a CarInfo; any missing number becomes 0.
                int commentHeaderCount = DataUtils.toInt(map.get("commentheadercount"), -1);
                if (commentHeaderCount > 0) {
                    String merchantCode = StringUtils.trimToEmpty((String) map.get("merchantcode"));
                    String merchantName = StringUtils.trimToEmpty((String) map.get("merchantname"));
                    String filter = StringUtils.trimToEmpty((String) map.get("filter"));
                    int all = DataUtils.toInt(map.get("all"), 0);
                    int notGood = DataUtils.toInt(map.get("notgood"), 0);
                    int communis = DataUtils.toInt(map.get("communis"), 0);
                    int good = DataUtils.toInt(map.get("good"), 0);
                    float rating = DataUtils.toFloat(map.get("merchantscore"), 0);
                    CarInfo carInfo = new CarInfo();
                    carInfo.setBrand(filter);
                    carInfo.setFuelCapacity(communis);
                    carInfo.setSeats(good);
                    carInfo.setDoors(notGood);
                    carInfo.setVin(merchantCode);
                    carInfo.setPlate(merchantName);
                    carInfo.setRating(rating);
                    carInfo.setYear(all);
                    TaggedItem item = new TaggedItem();
                    item.item = RecordType.COMMENT_HEADER;
                    item.tag = carInfo;
                    activity.items.add(item);
                    // The header counts as an entry. A page with count 0 and commentheadercount 1
                    // therefore ends with entryCount 1 and is shown as a list rather than the
                    // no-data view.
                    entryCount++;
                }

                int commentCount = DataUtils.toInt(map.get("commentcount"), -1);
                if (commentCount > 0) {
                    // Comments are keyed comment_1 to comment_N; the loop runs from 0 and adds 1
                    // to build each key.
                    for (int i = 0; i < commentCount; i++) {
                        Object recordObj = jsonObject.get("comment_" + (i + 1));
                        if (recordObj != null) {
                            JSONObject record = (JSONObject) recordObj;
                            CarBrand carBrand = new CarBrand();
                            carBrand.setCover(record.getString("membercode"));
                            carBrand.setCategoryName(record.getString("membername"));
                            carBrand.setName(record.getString("merchantcode"));
                            carBrand.setImageUrl(record.getString("appraisetime"));
                            carBrand.setRating((float) record.getDouble("score"));
                            carBrand.setId(record.getString("seqid"));
                            String comment = record.getString("comment");
                            // Only comments longer than 90 characters get an abbreviated tag and
                            // the featured mark; the full text is still stored as the description.
                            if (comment.length() > 90) {
                                carBrand.setTag(StringUtils.abbreviate(comment));
                                carBrand.setFeatured(true);
                            }
                            // Replies sit inside the comment record under comment_<n>_reply_<k>,
                            // both counted from 1, so the second reply to the third comment is
                            // comment_3_reply_2. The reply count is also stored as the status.
                            int totalReplies = record.getInt("replycount");
                            if (totalReplies > 0) {
                                ArrayList<String> options = new ArrayList<String>();
                                for (int iReply = 0; iReply < totalReplies; iReply++) {
                                    String reply = record.getString("comment_" + (i + 1) + "_reply_" + (iReply + 1));
                                    options.add(reply);
                                }
                                carBrand.setOptions(options);
                            }
                            carBrand.setStatus(totalReplies);
                            carBrand.setDescription(comment);
                            // optString gives an empty string for missing product fields, so
                            // unlike the getString reads above, these two never fail the parse.
                            carBrand.setPrice(record.optString("productcode"));
                            carBrand.setBrandName(record.optString("productname"));
                            TaggedItem item = new TaggedItem();
                            item.item = RecordType.COMMENT_RECORD;
                            item.tag = carBrand;
                            activity.items.add(item);
                        }
                    }
                }

                int noticeCount = DataUtils.toInt(map.get("noticecount"), -1);
                if (noticeCount > 0) {
                    for (int i = 0; i < noticeCount; i++) {
                        Object recordObj = jsonObject.get("notice_" + (i + 1));
                        if (recordObj != null) {
                            JSONObject record = (JSONObject) recordObj;
                            // Notices use ContactInfo as a holder, and each field is trimmed.
                            ContactInfo notice = new ContactInfo();
                            notice.setName(StringUtils.trimToEmpty(record.getString("code")));
                            notice.setEmail(StringUtils.trimToEmpty(record.getString("notice")));
                            notice.setAddress(StringUtils.trimToEmpty(record.getString("publishtime")));
                            notice.setPhone(StringUtils.trimToEmpty(record.getString("loginid")));
                            TaggedItem item = new TaggedItem();
                            item.item = RecordType.NOTICE_RECORD;
                            item.tag = notice;
                            activity.items.add(item);
                        }
                    }
                }

                // Order rows are built only for this command, and their number comes from
                // entryCount rather than from a separate key.
                if (activity.command.equals("ORD_MerchantOrders")) {
                    for (int i = 1; i <= entryCount; i++) {
                        // isNull is true for a missing key or a JSON null, so an absent Order_i
                        // entry is skipped instead of throwing.
                        if (!jsonObject.isNull("Order_" + i)) {
                            Object orderObj = jsonObject.get("Order_" + i);
                            if (orderObj != null) {
                                JSONObject order = (JSONObject) orderObj;
                                OrderDetail carOrder = new OrderDetail();
                                carOrder.setPayAmount(order.getString("payAmount"));
                                carOrder.setHeaderImage(order.getString("headerImage"));
                                carOrder.setHeaderImageWidth(order.getInt("headerImageWidth"));
                                carOrder.setHeaderImageHeight(order.getInt("headerImageHeight"));
                                carOrder.setOrderState(order.getString("orderState"));
                                String orderStateDesc = order.getString("orderStateDesc");
                                carOrder.setOrderCode(order.getString("orderCode"));
                                carOrder.setClientOrderCode(order.getString("clientOrderCode"));
                                carOrder.setIconUrl(order.getString("iconurl"));
                                carOrder.setSeqId(order.getInt("seqId"));
                                carOrder.setOrderTime(order.getString("payTime"));
                                carOrder.setProductCount(order.getInt("productCount"));
                                carOrder.setMerchantCode(order.getString("merchantCode"));
                                carOrder.setProductName(order.getString("productname"));
                                carOrder.setMemberCode(order.getString("memberCode"));
                                carOrder.setOrderStateDesc(orderStateDesc);
                                // The opt reads fall back to an empty string or 0;
                                // AcceptanceOrRefusal falls back to -1, so an absent value differs
                                // from 0.
                                carOrder.memo = order.optString("remark");
                                carOrder.count = order.optInt("copys");
                                carOrder.days = order.optInt("days");
                                carOrder.type = order.optInt("merchantType");
                                carOrder.merchantName = order.optString("merchantName");
                                carOrder.beginTime = order.optString("begintime");
                                carOrder.endTime = order.optString("endtime");
                                carOrder.needPayAmount = order.optString("needPayAmount");
                                carOrder.acceptanceOrRefusal = order.optInt("AcceptanceOrRefusal", -1);
                                // An unrecognised state leaves orderStatus null and is only logged;
                                // the order is still listed.
                                carOrder.orderStatus = OrderStatus.fromCode(orderStateDesc);
                                if (carOrder.orderStatus == null)
                                    activity.logError("Error: Unexpected order state: " + orderStateDesc + "(" + carOrder.getOrderState() + ")");
                                carOrder.merchantDeleted = order.optInt("merchantIsDelete") == 1;
                                carOrder.allowRefund = order.optInt("allowRefund");
                                carOrder.setProductCode(order.optString("productCode"));
                                carOrder.orderInvalid = order.optInt("orderInvalid");
                                // The refusal reason is read only when acceptanceOrRefusal is 2;
                                // otherwise it stays unset.
                                if (carOrder.acceptanceOrRefusal == 2)
                                    carOrder.refusalReason = order.optString("RefusalOrReasons");
                                carOrder.isTickets = order.optInt("isTickets") == 1;
                                // Ticket fields are read only when isTickets is 1.
                                if (carOrder.isTickets) {
                                    carOrder.ticketed = order.optInt("Ticketed") == 1;
                                    carOrder.ticketCouponCode = order.optString("TicketCouponCode");
                                    carOrder.ticketSource = order.optInt("TicketSource");
                                    carOrder.ticketVisitDate = order.optString("TicketVisitDate");
                                    carOrder.introducerPlateNumber = order.optString("IntroducerPlateNumber");
                                    carOrder.introducerPhoneNumber = order.optString("IntroducerPhoneNumber");
                                }
                                carOrder.contactPhone = order.optString("ContactPhone");
                                // Both confirm flags use getInt, so an order without them makes
                                // the whole page fail.
                                carOrder.needConsumeConfirm = order.getInt("needConsumeConfirm");
                                carOrder.needMerchantConfirm = order.getInt("needMerchantConfirm");
                                // Daily orders also get pickup and return addresses, extra fields
                                // from fillDailyFields, and a CarRentalOrder built from the
                                // DailyRent object.
                                if (carOrder.isDaily()) {
                                    carOrder.pickupAddress = order.optString("GetProductAddress");
                                    carOrder.returnAddress = order.optString("BackProductAddress");
                                    carOrder.fillDailyFields(order);
                                    carOrder.detail = new CarRentalOrder(order.optJSONObject("DailyRent"));
                                }

                                TaggedItem item = new TaggedItem();
                                item.item = RecordType.MY_ORDER_LIST;
                                item.tag = carOrder;
                                activity.items.add(item);
                            }
                        }
                    }
                }

                // Extract and fund lists are appended by the activity itself, with entryCount as
                // their record count; at most one of the two runs.
                if (activity.command.equals("MNT_MerchantAccountExtractList")) {
                    activity.addExtractItems(jsonObject, entryCount);
                } else if (activity.command.equals("MNT_MerchantAccountFundsList")) {
                    activity.addFundItems(jsonObject, entryCount);
                }
                // After all sections are added, the list is given the current row total, which
                // includes rows kept from earlier pages.
                activity.listView.setLastIndex(activity.items.size());
            } catch (JSONException e) {
                Log.d("maplink", "loadDatas:" + e.getMessage());
                AppHelper.showToast(activity, "未知的错误，获取数据失败");
                // Page 1 may already have cleared the old rows and this page added some.
                activity.adapter.notifyDataSetChanged();
                activity.disableLoadMore();
                activity.listView.stopRefresh();
                return;
            }
            // Paging depends on entryCount, not on how many rows were actually added.
            if (entryCount > 0) {
                if (activity.hasMore) {
                    // pageNumber advances only when more pages exist, so the next request asks for
                    // the following page.
                    activity.pageNumber++;
                }
                if (activity.hasMore) {
                    activity.listView.setPullLoadEnable(true);
                    activity.listView.setAutomaticLoadMore(true);
                    activity.listView.stopRefresh();
                    activity.listView.stopLoadMore();
                } else {
                    activity.disableLoadMore();
                    activity.listView.stopRefresh();
                }
                // When resetPage is set, a fresh adapter is built over the same items list and
                // attached with the tab index (only when above 0) and the tab listener. The flag
                // is then cleared, so later pages only notify the existing adapter.
                if (activity.resetPage) {
                    activity.adapter = new RecordListAdapter(activity, activity.items, activity.listView);
                    if (activity.tabIndex > 0) {
                        activity.adapter.setTabIndex(activity.tabIndex);
                    }
                    activity.listView.setAdapter(activity.adapter);
                    activity.adapter.setListener(activity.tabLoader);
                }
                activity.resetPage = false;
                activity.adapter.notifyDataSetChanged();
                activity.listView.setVisibility(View.VISIBLE);
            } else {
                // An empty page 1 clears the list and shows the no-data view; an empty later page
                // keeps the earlier rows and only stops load-more.
                if (activity.pageNumber == 1) {
                    activity.items.clear();
                    activity.adapter.notifyDataSetChanged();
                    activity.showNoData();
                }
                activity.disableLoadMore();
                activity.listView.stopRefresh();
            }
            // Set only after a reply is parsed all the way through; the error branches and early
            // returns above leave it untouched.
            activity.loading = true;
        }
    }

    @Override
    public void onFailure(String result, String exception, String commonError) {
        activity.requested = false;
        // requested is cleared even when the activity is closing, but its views are not touched
        // once it is finishing.
        if (activity.isFinishing())
            return;
        activity.hideLoadingDelayed();
        activity.hideLoadingTextDelayed();
        if (activity.loadingHelper != null) {
            activity.loadingHelper.dismiss();
        }
        // The load indicator is ended in every case. With no rows the failed layout is shown;
        // otherwise the rows stay and a toast shows commonError or, when that is empty, the
        // default reload warning.
        activity.listView.onLoadComplete();
        if (activity.items.size() < 1) {
            activity.failedLayout.setVisibility(View.VISIBLE);
        } else {
            if (StringUtils.isEmpty(commonError)) {
                AppHelper.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.warn_loaddata_failed_refresh));
            } else {
                AppHelper.showToast(activity.getApplicationContext(), commonError);
            }
        }
    }

}
