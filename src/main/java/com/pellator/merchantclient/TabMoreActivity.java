/*
 * More tab offering about, agreement and help pages, an update check, feedback, the service phone,
 * image cache clearing and the message service switch. initViews binds each row to onClick, fills
 * in the version and service phone texts and registers the activity as AppHelper.moreTab. It also
 * draws the message service state, which onResume and refreshCacheSize draw again. Clearing the
 * cache empties the image cache and posts message 1 to cacheHandler 100 milliseconds later, and
 * refreshCacheSize formats the image cache size for display.
 */
package com.pellator.merchantclient;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.imageloader.ImageOptions;

import com.pellator.merchantclient.model.AppSessionManager;
import com.pellator.merchantclient.model.MerchantApi;
import com.pellator.merchantclient.util.AppConfig;
import com.pellator.merchantclient.util.AppExitHelper;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.PrefsUtils;

import java.text.DecimalFormat;

public class TabMoreActivity extends Activity implements View.OnClickListener {

    private View aboutLay;
    private View agreementLay;
    private View checkUpdateLay;
    private View helpLay;
    private View feedbackLay;
    private View serviceTelLay;
    private View clearCacheLay;
    private TextView serviceTelText;
    private TextView versionText;
    private TextView cacheSizeText;
    private String serviceTel;
    private ImageView messageServiceIcon;
    private ViewGroup lockTaskLayout;
    private boolean isMiui;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_tab_more_page);
        this.initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppHelper.moreTab = null;
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshMessageState();
    }

    private void initViews() {
        this.clearCacheLay = this.findViewById(R.id.more_lay_clear_cache);
        this.clearCacheLay.setOnClickListener(this);

        this.serviceTelLay = this.findViewById(R.id.more_lay_service_tel);
        this.serviceTelLay.setOnClickListener(this);

        this.helpLay = this.findViewById(R.id.more_lay_help);
        this.helpLay.setOnClickListener(this);

        this.feedbackLay = this.findViewById(R.id.more_lay_feedback);
        this.feedbackLay.setOnClickListener(this);

        this.aboutLay = this.findViewById(R.id.more_lay_about);
        this.aboutLay.setOnClickListener(this);

        this.agreementLay = this.findViewById(R.id.more_lay_agreement);
        this.agreementLay.setOnClickListener(this);

        this.checkUpdateLay = this.findViewById(R.id.more_lay_check_update);
        this.checkUpdateLay.setOnClickListener(this);

        this.versionText = (TextView) findViewById(R.id.more_txt_version);
        String version = AppExitHelper.getVersionName(getApplicationContext());
        // The version is inserted by replacing the literal %1 in the resource text, not by
        // String.format.
        String label = getResources().getString(R.string.string_current_version).replace("%1", version);
        this.versionText.setText(label);
        this.cacheSizeText = (TextView) findViewById(R.id.more_txt_cache_size);

        // Kept in a field because the dial action calls this same number.
        serviceTel = AppSessionManager.getServiceTel();
        this.serviceTelText = (TextView) findViewById(R.id.more_txt_service_tel);
        this.serviceTelText.setText(serviceTel);

        isMiui = AppExitHelper.isMiui();
        lockTaskLayout = (ViewGroup) findViewById(R.id.layout_lock_task_in_miui);
        messageServiceIcon = (ImageView) findViewById(R.id.img_message_service);
        refreshMessageState();

        AppHelper.moreTab = TabMoreActivity.this;
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Created with this activity; the clear-cache action posts message 1 to it after clearing.
     */
    final Handler cacheHandler = new TabMoreHandler(this);

    /**
     * Does nothing until the icon has been found. Without a session, both the MIUI lock row and
     * the message service row are hidden; the icon shows on or off depending on whether the
     * service is running.
     */
    final void refreshMessageState() {
        if (messageServiceIcon != null) {
            boolean hasSession = AppSessionManager.hasSession();
            lockTaskLayout.setVisibility(hasSession ? View.VISIBLE : View.GONE);
            View messageLay = (View) messageServiceIcon.getParent();
            messageLay.setVisibility(hasSession ? View.VISIBLE : View.GONE);
            if (AppSessionManager.isMessageServiceRunning(this)) {
                messageServiceIcon.setImageResource(R.drawable.ic_btn_check_on);
            } else {
                messageServiceIcon.setImageResource(R.drawable.ic_btn_check_off);
            }
        }
    }

    public void refreshCacheSize() {
        ImageOptions options = AppHelper.getImageOptions(this);
        if (options != null) {//当前缓存数KB
            // Example: a getSize of 2,500,000 gives 2500, shown as 2.5M; 450,000 gives 450, shown
            // as 450K; anything under 300,000 shows 0K.
            long size = options.getSize() / 1000;
            String text;
            if (size < 300) {
                text = "0K";
            } else {
                if (size >= 10 && size < 1000) {
                    text = size + "K";
                } else {
                    double d = (double) size / 1000D;
                    DecimalFormat decimalformat = new DecimalFormat("##0.0");
                    text = decimalformat.format(d) + "M";
                }
            }
            this.cacheSizeText.setText(text);
        }
        // The message service rows are redrawn as part of every cache size refresh.
        refreshMessageState();
    }

    @Override
    public void onBackPressed() {
        // Back is passed to the tab host rather than finishing this tab.
        AppHelper.indexTab.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_lay_about: {
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", getResources().getString(R.string.string_more_about));
                intent.putExtra("weburl", AppConfig.getAboutUrl());
                startActivity(intent);
                break;
            }
            case R.id.more_lay_agreement: {
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", getResources().getString(R.string.string_traver_user_agreement));
                intent.putExtra("weburl", AppConfig.getUserAgreementUrl());
                startActivity(intent);
                break;
            }
            case R.id.more_lay_check_update:
                MerchantApi.checkUpdate(this, null, true);
                break;

            case R.id.more_lay_feedback: {
                Intent intent = new Intent(this, AdviseActivity.class);
                startActivity(intent);
                break;
            }

            case R.id.more_lay_help: {
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", getResources().getString(R.string.string_help));
                intent.putExtra("weburl", AppConfig.getHelpUrl());
                startActivity(intent);
                break;
            }

            case R.id.more_lay_clear_cache: {
                ImageOptions options = AppHelper.getImageOptions(this);
                // Nothing happens when no image options are available.
                if (options != null) {
                    //清空缓存
                    options.clear();
                    this.cacheHandler.sendEmptyMessageDelayed(1, 100);
                }
                break;
            }

            case R.id.more_lay_service_tel: {
                // ACTION_DIAL opens the dialer with the number filled in, without placing the
                // call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + serviceTel));
                startActivity(callIntent);
                break;
            }

            case R.id.img_message_service:
                // Works as a toggle: a running service is stopped. Otherwise the service is
                // started, unless the stored force-logout flag is set, in which case a dialog is
                // shown instead.
                if (AppSessionManager.isMessageServiceRunning(this)) {
                    AppSessionManager.stopMessageService(this);
                    refreshMessageState();
                } else {
                    // The flag defaults to false when never stored, so in that case the service
                    // starts directly.
                    Boolean isForceLogout = (Boolean) PrefsUtils.getValue(this, "KEY_IS_MESSAGE_SERVICE_FORCE_LOGOUT", "KEY_IS_MESSAGE_SERVICE_FORCE_LOGOUT", Boolean.valueOf(false));
                    if (!isForceLogout.booleanValue()) {
                        AppSessionManager.startMessageService(this, null);
                        refreshMessageState();
                        AppExitHelper.getVersionName(TabMoreActivity.this);
                    } else {
                        AppSessionManager.showOtherLogoutDialog(this, new TabMoreDialogClickListener(this));
                    }
                }
                break;

            case R.id.layout_lock_task_in_miui:
                AppSessionManager.openMiuiSetupPage(this);
                break;
        }
    }
}
