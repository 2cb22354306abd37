/*
 * Hosts several CommonListActivity pages as tabs: a row of tab headers above a ViewPager whose
 * pages are the decor views of child activities run by a LocalActivityManager. onRetry reads the
 * tab count and each tab's name, command and parameter from the extras, binds the headers, starts
 * one child per tab and selects the first. Each child registers itself by tab id through
 * registerTabActivity, and the tabIdsByPosition and activitiesById maps turn a pager position back
 * into its activity. selectTab recolours the headers, moves the pager and asks refreshTab to
 * reload that tab. Activity results go to the current tab, and an optional tab command fetches
 * data for the whole set.
 */
package com.pellator.merchantclient;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellator.merchantclient.base.BaseActivity;
import com.pellator.merchantclient.model.AppSessionManager;
import com.pellator.merchantclient.model.MerchantApi;
import com.pellator.merchantclient.util.StringUtils;

import java.util.ArrayList;

public class CommonTabViewActivity extends BaseActivity implements
		View.OnClickListener {

	private String title = "";

	LocalActivityManager activityManager;

	/**
	 * Static, so it keeps counting across every instance of this screen. Each set of tabs gets a
	 * different hundreds block of ids, so children registered by one screen don't collide with
	 * another's.
	 */
	private static int tabGroupCounter = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The true argument puts the manager in single mode, where only one hosted activity is
		// kept resumed at a time.
		this.activityManager = new LocalActivityManager(this, true);
		// dispatchCreate has to run before any child is started with startActivity in onRetry.
		this.activityManager.dispatchCreate(savedInstanceState);

		this.showContent(R.layout.ui_common_tabs_viewpager, false);
		this.onRetry();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Children are told they are finishing only when this screen is, so a configuration change
		// doesn't end them for good.
		this.activityManager.dispatchDestroy(isFinishing());
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hosted tab activities get pause and resume only through these calls; they are told they
		// finish only when this screen does.
		this.activityManager.dispatchPause(isFinishing());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Needed because hosted activities get no resume call from the system themselves.
		this.activityManager.dispatchResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Every tab header is given id 100 in bindTabHeaders.
		case 100:
			Object tag = v.getTag();
			if (tag != null && tag instanceof TabItem) {
				// Tab ids are group times 100 plus position, so the remainder gives the position
				// back. Id 203 selects tab 3. This holds for up to 100 tabs.
				this.selectTab(((TabItem) tag).tabIndex % 100);
			}
			break;

		}
	}

	ArrayList<TabItem> tabs = new ArrayList<TabItem>();
	/**
	 * Starts at -1 so that the first selectTab(0) is not treated as a reselect.
	 */
	int currentTab = -1;

	private ViewPager viewPager;

	private LinearLayout tabsLayout;

	/**
	 * Position → tab id, and tab id → the registered child. Together they let getTabActivity go
	 * from a pager position to its page.
	 */
	private SparseArray tabIdsByPosition = new SparseArray();
	private SparseArray activitiesById = new SparseArray();

	private String explainNoneData;
	private boolean alwaysRefresh = false;
	private String tabCommand;
	private String tabParam;
	/**
	 * One flag per tab. refreshTab reads and clears it, running the tabLoader path once for a tab
	 * whose filter changed.
	 */
	boolean[] tabFilterChanged;
	int tabCount;
	/**
	 * Filled only when a tabCommand extra is present, one field name and one tab name per tab.
	 */
	String[] tabFields;

	ArrayList<View> tabViews;

	String[] tabNames;

	/**
	 * Selecting the current tab does nothing. Otherwise the headers are recoloured, the page
	 * switches without animation, and that tab's list is reloaded as refreshTab decides.
	 */
	synchronized void selectTab(int index) {

		if (index != currentTab) {
			this.currentTab = index;
			for (int i = 0; i < tabs.size(); i++) {
				TabItem ti = tabs.get(i);
				if (index == i) {
					ti.indicator.setBackgroundColor(this.getResources().getColor(
							R.color.tomato));
					ti.label.setTextColor(this.getResources().getColor(
							R.color.tomato));
				} else {
					ti.indicator.setBackgroundColor(this.getResources().getColor(
							R.color.cl_divide_line));
					ti.label.setTextColor(this.getResources().getColor(
							R.color.dark_gray_text));
				}

			}

			// false switches pages without the slide animation. The page-change listener can call
			// back into selectTab, which stops at once because currentTab already equals index.
			this.viewPager.setCurrentItem(index, false);

			refreshTab(index);
		}
	}

	/**
	 * Header i is child i of tabsLayout, so the layout must have at least as many children as
	 * there are tabs. Unused children keep the visibility the layout gives them.
	 */
	final void bindTabHeaders() {
		for (int i = 0; i < tabs.size(); i++) {
			TabItem ti = tabs.get(i);

			View group = this.tabsLayout.getChildAt(i);

			TextView textView = (TextView) group.findViewById(R.id.tab_txt_name);
			textView.setText(ti.text);

			group.setVisibility(View.VISIBLE);
			// All headers share id 100. onClick tells them apart by the TabItem stored as the tag.
			group.setId(100);
			group.setOnClickListener(this);
			group.setTag(ti);

			ti.indicator = group.findViewById(R.id.tab_view_flag);
			ti.label = textView;
		}
	}

	@Override
	public void onRetry() {
		setQrCodeVisible(false);
		setFavoriteVisible(false);
		this.setShareVisible(false);

		Bundle ex = getIntent().getExtras();
		if (ex != null) {
			title = ex.getString("title");
			if ("1".equals(ex.getString("showsendbutton"))) {
				final String text = ex.getString("sendbuttontext");

				if (StringUtils.isEmpty(text)) {
					setSendButtonVisible(true);
				} else if (text.length() > 3) {
					setSendButton(true, text, 12);
				} else {
					setSendButtonVisible(true, text);
				}
				final String action = ex.getString("onSendClick");
				// The click listener gets the "onSendClick" action string from the extras, which
				// may be null.
				sendButton.setOnClickListener(new FilterClickListener(this,
						action));
			}

			// getInt gives 0 when "tabcount" is absent, which leaves no tabs and empty arrays.
			int tabc = ex.getInt("tabcount");
			this.tabCount = tabc;
			this.tabFilterChanged = new boolean[tabc];
			this.tabGroupCounter++;

			for (int i = 0; i < tabc; i++) {
				TabItem ti = new TabItem(this);
				ti.text = ex.getString("tabname_" + (i + 1));
				ti.command = ex.getString("command_" + (i + 1));
				ti.query = ex.getString("parameter_" + (i + 1));
				// With tabGroupCounter at 2, three tabs get ids 200, 201 and 202.
				ti.tabIndex = this.tabGroupCounter * 100 + i;
				tabs.add(ti);

				this.tabIdsByPosition.put(i, ti.tabIndex);
			}

			// When true, refreshTab reloads a tab even while its list is loading.
			this.alwaysRefresh = ex.getBoolean("alwaysRefresh", false);
			this.explainNoneData = ex.getString("explainNoneData");

			this.tabCommand = ex.getString("tabCommand");
			// Without a tabCommand, loadTabCommand sends nothing, and tabFields and tabNames stay
			// null.
			if (this.tabCommand != null) {
				this.tabParam = ex.getString("tabParam");
				this.tabFields = new String[tabc];
				this.tabNames = new String[tabc];
				for (int i = 0; i < tabc; i++) {
					this.tabFields[i] = ex.getString("tabField_" + (i + 1));
					this.tabNames[i] = ex.getString("tabname_" + (i + 1));
				}
			}
		}

		this.setTitleText(title);

		tabsLayout = (LinearLayout) findViewById(R.id.tabs_lay);
		tabsLayout.setVisibility(View.VISIBLE);

		this.bindTabHeaders();

		viewPager = (ViewPager) findViewById(R.id.common_tabs_viewpager);
		viewPager.setOnPageChangeListener(new TabPageChangeListener(this));

		// Reuses the QR-code slot as a search button: the long-click is removed, a search click
		// listener is added and the icon is swapped.
		if (ex != null && ex.getBoolean("showOrderSearch", false)) {
		    this.qrCodeLayout.setOnLongClickListener(null);
			this.qrCodeLayout.setOnClickListener(new SearchClickListener(this));
			ImageView buttonLayout = (ImageView) findViewById(R.id.img_qr_code);
			buttonLayout.setBackgroundResource(R.drawable.ic_search_textbox_white);
			this.setQrCodeVisible(true);
		}
		
		// Must come after the pager is found, because startTabActivities sets the pager adapter
		// and selects tab 0.
		startTabActivities();
		this.loadTabCommand();
	}

	private void startTabActivities() {
		tabViews = new ArrayList<View>();
		String merchantCode = AppSessionManager
				.getCurrentLoginId(getApplicationContext());
		// With no logged-in id, no children are started and the pager gets no adapter, so the
		// screen shows headers only.
		if (!StringUtils.isEmpty(merchantCode)) {
			for (int i = 0; i < tabs.size(); i++) {
				TabItem ti = tabs.get(i);

				Intent intent1 = new Intent(this, CommonListActivity.class);
				intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				intent1.putExtra("showtitlebar", "0");

				intent1.putExtra("commonTabIndex", ti.tabIndex);

				// Only the first tab loads on start. The others wait until refreshTab calls them
				// as they are selected.
				if (i > 0) {
					intent1.putExtra("loaddata", "0");
				}

				intent1.putExtra("merchantcode", merchantCode);
				intent1.putExtra("command", ti.command);
				intent1.putExtra("paging", true);
				intent1.putExtra("parameter", ti.query);
				if (!StringUtils.isEmpty(explainNoneData)) {
					intent1.putExtra("explainNoneData", explainNoneData);
				}

				// Child ids are "tab_1", "tab_2" and so on. Each child's decor view becomes one
				// pager page, in tab order.
				final Window window = activityManager.startActivity("tab_"
						+ (i + 1), intent1);
				tabViews.add(window.getDecorView());
			}

			viewPager.setAdapter(new TabPagerAdapter(this));
			// Selecting tab 0 colours the first header and asks refreshTab to reload it.
			selectTab(0);
		}
	}

	/**
	 * Called from each child's onRetry with its tab id, so a child started before it registers
	 * can't yet be found.
	 */
	public void registerTabActivity(int tabIndex, CommonListActivity activity) {
		activitiesById.put(tabIndex, activity);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to whichever tab is current. A position with no id gives -1, and
		// activitiesById then returns null.
		int tid = (Integer) tabIdsByPosition.get(this.currentTab, -1);
		CommonListActivity activity = (CommonListActivity) activitiesById
				.get(tid);
		if (activity != null) {
			activity.onActivityResult(requestCode, resultCode, data);
		}
		// Any OK result also re-sends the tab command, so data for the whole tab set comes back
		// after a child changes something.
		if (resultCode == RESULT_OK) {
			this.loadTabCommand();
		}
	}

	private CommonListActivity getTabActivity(int position) {
		// Returns null for a position whose child hasn't registered.
		int tid = (Integer) tabIdsByPosition.get(position, -1);
		return (CommonListActivity) activitiesById.get(tid);
	}

	private void loadTabCommand() {
		// The reply goes to TabCountResponseHandler, built with this activity.
		if (this.tabCommand != null) {
			MerchantApi.sendRequest(this, tabCommand, this.tabParam,
					new TabCountResponseHandler(this));
		}
	}

	void refreshTab(int index) {
		CommonListActivity activity = getTabActivity(index);

		if (activity != null) {
			// A tab marked by the filter is reloaded once through its tabLoader with its own command
			// and new parameter. Otherwise it reloads only when idle, or always when alwaysRefresh
			// is on.
			if (this.tabFilterChanged[index]) {
				this.tabFilterChanged[index] = false;
				TabItem ti = this.tabs.get(index);
				activity.tabLoader.onValues(ti.command, ti.query);
			} else if (!activity.isLoading() || this.alwaysRefresh) {
				activity.onRefresh();
			}
		}
	}

	final void showFilterDialog() {
		// Four choices in this order: all records, current month, today, previous month. The
		// listener gets the same array, so it can map the chosen position back to its label.
		final String[] strs = new String[] { getString(R.string.string_all_records),
				getString(R.string.string_current_month_records), getString(R.string.string_today_records),
				getString(R.string.string_previous_month_records) };
		
		
		showMenu(strs, new TabFilterItemClickListener(this, strs), false);
	}


}
