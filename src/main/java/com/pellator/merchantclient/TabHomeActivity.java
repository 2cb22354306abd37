/*
 * Home tab that shows the current merchant in a pull-down list and reloads merchant info from the
 * server on pull. initViews registers the activity in AppHelper.homeTab and builds a HomeAdapter
 * from the session user. onStart and results for requests 1 and 2 push the latest session user
 * into the adapter. onRefresh sends MNT_MerchantInfo for the user's shop code when the user has a
 * token; otherwise it stops the refresh and turns off loading more.
 */
package com.pellator.merchantclient;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.pellator.merchantclient.adapter.HomeAdapter;
import com.pellator.merchantclient.model.AppSessionManager;
import com.pellator.merchantclient.model.MerchantApi;
import com.pellator.merchantclient.model.OrderInfo;
import com.pellator.merchantclient.util.AppExitHelper;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.NetworkUtils;
import com.pellator.merchantclient.util.StringUtils;
import com.pellator.merchantclient.widget.PullDownCallback;
import com.pellator.merchantclient.widget.PullDownListView;

import org.json.JSONException;
import org.json.JSONObject;

public class TabHomeActivity extends Activity implements View.OnClickListener, PullDownCallback {

    PullDownListView listView;
    HomeAdapter adapter;
    private View networkErrorView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request 1 has no break, so after the optional MIUI setup page it falls through to
            // request 2 and also refreshes the adapter.
            case 1: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The setup page opens only when the returning screen set notifyMIUI, the
                    // device runs MIUI and AppSessionManager.isNotifiedMiui is false.
                    if (data.getBooleanExtra("notifyMIUI", false) && AppExitHelper.isMiui() && !AppSessionManager.isNotifiedMiui(this)) {
                        AppSessionManager.openMiuiSetupPage(this);
                    }
                }
            }
            case 2: {
                refreshAdapter();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        AppHelper.indexTab.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_network_error: {
                Intent intent;
                // Above API 10 the wireless settings action is used; older systems reach the
                // settings screen by explicit component name.
                if (Build.VERSION.SDK_INT > 10) {
                    intent = new Intent("android.settings.WIRELESS_SETTINGS");
                } else {
                    intent = new Intent();
                    intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.WirelessSettings"));
                    intent.setAction("android.intent.action.VIEW");
                }
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_tab_home_page);
        this.initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference set in initViews so it does not keep pointing at a destroyed
        // activity.
        AppHelper.homeTab = null;
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshing on every start keeps the list in step with any user change made while another
        // screen was in front.
        this.refreshAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 用当前用户刷新列表
     */
    public void refreshAdapter() {
        // The session user is read on each call, not cached, so the adapter gets whatever user the
        // session currently holds.
        OrderInfo user = AppSessionManager.getCurrentUser(getApplicationContext());
        adapter.setMerchant(user);
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载商家信息
     */
    private void loadMerchantInfo(String merchantCode, int isAdmin, String loginId, int isDefaultPassword) {
        JSONObject json = new JSONObject();

        try {
            json.put("merchantcode", merchantCode);
        } catch (JSONException e) {
        }

        // Only the merchant code is sent; the other values travel in TabHomeLoadCallback for use
        // with the response.
        MerchantApi.sendRequest(this, "MNT_MerchantInfo", json.toString(), new TabHomeLoadCallback(this, isAdmin, loginId, isDefaultPassword));
    }

    /**
     * 初始化
     */
    private void initViews() {
        networkErrorView = this.findViewById(R.id.lay_network_error);
        AppHelper.homeTab = this;

        listView = (PullDownListView) findViewById(R.id.pulldown_home_listview);
        adapter = new HomeAdapter(this, AppSessionManager.getCurrentUser(getApplicationContext()));
        listView.setAdapter(adapter);
        // Only pull-down refresh is offered here, while automatic load-more stays on until
        // disableLoadMore turns it off.
        listView.setPullLoadEnable(false);
        listView.setPullLoadMore(false);
        listView.setAutomaticLoadMore(true);
        listView.setPullDownListViewListener(this);
        // Hardware volume keys on this screen adjust the media stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onLoadMore() {
        // Only acts when offline: it starts network polling and ends the load-more state; with a
        // network available it does nothing.
        if (!isFinishing() && !NetworkUtils.isNetworkAvailable(this.getApplicationContext())) {
            NetworkUtils.startNetworkPolling();
            listView.onLoadComplete();
        }
    }

    @Override
    public void onRefresh() {
        listView.showLoadingFooter();

        String merchantCode = null;
        OrderInfo user = AppSessionManager.getCurrentUser(getApplicationContext());
        // A missing user or an empty token leaves merchantCode null, which the branch below treats
        // as nothing to load.
        if (user != null && !StringUtils.isEmpty(user.getToken())) {
            merchantCode = user.getShopCode();
        }

        if (merchantCode == null) {
            disableLoadMore();
            listView.stopRefresh();
        } else {
            // Arguments go by position: page number as isAdmin, nickname as loginId and
            // total count as isDefaultPassword.
            this.loadMerchantInfo(merchantCode, user.getPageNum(), user.getNickname(), user.getTotalCount());
        }
    }

    public View getNetworkErrorView() {
        return networkErrorView;
    }

    void disableLoadMore() {
        listView.setPullLoadMore(false);
        listView.setPullLoadEnable(false);
        listView.setAutomaticLoadMore(false);
    }
}
