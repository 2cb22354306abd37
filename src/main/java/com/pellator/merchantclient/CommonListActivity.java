/*
 * Shows one paged list of server records, either as a standalone screen or as a page hosted inside
 * CommonTabViewActivity. onCreate calls onRetry, which reads the intent extras, builds the
 * PullDownListView and its RecordListAdapter over the shared items list, and can register this
 * page with a parent tab host. onRefresh resets paging and calls requestList, which sends one
 * cached request with the command and parameter given by the caller and hands the reply to
 * CommonListResponseHandler. The requested flag keeps at most one request in flight from this
 * page. addExtractItems and addFundItems turn reply JSON into tagged rows, and onActivityResult
 * either reloads the list or patches a comment row in place.
 */
package com.pellator.merchantclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellator.merchantclient.adapter.RecordListAdapter;
import com.pellator.merchantclient.adapter.ValueCallback;
import com.pellator.merchantclient.base.BaseActivity;
import com.pellator.merchantclient.base.HttpRequest;
import com.pellator.merchantclient.model.AppSessionManager;
import com.pellator.merchantclient.model.CarBrand;
import com.pellator.merchantclient.model.FundFlowRecord;
import com.pellator.merchantclient.model.RecordType;
import com.pellator.merchantclient.model.WithdrawRecord;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.StringUtils;
import com.pellator.merchantclient.widget.PullDownCallback;
import com.pellator.merchantclient.widget.PullDownListView;
import com.pellator.merchantclient.widget.TaggedItem;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonListActivity extends BaseActivity implements View.OnClickListener, PullDownCallback {

    private String title = ""; 
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        showContent(R.layout.ui_common_list, true);
        // The layout has to be in place before onRetry, because onRetry looks up every list view
        // with findViewById.
        this.onRetry();
    }


    @Override
    public void onClick(View v) {
        
        
    }



	@Override
	public void onResume() {
		super.onResume();
		
		// This runs right after onCreate too, so a screen that loads on start calls onRefresh
		// twice; requestList sends nothing while requested is still set. A non-empty "refresh"
		// extra forces a reload here even while loading is true.
		if(loadOnStart && (!loading || refreshOnResume)){
			onRefresh();
		}
	}

	@Override
	public void onRetry() {
		setQrCodeVisible(false);
		setFavoriteVisible(false);
		this.setShareVisible(false);
		setSendButtonVisible(false);
		
		listView = (PullDownListView) findViewById(R.id.pulldown_favorite_listview);
		
		noDataIcon = (ImageView) findViewById(R.id.common_list_ic_no_data);
		noDataText = (TextView )findViewById(R.id.common_list_txt_no_data);
		
		
		noDataLayout = findViewById(R.id.common_lay_no_data);
		// Tapping the empty-state area gets its own click listener, built with this activity.
		noDataLayout.setOnClickListener(new CommonListRefreshClickListener(this));
		
		Bundle ex = getIntent().getExtras();
		if(ex != null){
			title = ex.getString("title");  
			
			// Any non-empty value counts, so "refresh" = "false" still turns refreshOnResume on.
			if( !StringUtils.isEmpty(ex.getString("refresh")) ){
				refreshOnResume = true;
			}
			
	        parameter = ex.getString("parameter");
	        command = ex.getString("command");
	        
	        // The tab host passes "0" here, because its own title bar is already shown above the
	        // pages.
	        if( "0".equals(ex.getString("showtitlebar")) ){
	        	this.setTitleLayoutVisible(false);
	        }
	        
	        // With "0", neither onRetry nor onResume loads the list, so nothing is fetched until
	        // something calls onRefresh from outside, as the tab host's refreshTab does.
	        if( "0".equals(ex.getString("loaddata")) ){
	        	loadOnStart = false;
	        }
	        
	        // tabIndex is the id the tab host gave this page. getInt gives 0 when the extra
	        // is absent, so a standalone screen never registers with a tab host.
	        tabIndex = ex.getInt("commonTabIndex");
	        // The parent must be a CommonTabViewActivity; under any other parent the page still
	        // works but the host can't find it by id.
	        if( tabIndex > 0 ){
	            Activity activity = this.getParent();
	            if(activity != null && activity instanceof CommonTabViewActivity ){
	                ((CommonTabViewActivity)activity).registerTabActivity(tabIndex, this);
	            }
	        }
	        
	        // Overrides the layout's default empty-list message only when the caller supplies one.
	        String explain = ex.getString("explainNoneData");
	        if( !StringUtils.isEmpty(explain) ){
	        	noDataText.setText(explain);
	        }
    	}
		
		this.setTitleText(title);
		
		// A new list on each retry. The adapter keeps this same list, so rows added later by
		// addExtractItems or addFundItems appear once the adapter is notified.
		items = new ArrayList();
        adapter = new RecordListAdapter(this, items, listView);
        if( tabIndex > 0 ){
            adapter.setTabIndex(tabIndex);
        }
        
        listView.setAdapter(adapter);
        
        
        // Paging is enabled but driven automatically: rows load when the list nears its end, not
        // by a pull gesture.
        listView.setPullLoadEnable(true);
        listView.setPullLoadMore(false);
        listView.setAutomaticLoadMore(true);
      
        
        listView.setPullDownListViewListener(this);
       
        
        failedLayout = findViewById(R.id.load_failed_lay);
        failedLayout.setOnClickListener(new CommonListHideClickListener(this));
        
        // The adapter gets the same callback that the tab host uses to reload this page with a new
        // command and parameter.
        adapter.setListener(tabLoader);
        
        if( loadOnStart ){
            this.onRefresh();
        }
	}
	/**
	 * 0 for a standalone screen. For a hosted page it is the host's group number times 100 plus
	 * the tab position.
	 */
	int tabIndex;
	PullDownListView listView;
	
	View failedLayout;
	private View noDataLayout;
	
	
	private ImageView noDataIcon;
	private TextView noDataText;
	
	ArrayList items;	 // 当前显示的数据
	RecordListAdapter adapter;
	
	String command = "";
	String parameter = "";
	/**
	 * Paging state. onRefresh puts it back to the first page. Nothing in this class moves it
	 * forward, so every request sends the pageNumber it currently holds.
	 */
	boolean resetPage = true;
	boolean hasMore = true;
	int pageNumber = 1;
	
	boolean loading = false;

    private boolean refreshOnResume = false;
    
    /**
     * Set as a request goes out. While it is true, requestList sends nothing and returns 0.
     */
    boolean requested = false;
    
	
	/**
	 * Turns off all three load-more modes, so the list stops asking for further pages.
	 */
	final void disableLoadMore() {
		this.listView.setPullLoadMore(false);
		this.listView.setPullLoadEnable(false); 
		this.listView.setAutomaticLoadMore(false);
	}

	private boolean loadOnStart = true;
	/**
	 * Rebuilt on each request from the parameter string, so keys from an earlier parameter don't
	 * carry over.
	 */
	private Hashtable extraParams = new Hashtable();
	
	/**
	 * Reads keys "extract_1" up to "extract_<count>" and skips any that are missing. A count of 0
	 * or less adds nothing. Rows are only appended; the caller must notify the adapter.
	 */
	void addExtractItems(final JSONObject jo, final int count){
		for(int i = 1; i <= count; i++) {
			final JSONObject record = jo.optJSONObject("extract_"+i);
			if(record != null){
				WithdrawRecord item = new WithdrawRecord(this, record);
				
				TaggedItem ti = new TaggedItem();
				ti.item = RecordType.MERCHANT_ACCOUNT_EXTRACT_LIST;
				ti.tag = item;
				
				items.add(ti);
			}
		}
	}
	
	/**
	 * 添加资金流水记录
	 */
	final void addFundItems(final JSONObject list, final int count){
        // Same scheme with keys "fund_1" to "fund_<count>", tagged as fund-flow rows. The adapter
        // is not notified here.
        for(int i = 1; i <= count; i++) {
            final JSONObject record = list.optJSONObject("fund_"+i);
            if(record != null){
                FundFlowRecord fr = new FundFlowRecord(record);
                
                TaggedItem ti = new TaggedItem();
                ti.item = RecordType.MERCHANT_ACCOUNT_FUNDS_LIST;
                ti.tag = fr;
                
                items.add(ti);
            }
        }
	}

	/**
	 * Returns 1 when a request was sent and 0 when one was already pending. requested is set
	 * before sending, so a second call made before the reply arrives is a no-op.
	 */
	private int requestList() {
		int res = 0;
		
		if(!requested){
			requested = true;
	        String command = this.command;
	        String merchantCode = AppSessionManager.getCurrentLoginId(getApplicationContext());
	        
	        final JSONObject params = new JSONObject();
	        try {
	            params.put("machineid", AppHelper.getDeviceId(getApplicationContext()));
	            params.put("merchantcode", merchantCode);
	            params.put("parameter", parameter);
	            // Asks for 15 rows per page.
	            params.put("pagecount", 15);
	            params.put("pagenumber", pageNumber);

	            // "key=value&key2=value2" 形式的参数也作为单独字段发送
	            extraParams.clear();
	            // The string is split on "&" and then on "=". For example "status=1&type" gives
	            // status → "1" and type → "". A pair like "a=1=2" splits into three parts and so
	            // maps a to "". Pairs with an empty key are dropped.
	            if(!StringUtils.isEmpty(parameter)){
	            	String[] ps = parameter.split("&");
	            	for(int i = 0; i < ps.length; i++) {
	            		String p = ps[i];
	            		String[] pv = p.split("=");
	            		if(!StringUtils.isEmpty(pv[0])){
	            			extraParams.put(pv[0], pv.length==2?pv[1]:"");
	            		}
	            	}
	            }
	            
	            // These keys are added after the standard fields, so a parameter of "pagenumber=3"
	            // overrides the page number set above.
	            Iterator iter  = extraParams.keySet().iterator();
	            while(iter.hasNext()){
	            	String key = (String) iter.next();
	            	params.put(key, extraParams.get(key));
	            }
	        } catch (JSONException e) {
	        }

	        // The command and the JSON text go to HttpRequest.sendCached; the response handler
	        // keeps a reference to this activity.
	        HttpRequest.sendCached(this, command, params.toString(), "", new CommonListResponseHandler(this));
	        res = 1;
		}
		
		return res;
	}

	/**
	 * Passed to the adapter, and called by CommonTabViewActivity.refreshTab to reload this page
	 * with a new command and parameter.
	 */
	public ValueCallback tabLoader = new CommonListSelectionCallback(this);

	/**
	 * Hides the list and shows the empty icon and text; noDataLayout's own visibility is not
	 * changed here.
	 */
	public void showNoData() {
		listView.setVisibility(View.GONE);
		noDataIcon.setVisibility(View.VISIBLE);
		noDataText.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onRefresh(){
		
		// The full loading animation runs only when the list is empty. With rows already showing,
		// only the footer spinner appears.
		if( items.size() == 0 ){
			 this.hideLoadFailed();
			 this.startLoadingAnimation();
		}
		
		this.resetPage = true;
		this.hasMore = true;
		this.pageNumber = 1;
		listView.showLoadingFooter();
		
		requestList();
	}
	
	@Override
	public void onLoadMore(){
		// Skipped once the activity is finishing, so a late scroll can't start a request for a
		// dying screen.
		if(!isFinishing()) requestList();
	}

	public boolean isLoading() {
		return this.loading;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Codes 1007 and 1013 just reload the list when the result is OK. Every other code is
	    // checked for a comment reply.
	    switch (requestCode) {
	    case 1007: {
            if (resultCode == RESULT_OK) {
                this.onRefresh();
            }
	        break;
        }
	    case 1013: {
            if (resultCode == RESULT_OK) {
                this.onRefresh();
            }
	        break;
        }
        default:
            // A reply result carries op "reply", the reply text and the commentcode of the row it
            // belongs to. Both strings must be non-empty.
            if (data != null) {
                String op = data.getStringExtra("op");
                if ((op != null) && op.equals("reply")) {
                    String payload = data.getStringExtra("reply");
                    String itemCode = data.getStringExtra("commentcode");
                    if (!StringUtils.isEmpty(itemCode) && !StringUtils.isEmpty(payload)) {
                        for (int i = 0; i < items.size(); i++) {
                            TaggedItem item = (TaggedItem) items.get(i);
                            if (item.item == RecordType.COMMENT_RECORD) {
                                CarBrand record = (CarBrand) item.tag;
                                if ((record.getId() != null) && record.getId().equals(itemCode)) {
                                    int count = record.getStatus();
                                    record.setStatus(count + 1);
                                    // For example, status 2 with options [a, b] becomes status 3
                                    // with [reply, a, b]. Status 0, or a null options list, gives
                                    // a new list holding only the reply.
                                    if ((count > 0) && (record.getOptions() != null)) {
                                        record.getOptions().add(0, payload);
                                    }
                                    else {
                                        ArrayList options = new ArrayList();
                                        options.add(payload);
                                        record.setOptions(options);
                                    }
                                    // Only the first matching comment row is updated.
                                    break;
                                }
                            }
                        }

                        // Called even when no row matched, which just redraws the unchanged list.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
    	}
	}

}
