/*
 * Collects free-text feedback with a live character count against 300 and submits it together with
 * the current shop's code and name. onCreate loads the layout and calls onRetry, which binds the
 * views, the submit listener and a TextWatcher that refreshes the counter after every change. A
 * submit click rejects blank trimmed text with a toast. Otherwise submitFeedback sends the text
 * through MerchantApi and hands the reply, along with the back flag, to AdviseSubmitCallback.
 */
package com.pellator.merchantclient;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pellator.merchantclient.base.BaseActivity;
import com.pellator.merchantclient.model.AppSessionManager;
import com.pellator.merchantclient.model.MerchantApi;
import com.pellator.merchantclient.model.OrderInfo;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdviseActivity extends BaseActivity
	implements View.OnClickListener
{
    EditText contentEdit;
    TextView countView;
    private Button submitButton;
	/**
	 * Used only to build the counter text: it is set from the length, shown, then set back to 0.
	 */
	int wordCount = 0;
	
	/**
	 * back is only forwarded to AdviseSubmitCallback, and onClick always passes true.
	 */
	private void submitFeedback(String advise, final boolean back) {	
		
		String shopCode = "";
		String shopName = "";		
   		OrderInfo currentUser = AppSessionManager.getCurrentUser(getApplicationContext()); 
		// Shop code and name stay empty strings unless a user is stored and the service reports
		// ready, and the feedback is sent either way.
		if(currentUser != null && AppSessionManager.isServiceReady()) {
			shopCode = currentUser.getShopCode();
			shopName = currentUser.getShopName();
		}
		
	    JSONObject jsonParam = new JSONObject();
	    try {
			jsonParam.put("merchantcode", shopCode);
			jsonParam.put("merchantname", shopName);
			jsonParam.put("comment", advise);
		} catch (JSONException e1) {
		}
	    
	    MerchantApi.sendRequest(this, "MNT_UserFeedBack", jsonParam.toString(), new AdviseSubmitCallback(this,back));
	}		
	
	@Override	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        addContentLayout(R.layout.ui_advise);
        onRetry();
    }
	
    @Override
    public void onRetry() {
    	setTitleText(getResources().getString(R.string.string_more_feedback));
        setQrCodeVisible(false);		
        setFavoriteVisible(false);		
        setShareVisible(false);
        				
        contentEdit = (EditText) findViewById(R.id.advise_edit_content);
        countView = (TextView) findViewById(R.id.advise_txt_count);
        submitButton = (Button) findViewById(R.id.advise_button_submit);
        submitButton.setOnClickListener(this);
        
        // Shows "0/300" before any edit, since wordCount is 0 at this point.
        countView.setText(new StringBuilder(String.valueOf(wordCount)).append("/300").toString());
        contentEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {									
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts the characters of the untrimmed text, so "  ok" shows 4/300; this class
				// only displays the 300 and does not enforce it.
				wordCount = s.toString().length();
				countView.setText(new StringBuilder(String.valueOf(wordCount)).append("/300").toString());
				wordCount = 0;
			}
		});
        

    }
    
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	};
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {						
			case R.id.advise_button_submit:
				
				// Trimming makes whitespace-only input count as empty, and the trimmed text is
				// what gets sent.
				String content = contentEdit.getText().toString().trim();
				if (StringUtils.isEmpty(content)) {
					AppHelper.showToast(this, "您还没有留下宝贵意见哦~");
				} else {
					submitFeedback(content, true);
				}

				break;
		}
	}

}
