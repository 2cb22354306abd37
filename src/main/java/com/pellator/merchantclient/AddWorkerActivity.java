/*
 * Collects a new worker's id, nickname and comment and sends them for the merchant given in the
 * launching intent. onRetry reads the merchant login id and merchant code from the intent extras,
 * shows the login id plus a dash as a fixed prefix, and binds the inputs and the submit button. A
 * submit click runs submitWorker, which requires the id and nickname, joins the prefix to the
 * typed id and sends the request through MerchantApi with AddWorkerSubmitCallback.
 */
package com.pellator.merchantclient;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pellator.merchantclient.base.BaseActivity;
import com.pellator.merchantclient.model.MerchantApi;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddWorkerActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Taken from the "merchantcode" extra and sent unchanged as the shop code.
	 */
	private String merchantCode;
	private String merchantLoginId;
	private TextView loginIdView;
	EditText loginIdEdit,aliasEdit,commentEdit;
	private Button submitButton;
	
	private void submitWorker(boolean showTip) {
		
	    String userName =  loginIdEdit.getText().toString().trim();
	    // Checks stop at the first blank required field; the comment is optional and may be empty.
	    if(StringUtils.isEmpty(userName)) {
	    	AppHelper.showToast(this, "”员工号/姓名“必须填写");
	    	return;
	   	}
	    
	    String alias =  aliasEdit.getText().toString().trim();
	    if(StringUtils.isEmpty(alias)) {
	    	AppHelper.showToast(this, "”昵称“必须填写");
	    	return;
	   	}
	    
	    String comment =  commentEdit.getText().toString().trim();
	    	    
	    String shopCode = this.merchantCode;
	    // The full login id is the merchant login id, a dash and the typed id, so "shop01" and
	    // "tom" give "shop01-tom", matching the prefix shown in loginIdView. If the extra is
	    // missing, both read "null-".
	    String loginId = merchantLoginId + "-" + userName;
	    
	    JSONObject jsonParam = new JSONObject();
	    try {
			jsonParam.put("merchantcode", shopCode);
			jsonParam.put("loginid", loginId);
			jsonParam.put("alias", alias);
			jsonParam.put("comment", comment);
			
		} catch (JSONException e1) {
		}
	    
	    // showTip is only forwarded to AddWorkerSubmitCallback, and onClick always passes true.
	    MerchantApi.sendRequest(this, "MNT_AddWorker", jsonParam.toString(), new AddWorkerSubmitCallback(this,showTip));
	    		
		return;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        addContentLayout(R.layout.ui_addworker);
        onRetry();
    }
	
    @Override
    public void onRetry() {
    	
    	setTitleText(getResources().getString(R.string.string_add_worker));
        setQrCodeVisible(false);		
        setFavoriteVisible(false);		
        setShareVisible(false);

        merchantLoginId = getIntent().getStringExtra("merchantloginid");
        merchantCode = getIntent().getStringExtra("merchantcode");
    	
        loginIdView = (TextView) findViewById(R.id.add_worker_txt_loginid_1);
        // String.valueOf turns a missing extra into the text "null".
        loginIdView.setText(new StringBuilder(String.valueOf(merchantLoginId)).append("-").toString());

        loginIdEdit = (EditText) findViewById(R.id.add_worker_edit_loginid_2);
        
        aliasEdit = (EditText) findViewById(R.id.add_worker_edit_alias);
        
        commentEdit = (EditText) findViewById(R.id.add_worker_edit_comment);

        submitButton = (Button) findViewById(R.id.add_worker_button_submit);
        submitButton.setOnClickListener(this);
    }
    
    
	@Override
	public void onBackPressed() {
		super.onBackPressed();		
	};
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {						
			case R.id.add_worker_button_submit:
				
				submitWorker(true);
				
				break;
				
		}
	}
  

}
