/*
 * Shows the merchant account details passed in the launching intent's extras, and lets the user
 * edit and submit them, open the password screen, or log out. onCreate installs the layout and
 * calls onRetry, which binds the views and listeners, fills the fields from the extras and locks
 * the login name. A submit click runs onClick, then checkAndSubmit, which validates the trimmed
 * fields, then submitModify, which disables both buttons and sends a JSON body built from the form
 * and the stored merchantCode. A logout click calls AppSessionManager.logout, hands back the
 * launching intent with RESULT_OK and finishes.
 */
package com.pellator.merchantclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pellator.merchantclient.base.BaseActivity;
import com.pellator.merchantclient.base.HttpRequest;
import com.pellator.merchantclient.model.AppSessionManager;
import com.pellator.merchantclient.model.OrderInfo;
import com.pellator.merchantclient.util.StringUtils;
import com.pellator.merchantclient.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends BaseActivity implements View.OnClickListener {
    
    Button submitButton, logoutButton;
    EditText usernameEdit,phoneEdit,addressEdit,merchantNameEdit;
    /**
     * Filled from the "merchantcode" extra in onRetry and sent with every modify request; it keeps
     * its initial value when the activity starts without extras.
     */
    private String merchantCode = "";
    private TextView modifyPasswordView;
    /**
     * Copied from the stored user's total count in onResume, but only while that user has a token.
     */
    private int isDefaultPassword = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        addContentLayout(R.layout.ui_account);
        // onRetry assigns every view field and listener, so it must run before any click can reach
        // onClick.
        onRetry();
    }
    
    /**
     * checkAndSubmit passes null for hand and loadingDialog, so AccountModifyCallback receives a
     * null dialog.
     */
    private int submitModify(Activity curActivity, final String merchantCode, final String userName, final String merchantName,
            final String mobile, final String address, final Handler hand, final LoadingDialog loadingDialog)
    {
        // disable the buttons
        submitButton.setEnabled(false);
        // Both buttons are disabled before the request goes out, so the form can't be resubmitted
        // or logged out meanwhile; nothing in this class enables them again.
        logoutButton.setEnabled(false);
        
        JSONObject jsonParam = new JSONObject();
        // With Android's JSONObject, a null value removes the key instead of storing null, so a
        // merchantCode that was missing from the extras leaves "merchantcode" out of the body.
        try {
            jsonParam.put("merchantcode", merchantCode);
            jsonParam.put("loginname", userName);
            jsonParam.put("merchantname", merchantName);
            jsonParam.put("address", address);
            jsonParam.put("phone", mobile);
        } catch (JSONException e) {
        }
        // The request name, the JSON text and an empty string go to HttpRequest.sendCached. Any
        // reply is left to AccountModifyCallback, which is built with this instance, the calling
        // activity and the dialog.
        HttpRequest.sendCached(curActivity, "MNT_ModifyAccount", jsonParam.toString(), "", new AccountModifyCallback(this,curActivity,loadingDialog));
      
        return 1;
    }
    
    // 校验输入后提交账户修改
    private void checkAndSubmit(){
        String address = addressEdit.getText().toString().trim();        
        String userName = usernameEdit.getText().toString().trim();        
        String merchantName = merchantNameEdit.getText().toString().trim();        
        String mobile = phoneEdit.getText().toString().trim();        
        
        // The login name is checked first, then the merchant name, and only the first blank one is
        // reported; for example, with both blank only the login prompt shows. Phone and address
        // may be empty.
        if (StringUtils.isEmpty(userName)){
            Toast.makeText(this, "请输入登录账号", Toast.LENGTH_SHORT).show();;
        }else if (StringUtils.isEmpty(merchantName)){
            Toast.makeText(this, "请输入名称", Toast.LENGTH_SHORT).show();;
        }else{
            // The merchant code comes from the extras, not from the form.
            submitModify(this,this.merchantCode, userName, merchantName, mobile,address, null, null);
        }
    }
        
    @Override
    public void onRetry() {
        setTitleText(getResources().getString(R.string.string_my_account));
        setQrCodeVisible(false);
        setFavoriteVisible(false);
        setShareVisible(false);
        
        //添加监听器
        modifyPasswordView = (TextView) findViewById(R.id.account_modify_password);
        modifyPasswordView.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.account_button_submit);
        submitButton.setOnClickListener(this);
        logoutButton = (Button) findViewById(R.id.account_button_logout);
        logoutButton.setOnClickListener(this);
        
        usernameEdit = (EditText)findViewById(R.id.account_txt_username);
        addressEdit = (EditText)findViewById(R.id.account_txt_address);
        merchantNameEdit = (EditText)findViewById(R.id.account_txt_merchantname);
        phoneEdit = (EditText)findViewById(R.id.account_txt_phone);
        
        // Without extras, every field stays empty and editable, including the login name.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            String userName = bundle.getString("account");
            usernameEdit.setText(userName);
            
            String shopName = bundle.getString("merchantname");
            merchantNameEdit.setText(shopName);
            
            //mobile
            String mobile = bundle.getString("phone");
            phoneEdit.setText(mobile);
            
            //address
            String address = bundle.getString("address");
            // Address is set only when it is non-empty, with the cursor moved to its end; the
            // other fields take their extra as it is, even null.
            if (!StringUtils.isEmpty(address)){
                addressEdit.setText(address);
                addressEdit.setSelection(address.length());
            }
            this.merchantCode = bundle.getString("merchantcode");
            
            // The login name is display-only once loaded, but submit still reads and sends its
            // text.
            usernameEdit.setEnabled(false);

            OrderInfo userInfo = AppSessionManager.getCurrentUser(getApplicationContext());
            // A page number of 0, or no stored user to tell the rights, makes the screen read-only
            // by locking the remaining fields and the submit button.
            if(userInfo == null || userInfo.getPageNum() == 0) {
                merchantNameEdit.setEnabled(false);
                phoneEdit.setEnabled(false);
                addressEdit.setEnabled(false);
                submitButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
		// The launching intent is reused as the result data on logout.
		Intent data = getIntent();
		
        switch (view.getId()) {       
            case R.id.account_modify_password:
            {
                // The password screen opens only for a stored user with a non-empty token, and it
                // gets the session's shop code rather than this.merchantCode; otherwise the click
                // does nothing.
                OrderInfo currentUser = AppSessionManager.getCurrentUser(getApplicationContext());
    			if (currentUser != null && !StringUtils.isEmpty(currentUser.getToken()))
    			{
    			   String title = getResources().getString(R.string.string_modify_password);
                   Intent modify = new Intent(this, ModifyPasswordActivity.class);
                   modify.putExtra("merchantcode", currentUser.getShopCode());
                   modify.putExtra("title", title);
                   startActivity(modify);
    			}
                break;
            }
            case R.id.account_button_submit:
               checkAndSubmit();           
               break;
            case R.id.account_button_logout:
               // Logout runs before setResult and finish, so the caller receives RESULT_OK only
               // after AppSessionManager.logout has returned.
               AppSessionManager.logout();
               setResult(RESULT_OK, data);
               finish();
               break;
        }        
    }
    
    @Override
    public void onResume() {
      super.onResume();
      OrderInfo userInfo = AppSessionManager.getCurrentUser(getApplicationContext());     
      if (userInfo != null && !StringUtils.isEmpty(userInfo.getToken())) {
          // Updated only for a logged-in user with a token; otherwise isDefaultPassword keeps its
          // previous value, initially 0.
          this.isDefaultPassword = userInfo.getTotalCount();
      }
      // modifyPasswordView is assigned by onRetry during onCreate, which runs before onResume, so
      // it is already set here.
      this.modifyPasswordView.setText(getResources().getString(R.string.string_modify_password));
    }

}
