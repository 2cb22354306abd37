/*
 * Runs the merchant app's main screen as an ActivityGroup: the home and more child activities are
 * started through the local activity manager, and their decor views become the pages of a
 * CustomViewPager switched by a bottom tab bar. onCreate creates the speech player, sets the
 * layout and registers itself in AppHelper.indexTab. It then calls initViews, which wires
 * listeners, builds the tabs, selects tab 0 and handles the launch intent; later intents arrive
 * through onNewIntent. selectTab keeps the bar, the pager and currentTab in step, and onResume
 * reads currentTab and the paused flag to refresh the home tab when coming back. Intent extras can
 * open an order detail or the order list, or speak and show a logout dialog.
 */
package com.pellator.merchantclient;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellator.merchantclient.model.AppSessionManager;
import com.pellator.merchantclient.model.OrderInfo;
import com.pellator.merchantclient.task.DelayTask;
import com.pellator.merchantclient.tts.SpeechPlayer;
import com.pellator.merchantclient.util.AppExitHelper;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.widget.CustomViewPager;
import com.pellator.merchantclient.widget.LoadingDialog;
import com.pellator.merchantclient.widget.MessageDialog;

import java.util.ArrayList;

public class IndexTabActivity extends ActivityGroup implements
		View.OnClickListener {

	View qrCodeButton;
	private LinearLayout homeTab,moreTab;
	private TextView homeText,moreText;
	private TextView titleText;
	private LinearLayout[] tabLayouts;
	private ImageView homeIcon, moreIcon;
	private ImageView[] tabIcons;
	private TextView[] tabTexts;
	private CustomViewPager viewPager;
	ArrayList tabViews;

	/**
	 * Parallel arrays indexed by tab position: tabActivities, tabTitles, tabTags and both icon
	 * arrays must keep the same order and length as the layouts built in initViews, because
	 * selectTab and initTabs loop over tabTitles.length and index the others with the same value.
	 */
	private Class[] tabActivities = new Class[] { TabHomeActivity.class,
			TabMoreActivity.class };

	private String tabTitles[] = { "出门在外商家版", "更多" };

	private String tabTags[] = { "mine", "more", };

	private int tabIconsOff[] = { R.drawable.ic_menu_home_off,
			R.drawable.ic_menu_more_off };

	private int tabIconsOn[] = { R.drawable.ic_menu_home_on,
			R.drawable.ic_menu_more_on };

	Boolean tabClicked = false;

	/**
	 * -1 means no tab is selected yet, so the first selectTab(0) counts as a change and refreshes
	 * that tab.
	 */
	private int currentTab = -1;
	private View titleBar;
	private LoadingDialog loadingDialog;
	/**
	 * Set in onPause and cleared at the end of onResume, so the home refresh in onResume runs only
	 * when coming back from a pause and not on the first resume after onCreate.
	 */
	private boolean paused = false;
	private SpeechPlayer speechPlayer;
	/**
	 * Counts taps on the title while the more tab is shown; nothing shown resets it, so from the
	 * sixth tap on every further tap opens the URL settings screen.
	 */
	private int titleClickCount = 0;


	private void initViews() {
		titleBar = findViewById(R.id.index_lay_title);
		viewPager = (CustomViewPager)findViewById(R.id.viewpaper_main_paper);
		titleText = (TextView)findViewById(R.id.index_txt_title);
		homeTab = (LinearLayout)findViewById(R.id.relativelayout_bottom_home);
		moreTab = (LinearLayout)findViewById(R.id.relativelayout_bottom_more);
		homeIcon = (ImageView)findViewById(R.id.button_bottom_home);
		moreIcon = (ImageView)findViewById(R.id.button_bottom_more);
		qrCodeButton = findViewById(R.id.index_lay_qr_code);
		homeText = (TextView)findViewById(R.id.button_bottom_home_text);
		moreText = (TextView)findViewById(R.id.button_bottom_more_text);

		tabViews = new ArrayList();
		tabLayouts = new LinearLayout[]{homeTab,moreTab};

		tabIcons = new ImageView[]{homeIcon,moreIcon};

		tabTexts = new TextView[]{homeText,moreText};

		// Each tab layout and icon gets an id equal to its index (0 for home, 1 for more), so
		// onClick can pass the id straight to selectTab as a tab position.
		for (int index = 0; index < tabLayouts.length; index++) {
			tabLayouts[index].setId(index);
			tabIcons[index].setId(index);
			tabLayouts[index].setOnClickListener(this);
			tabIcons[index].setClickable(false);
			tabIcons[index].setOnClickListener(this);
		}
		
		viewPager.setOnPageChangeListener(new IndexTabPageChangeListener(this));

		qrCodeButton.setOnClickListener(this);
		loadingDialog = new LoadingDialog(this);

		// initTabs fills the pager with its pages before selectTab(0) moves the pager to the first
		// one and refreshes it.
		initTabs();
		selectTab(0);

		View.OnLongClickListener onLongClickListener = new IndexTabLongClickListener(this);

		qrCodeButton.setOnLongClickListener(onLongClickListener);
		titleText.setSoundEffectsEnabled(false);
		titleText.setOnClickListener(this);
		// Runs last, once the pager, title and dialogs exist, because the logout branch posts on
		// viewPager and shows a dialog.
		handleIntent(this.getIntent());
	}

	/**
	 * Greys every other tab, highlights the chosen one and sets its title. The tab's refresh
	 * (home card, more's cache size) runs only when the tab actually changes.
	 */
	void selectTab(int tab) {
		for (int index = 0; index < tabTitles.length; index++) {
			if (index != tab) {
				tabTexts[index].setTextColor(getResources().getColor(
						R.color.bottom_button_text_off));
				tabIcons[index].setImageDrawable(getResources().getDrawable(
						tabIconsOff[index]));
			}
		}

		// Passing false jumps straight to the page without a scroll animation, so a tab tap and
		// the page change happen together.
		viewPager.setCurrentItem(tab, false);

		tabTexts[tab].setTextColor(getResources().getColor(
				R.color.bottom_button_text_on));
		tabIcons[tab].setImageDrawable(getResources().getDrawable(
				tabIconsOn[tab]));

		switch (tab) {
		case 0:
			// The refresh runs only on a real change: from more, tapping home moves currentTab
			// from 1 to 0 and refreshes; tapping home again finds currentTab 0 and skips it.
			// AppHelper.homeTab may still be null if the child has not registered.
			if (currentTab != tab && AppHelper.homeTab != null) { AppHelper.homeTab.refreshAdapter(); }
			this.setTitleText(tabTitles[tab]);
			this.setTitleBarVisible(true);
			break;
		case 1:
			if (currentTab != tab && AppHelper.moreTab != null) { AppHelper.moreTab.refreshCacheSize(); }
			this.setTitleText(tabTitles[tab]);
			this.setTitleBarVisible(true);
			break;
		default:
			break;
		}

		// Updated only after the switch, so the change checks above compare against the previously
		// shown tab.
		currentTab = tab;
	}
	
	WakeUpHandler handler = new WakeUpHandler(this);

	/**
	 * Only the first true flag among isShowOrderDetail, isShowOrderList and isLogout acts. The
	 * detail branch copies orderCode and memberCode into the differently spelled keys ordercode
	 * and MemberCode that MyOrderActivity receives.
	 */
	private void handleIntent(Intent intent) {

		if(intent!=null){
			Bundle extra = intent.getExtras();

			if (extra != null) {
				// 订单详情
				if (extra.getBoolean("isShowOrderDetail")) {

					String orderCode = extra.getString("orderCode");
					String merCode = extra.getString("memberCode");
					Intent intent2 = new Intent(this, MyOrderActivity.class);
					intent2.putExtra("ordercode", orderCode);
					intent2.putExtra("MemberCode", merCode);
					this.startActivity(intent2);
				}else if(extra.getBoolean("isShowOrderList")){
					openOrderList();
				}else if (extra.getBoolean("isLogout")) {
					// speechPlayer is created in onCreate before initViews, so it is set even
					// for the launch intent.
					speechPlayer.speak(getString(R.string.logout_desc));
					showLogoutDialog();
				}
			}
		}
	}

	private void showLogoutDialog() {
		MessageDialog accountInvalidDialog = MessageDialog.createMessage(this, getString(R.string.logout_title), getString(R.string.logout_desc), getString(R.string.button_ok), false);
		accountInvalidDialog.show();
		// ResumeRunnable is posted on the pager to run about one second after the logout dialog
		// appears.
		viewPager.postDelayed(new ResumeRunnable(this), 1000L);
	}

	private void openOrderList(){
		OrderInfo currentUser = AppSessionManager.getCurrentUser(this);
		// Without a current user and an active session the order list is not opened and nothing is
		// shown to the user.
		if (currentUser == null || !AppSessionManager.hasSession()) {return;}
		Intent intent = new Intent(this, CommonTabViewActivity.class);
		intent.putExtra("title",
				this.getResources().getString(R.string.order_management));
		intent.putExtra("membercode", AppSessionManager.getCurrentLoginId(this));

		// CommonTabViewActivity reads tabcount, then tabname_n, command_n and parameter_n numbered
		// from 1; both tabs use the same command and differ only in filterstate.
		intent.putExtra("tabcount", 2);
		intent.putExtra("tabname_1", "已付款");
		intent.putExtra("command_1", "ORD_MerchantOrders");
		intent.putExtra("parameter_1", "filterstate=Paid");

		intent.putExtra("tabname_2", "已完成");
		intent.putExtra("command_2", "ORD_MerchantOrders");
		intent.putExtra("parameter_2", "filterstate=DoneOrder");
		intent.putExtra("alwaysRefresh", true);

		intent.putExtra("explainNoneData", "暂无此类订单");
		intent.putExtra("showOrderSearch", true);//是否显示搜索框
		intent.putExtra("merchanttype", currentUser.getStatus());
		this.startActivity(intent);

	}



	/**
	 * Each child is started under its tag with FLAG_ACTIVITY_CLEAR_TOP, and its decor view is
	 * added in tab order, so page index equals tab index for the adapter.
	 */
	private void initTabs() {
		tabViews = new ArrayList();

		for (int index = 0; index < tabTitles.length; index++) {

			final Intent intent = new Intent(this,tabActivities[index]);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			final Window window = getLocalActivityManager().startActivity(tabTags[index], intent);
			final View view = window.getDecorView();
			tabViews.add(view);
		}

		viewPager.setAdapter(new IndexTabPagerAdapter(this));
		viewPager.clearAnimation();
	}

	public void setTitleText(String text) {
		if (!IndexTabActivity.this.isFinishing()) {
			titleText.setText(text);
		}
	}

	public void setTitleBarVisible(boolean visible) {
		if (visible)
			this.titleBar.setVisibility(View.VISIBLE);
		else
			this.titleBar.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onBackPressed() {
		// While the message service runs, back sends the user to the home screen and leaves this
		// activity alive; otherwise AppExitHelper decides whether a double back press exits.
		if (AppSessionManager.isMessageServiceRunning(this)) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		} else {
			AppExitHelper.checkDoubleBackExit(this);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// Small ids are the tab positions assigned in initViews; every other view is matched by
		// its resource id below.
		if (id >= 0 && id < 4) {
			tabClicked = true;
			selectTab(id);
		} else {
			switch (id) {
			case R.id.index_txt_title:
				if(currentTab==1){
					titleClickCount++;
					if(titleClickCount>=6){
						
						Intent tabIntent = new Intent(this,
								UrlSettingsActivity.class);
						startActivity(tabIntent);
					}
				}
				break;
			case R.id.index_lay_qr_code:
				Intent scanIntent = new Intent(this, CaptureActivity.class);
				scanIntent.setAction("com.jjiahui.client.android.SCAN");
				Bundle extras = new Bundle();
				extras.putString("op", "SCAN");
				scanIntent.putExtras(extras);
				// The scanner is started for a result with request code 1 and an op extra of SCAN.
				startActivityForResult(scanIntent, 1);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		speechPlayer = new SpeechPlayer();
		speechPlayer.init(this);
		if (savedInstanceState != null) {
			super.onRestoreInstanceState(savedInstanceState);
		}

		setContentView(R.layout.ui_main_tab_layout);

		// AppHelper is initialised only when no current activity has been recorded yet.
		if (AppHelper.getCurrentActivity() == null) {
			AppHelper.init(this);
		}

		AppHelper.indexTab = this;
		initViews();
		// Message 1 goes to the WakeUpHandler only after the views are built and the launch intent
		// is handled.
		handler.sendMessage(handler.obtainMessage(1));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static references so AppHelper stops pointing at the destroyed activity.
		AppHelper.indexTab = null;
		AppHelper.setCurrentActivity(null);

		if(speechPlayer!=null){
			speechPlayer.stop();

			speechPlayer.release();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent is not called, so getIntent still returns the launch intent after this.
		handleIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		this.paused = true;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		AppHelper.setCurrentActivity(this);

		switch (currentTab) {
		case 0:
			if (this.paused && AppHelper.homeTab!=null) {AppHelper.homeTab.refreshAdapter();}
			break;
		case 1:
			
			break;

		default:
			break;
		}
		this.paused = false;
		// KeyboardHider runs through a DelayTask with a delay argument of 50, after the resume
		// work above.
		new DelayTask(new KeyboardHider(this),50).execute();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
}
