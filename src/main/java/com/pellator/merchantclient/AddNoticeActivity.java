/*
 * Lets a merchant type a notice, shows a live character count against 150, and submits the trimmed
 * text. onCreate loads the layout and calls onRetry, which binds the views, the submit listener
 * and a TextWatcher that rewrites the counter after each edit. A submit click rejects blank text
 * with a toast. Otherwise submitNotice disables the button and sends the shop code, login id and
 * notice through MerchantApi, with AddNoticeSubmitCallback handling the reply.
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

public class AddNoticeActivity extends BaseActivity
	implements View.OnClickListener
{
    EditText contentEdit;
    TextView countView;
    Button submitButton;
	/**
	 * Used only to build the counter text: it is set from the length, shown, then set back to 0.
	 */
	int wordCount = 0;
	
	private void submitNotice(String notice) {	

		// Disabled before sending; this class never enables it again.
		this.submitButton.setEnabled(false);
		
		String shopCode = "";
		String loginId = "";		
   		OrderInfo currentUser = AppSessionManager.getCurrentUser(getApplicationContext()); 
		// Shop code and login id stay empty strings unless a user is stored and the service
		// reports ready, and the notice is sent either way.
		if(currentUser != null && AppSessionManager.isServiceReady()) {
			shopCode = currentUser.getShopCode();
			loginId = currentUser.getNickname();
		}
		
	    JSONObject jsonParam = new JSONObject();
	    try {
			jsonParam.put("merchantcode", shopCode);
			jsonParam.put("loginid", loginId);
			jsonParam.put("notice", notice);
		} catch (JSONException e1) {
		}
	    
	    MerchantApi.sendRequest(this, "MNT_AddNotice", jsonParam.toString(), new AddNoticeSubmitCallback(this));
	}		
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	};
	
	@Override	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        addContentLayout(R.layout.ui_add_notice);
        onRetry();
    }
	
    @Override
    public void onRetry() {
    	setTitleText(getResources().getString(R.string.string_add_notice));
        setQrCodeVisible(false);		
        setFavoriteVisible(false);		
        setShareVisible(false);
        				
        contentEdit = (EditText) findViewById(R.id.notice_edit_content);
        countView = (TextView) findViewById(R.id.notice_txt_count);
        submitButton = (Button) findViewById(R.id.notice_button_submit);
        submitButton.setOnClickListener(this);
        
        // Shows "0/150" before any edit, since wordCount is 0 at this point.
        countView.setText(new StringBuilder(String.valueOf(wordCount)).append("/150").toString());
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
				// Counts the characters of the untrimmed text, so "ok " shows 3/150; this class
				// only displays the 150 and does not enforce it.
				wordCount = s.toString().length();
				countView.setText(new StringBuilder(String.valueOf(wordCount)).append("/150").toString());
				wordCount = 0;
			}
		});
        

    }
    
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {						
			case R.id.notice_button_submit:
				
				// Trimming makes whitespace-only input count as empty, and the trimmed text is
				// what gets sent.
				String content = contentEdit.getText().toString().trim();
				if (StringUtils.isEmpty(content)) {
					AppHelper.showToast(this, "您还没有填写信息哦~");
				} else {
					submitNotice(content);
				}

				break;
		}
	}

}
