/*
 * Handles the reply to a home-tab page load for a given type, keyword and page number. Both
 * branches end by disabling load-more and stopping the list's refresh indicator. A failed, empty
 * or very short reply restarts network polling and toasts the load-failed message. Otherwise the
 * body is parsed through AppSessionManager. A non-null result becomes the current user and the
 * adapter's merchant.
 */
package com.pellator.merchantclient;

import com.pellator.merchantclient.model.AppSessionManager;
import com.pellator.merchantclient.model.OrderInfo;
import com.pellator.merchantclient.model.ResultCallback;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.NetworkUtils;
import com.pellator.merchantclient.util.StringUtils;

class TabHomeLoadCallback implements ResultCallback {
    final TabHomeActivity activity;
    private final int pageNo;
    private final int typeId;
    private final String keyword;

    TabHomeLoadCallback(TabHomeActivity activity, int typeId, String keyword, int pageNo) {
        this.activity = activity;
        this.typeId = typeId;
        this.keyword = keyword;
        this.pageNo = pageNo;
    }

    @Override
    public void onResult(String state, String response) {
        if (!activity.isFinishing()) {
            // A body under 20 characters also counts as failure; a 10-character reply goes
            // straight to the error toast without being parsed.
            if (!StringUtils.isEmpty(state) || StringUtils.isEmpty(response) || response.length() < 20) {
                NetworkUtils.startNetworkPolling();
                activity.disableLoadMore();
                activity.listView.stopRefresh();
                AppHelper.showToast(activity, activity.getResources().getString(R.string.warn_loaddata_failed_refresh));
            } else {
                OrderInfo memInfo = AppSessionManager.parseMemberInfoByCode(
                        activity.getApplicationContext(), response, typeId, keyword, pageNo, true, true);

                // A null parse result leaves the session and adapter unchanged and shows no toast.
                if (memInfo != null) {
                    AppSessionManager.setCurrentUser(memInfo);
                    activity.adapter.setMerchant(memInfo);
                    activity.adapter.notifyDataSetChanged();

                }
                // Repeated in both branches, so the list leaves its loading state whatever the
                // outcome.
                activity.disableLoadMore();
                activity.listView.stopRefresh();
            }
        }
    }
}
