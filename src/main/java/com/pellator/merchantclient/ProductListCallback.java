/*
 * Loads one page of the price list for PriceManageActivity. onSuccess parses the reply's count,
 * hasmore and product_1 to product_N entries into TaggedItem records appended to the shared items
 * list. It then moves the page number, load-more footer and adapter to match. The activity's
 * pageNumber, firstPage, hasMore and dataLoaded fields carry the paging state between calls.
 * onFailure shows the failed panel only when no items exist yet.
 */
package com.pellator.merchantclient;

import android.util.Log;
import android.view.View;

import com.pellator.merchantclient.adapter.RecordListAdapter;
import com.pellator.merchantclient.model.RecordType;
import com.pellator.merchantclient.model.SearchCondition;
import com.pellator.merchantclient.base.ResultCallback;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.DataUtils;
import com.pellator.merchantclient.util.StringUtils;
import com.pellator.merchantclient.widget.TaggedItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class ProductListCallback implements ResultCallback {

    ProductListCallback(PriceManageActivity activity_) {
        activity = activity_;
    }

    final PriceManageActivity activity;

    @Override
    public void onSuccess(String response) {

        if (activity.isFinishing()) {
            return;
        }

        if (activity.loadingHelper != null) {

            activity.loadingHelper.dismiss();
        }

        // The network-error text is matched exactly and echoed as a toast; neither it nor an empty
        // reply changes the list or the footer.
        if (response.equals("您的网络出错啦")) {

            AppHelper.showToast(activity, "您的网络出错啦");

        } else if (StringUtils.isEmpty(response)) {

            AppHelper.showToast(activity, "未知的错误，获取数据失败");

        } else {

            activity.loadFailedView.setVisibility(View.GONE);

            JSONObject obj = null;
            final JSONTokener parser = new JSONTokener(response);
            // oldSize is taken before parsing, so the page-1 clear below happens only when earlier
            // items existed.
            final int oldSize = activity.items.size();
            int count;

            try {

                obj = (JSONObject) parser.nextValue();

                if (obj == null) {

                    AppHelper.showToast(activity, "未知的错误，数据获取失败");
                    return;
                }

                // Copying every top-level key into a map lets DataUtils.toInt read hasmore, count
                // and productcount with -1 as the default for a missing key.
                Iterator<String> sIterator = obj.keys();
                Map<String, Object> oMap = new HashMap<String, Object>();

                while (sIterator.hasNext()) {

                    final String key = sIterator.next();
                    oMap.put(key, obj.get(key));
                }

                // hasMore is true only for a hasmore value that converts to 1.
                activity.hasMore = DataUtils.toInt(oMap.get("hasmore"), -1) == 1;
                count = DataUtils.toInt(oMap.get("count"), -1);

                // A negative or missing count returns before the load-more state below is updated;
                // only the refresh and loading footer are ended.
                if (count < 0) {

                    AppHelper.showToast(activity, "未知的错误，获取数据失败");
                    activity.listView.onLoadComplete();
                    return;
                }

                // Page 1 replaces the old items only when the reply has a positive count; an empty
                // page 1 is cleared in the else branch further down.
                if (oldSize > 0 && count > 0 && activity.pageNumber == 1) {

                    activity.items.clear();
                }

                final int productCount = DataUtils.toInt(oMap.get("productcount"), -1);

                if (productCount > 0) {

                    // Products are read as product_1 through product_N. obj.get throws on a
                    // missing key, which sends the whole reply to the catch.
                    for (int i = 0; i < productCount; i++) {

                        final Object productObj = obj.get("product_" + (i + 1));

                        if (productObj != null) {

                            JSONObject product = (JSONObject) productObj;
                            SearchCondition cuModel = new SearchCondition();

                            cuModel.setEndCity(product.getString("code"));
                            cuModel.setStartCity(product.getString("name"));
                            cuModel.setEndDate(product.getString("icon"));
                            cuModel.setFuel(product.getString("price"));
                            cuModel.setKeyword(product.getString("priceunit"));
                            cuModel.setCityName(product.getString("originalprice"));
                            cuModel.setPageIndex(product.getInt("status"));
                            cuModel.setMaxPrice(product.getInt("sortorder"));
                            // setPageSize receives the record's index in items before the add; for
                            // example, 3 when three records already exist.
                            cuModel.setPageSize(activity.items.size());

                            TaggedItem record = new TaggedItem();
                            record.item = RecordType.PRODUCT_RECORD;
                            record.tag = cuModel;
                            activity.items.add(record);
                        }
                    }
                }

                // setLastIndex gets the new total item count after this page.
                activity.listView.setLastIndex(activity.items.size());

            } catch (JSONException e) {

                // After a parse error, load-more is disabled and refresh is stopped so the list
                // does not stay in a loading state. Page 1 may already have cleared the old items
                // and this page added some, so the adapter is told.
                Log.d("maplink", "loadDatas:" + e.getMessage());
                AppHelper.showToast(activity, "未知的错误，获取数据失败");
                activity.adapter.notifyDataSetChanged();
                activity.disableLoadMore();
                activity.listView.stopRefresh();
                return;
            }

            if (count > 0) {

                if (activity.hasMore) {

                    // pageNumber advances only when more pages remain, so a final page leaves it
                    // unchanged.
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

                // The adapter is created only for the first non-empty page; later pages reuse it
                // and only notify it.
                if (activity.firstPage) {

                    activity.adapter = new RecordListAdapter(activity, activity.items, activity.listView);
                    activity.listView.setAdapter(activity.adapter);

                    activity.adapter.setListener(new PriceRefreshCallback(this));
                }

                // firstPage is cleared only once a non-empty page has arrived.
                activity.firstPage = false;

                activity.adapter.notifyDataSetChanged();
                activity.listView.setVisibility(View.VISIBLE);

            } else {

                // An empty page 1 clears earlier items and hides the list; an empty later page
                // leaves existing items in place and in view.
                if (activity.pageNumber == 1) {

                    activity.items.clear();
                    activity.adapter.notifyDataSetChanged();
                    activity.listView.setVisibility(View.INVISIBLE);
                }

                activity.disableLoadMore();
                activity.listView.stopRefresh();
            }

            // dataLoaded is set only when the reply got past the count check and parsed without
            // error.
            activity.dataLoaded = true;
        }
    }

    @Override
    public void onFailure(String requestName, String errorCode, String errMsg) {

        if (activity.isFinishing()) {
            return;
        }

        if (activity.loadingHelper != null) {

            activity.loadingHelper.dismiss();
        }

        // The list's loading state is ended before the code chooses between the failed panel and a
        // toast.
        activity.listView.onLoadComplete();

        // With no items yet, the failed panel replaces the toast. With items, the list stays and
        // the toast shows errMsg or the default refresh warning.
        if (activity.items.size() < 1) {

            activity.loadFailedView.setVisibility(View.VISIBLE);

        } else {

            if (StringUtils.isEmpty(errMsg)) {

                AppHelper.showToast(activity.getApplicationContext(),
                        activity.getResources().getString(R.string.warn_loaddata_failed_refresh));
            } else {

                AppHelper.showToast(activity.getApplicationContext(), errMsg);
            }
        }
    }
}
