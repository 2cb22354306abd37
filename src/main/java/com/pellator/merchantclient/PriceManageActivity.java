/*
 * Lists the merchant's product price records in a pull-down list with paging and submits the
 * edited records in one save request. onCreate calls onRetry, which reads title, command and
 * parameter from the intent extras and wires the adapter and listeners. onResume then calls
 * onRefresh while dataLoaded is false, and onRefresh resets paging and calls requestPriceList. The
 * send button opens a confirmation dialog; saveProductChanges collects the flagged records from
 * items into one MNT_SaveProductsInfo request.
 */
package com.pellator.merchantclient;

import android.os.Bundle;
import android.view.View;

import com.pellator.merchantclient.adapter.RecordListAdapter;
import com.pellator.merchantclient.base.BaseActivity;
import com.pellator.merchantclient.base.HttpRequest;
import com.pellator.merchantclient.model.AppSessionManager;
import com.pellator.merchantclient.model.MerchantApi;
import com.pellator.merchantclient.model.RecordType;
import com.pellator.merchantclient.model.SearchCondition;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.widget.MessageDialog;
import com.pellator.merchantclient.widget.PullDownCallback;
import com.pellator.merchantclient.widget.PullDownListView;
import com.pellator.merchantclient.widget.TaggedItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceManageActivity extends BaseActivity implements
		View.OnClickListener, PullDownCallback {

	PullDownListView listView;
	RecordListAdapter adapter;
	/**
	 * Backing list shared with the adapter; saveProductChanges reads its TaggedItem entries.
	 */
	ArrayList items;
	View loadFailedView;

	private String title = "";
	/**
	 * Server command for the list request, taken from the intent extras.
	 */
	String command = "";
	String parameter = "";
	/**
	 * onRefresh resets these three paging fields; requestPriceList sends pageNumber unchanged.
	 */
	boolean firstPage = true;
	boolean hasMore = true;
	int pageNumber = 1;  
	/**
	 * While this is false, every onResume starts a fresh load from page 1.
	 */
	boolean dataLoaded = false; 
   
	  
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_button_send:
			// The save runs only after the user confirms, through the dialog's OK listener.
			MessageDialog dialog = MessageDialog.createConfirm(this, null, "您确实要提交修改吗？", "确定", "取消");
			dialog.setOkListener(new HideKeyboardClickListener(this));
			dialog.show();
			break;
		}
	}
	
	/**
	 * Sends a cached request for one page of 15 records, using the device id and the logged-in
	 * account as merchantcode. The reply goes to ProductListCallback. The return value is always
	 * 1.
	 */
	private int requestPriceList() { 
		String command = this.command;
		String loginAccount = AppSessionManager.getCurrentLoginId(this.getApplicationContext());
		JSONObject jsonObjectParameter = new JSONObject();
		try {
			jsonObjectParameter.put("machineid",
					AppHelper.getDeviceId(getApplicationContext()));
			jsonObjectParameter.put("merchantcode", loginAccount);
			jsonObjectParameter.put("parameter", parameter);
			jsonObjectParameter.put("pagecount",15);
			jsonObjectParameter.put("pagenumber", pageNumber);
		} catch (JSONException e) {
		}

		HttpRequest.sendCached(this, command, jsonObjectParameter.toString(), "", new ProductListCallback(this));
		return 1;
	}

	/**
	 * Turns off all three load-more modes that onRetry configures on the list view.
	 */
	final void disableLoadMore() {
		listView.setPullLoadMore(false);
		listView.setPullLoadEnable(false);
		listView.setAutomaticLoadMore(false); 
	}

	/**
	 * Only PRODUCT_RECORD items count. A record whose SearchCondition has hasMore set is sent as
	 * modifytype 1 with all fields; otherwise, loading set sends modifytype 2 with only code and
	 * sortorder. hasMore is checked first, so a record with both flags is sent as type 1. Entries
	 * are numbered from 1. For example, flags on the first and third records give product_1 (type
	 * 1), product_2 (type 2) and count 2.
	 */
	final void saveProductChanges() { 
		int modifiedCount = 0;
		JSONObject parameterObject = new JSONObject();
		String loginAccount = AppSessionManager.getCurrentLoginId(this.getApplicationContext());
		try {
			parameterObject.put("machineid",
					AppHelper.getDeviceId(getApplicationContext()));
			parameterObject.put("merchantcode", loginAccount);

			for (int i = 0, size = items.size(); i < size; i++) {
				TaggedItem taggedItem = (TaggedItem) items.get(i);
				if (taggedItem.item == RecordType.PRODUCT_RECORD) {
					SearchCondition searchCondition = (SearchCondition) taggedItem.tag;
					if (searchCondition.isHasMore()) {
						modifiedCount++;
						JSONObject productObject = new JSONObject(); 
						productObject.put("modifytype", 1); 
						productObject.put("code",searchCondition.getEndCity());
						productObject.put("name",searchCondition.getStartCity());
						productObject.put("price",searchCondition.getFuel());
						productObject.put("originalprice",searchCondition.getCityName());
						productObject.put("priceunit",searchCondition.getKeyword());
						productObject.put("sortorder",searchCondition.getPageSize());
						productObject.put("status",searchCondition.getPageIndex());
						parameterObject.put("product_"+ modifiedCount, productObject);
					} else if (searchCondition.isLoading()) {
						modifiedCount++;
						JSONObject productObject = new JSONObject(); 
						productObject.put("modifytype", 2); 
						productObject.put("code",searchCondition.getEndCity());
						productObject.put("sortorder",searchCondition.getPageSize());
						parameterObject.put("product_"+ modifiedCount, productObject);
					}
				}
			}
			parameterObject.put("count", modifiedCount); 

		} catch (JSONException e) {
		}
		// With no flagged records, nothing is sent and a toast is shown.
		if (modifiedCount == 0) {
			AppHelper.showToast(getApplicationContext(), "没有修改信息");
		} else {
			MerchantApi.sendRequest(this, "MNT_SaveProductsInfo",
					parameterObject.toString(), new SavePriceCallback(
							this));
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.addContentLayout(R.layout.ui_common_list_scroll);
		onRetry();
	}

	@Override
	public void onResume() {
		super.onResume(); 
		if (!dataLoaded) {
			// Because onResume follows onCreate, the first load starts here, after onRetry has set
			// listView.
			onRefresh();
		} 
	}

	@Override
	public void onRetry() {
		setQrCodeVisible(false);
		setFavoriteVisible(false);
		setShareVisible(false);
		setSendButtonVisible(true);
		// listView must be set before onRefresh or onLoadMore run, since both use it.
		listView = (PullDownListView) this.findViewById(R.id.pulldown_favorite_listview);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) { 
			title = bundle.getString("title");
			parameter = bundle.getString("parameter");
			command = bundle.getString("command");
		}
		setTitleText(title);

		items = new ArrayList();
		adapter = new RecordListAdapter(this, items, listView);
		listView.setAdapter(adapter);
		// Pull-to-refresh is on, and more rows load automatically rather than by pulling.
		listView.setPullLoadEnable(true);
		listView.setPullLoadMore(false);
		listView.setAutomaticLoadMore(true);
		listView.setPullDownListViewListener(this);
		
		loadFailedView = findViewById(R.id.load_failed_lay);
		
		loadFailedView.setOnClickListener(new ClosePanelClickListener(this));
		// The adapter reports price edits through PriceChangeCallback.
		adapter.setListener(new PriceChangeCallback(this));
		sendButton.setOnClickListener(this);
	}
	
	@Override
	public void onRefresh() {
		firstPage = true;
		hasMore = true;
		pageNumber = 1;
		listView.showLoadingFooter(); 
		requestPriceList(); 
	} 

	@Override
	public void onLoadMore() {
		// Skips the request while the activity is finishing.
		if (!this.isFinishing()) {
			requestPriceList();
		}
	}

}
