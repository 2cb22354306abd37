/*
 * Login screen: onCreate adds the layout and calls onRetry, which binds the fields, fills the
 * account from the launching intent's account extra and sets the message-service checkbox from a
 * stored preference. Tapping submit runs checkAndLogin, which validates the account, MD5-hashes
 * the password and calls login. login disables the button and sends MNT_Login through
 * HttpRequest.sendCached with a LoginResultCallback. onLoginResponse turns a reply string into a
 * ServerConfig and starts the message service with it.
 */
package com.pellator.merchantclient;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.pellator.merchantclient.base.BaseActivity;
import com.pellator.merchantclient.base.HttpRequest;
import com.pellator.merchantclient.message.ServerConfig;
import com.pellator.merchantclient.model.AppSessionManager;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.PasswordEncoder;
import com.pellator.merchantclient.util.PrefsUtils;
import com.pellator.merchantclient.util.StringUtils;
import com.pellator.merchantclient.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
	private String account,password;
    /** 密码是否可见 */
    private boolean passwordVisible;

	EditText passwordInput,accountInput;
	CheckBox messageServiceCheckBox;
	Button loginButton;

	boolean loginPending=false;
	/**
	 * Receives the password already hashed and always returns 1; the outcome arrives only through
	 * LoginResultCallback, which also gets the hashed password and the loading dialog. The button
	 * is disabled first so a second tap cannot send a duplicate request.
	 */
	private int login(Activity act,
			String loginId, String password, LoadingDialog loadingDialog) {

		loginButton.setEnabled(false);

		String deviceId = AppHelper.getDeviceId(act);

		JSONObject param = new JSONObject();
		try {
			param.put("loginid", loginId);
			param.put("password", password);
			// machineid carries the device id from AppHelper so the server gets the device along
			// with the credentials.
			param.put("machineid", deviceId);
		} catch (JSONException exc) {
		}

		String strParam = param.toString();
		HttpRequest.sendCached(act, "MNT_Login", strParam, "",
				new LoginResultCallback(this,act,loadingDialog,password));
		return 1;
	}

	private void checkAndLogin() {
		// The account is trimmed but the password is not, so leading or trailing spaces count as
		// part of the password.
		account = accountInput.getText().toString().trim();
		password = passwordInput.getText().toString();

		// 输入校验
		if (StringUtils.isEmpty(account)) {
			Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
			return;
		} else if (account.length() < 2) {
			Toast.makeText(this, "用户名长度过短,请保持在2个字符以上",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Only the MD5 hash of the password is sent, and no loading dialog is passed.
		login(this, account,
				PasswordEncoder.md5(password), null);
	}

	void onLoginResponse(String strResult) {
		JSONObject json = null;
		try {
			// If parsing fails, json stays null and is still passed to loadFromJson.
			json = new JSONObject(strResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServerConfig serverConfig = new ServerConfig();
		serverConfig.loadFromJson(json);

		AppSessionManager.startMessageService(this, serverConfig);
	}

	@Override
	public void onRetry() {
		setTitleText(getResources().getString(R.string.string_login));
		setQrCodeVisible(false);
        setFavoriteVisible(false);
		setShareVisible(false);
		String loginId = "";
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			loginId = bundle.getString("account");
		}

		passwordInput = (EditText) findViewById(R.id.login_txt_password);
		accountInput = (EditText) findViewById(R.id.login_txt_loginid);
		loginButton = (Button) findViewById(R.id.login_button_submit);
		messageServiceCheckBox = (CheckBox) findViewById(R.id.login_checkbox_start_message_service);

		loginButton.setOnClickListener(this);
		messageServiceCheckBox.setOnCheckedChangeListener(new ForceLogoutSwitchListener(this));

		// The preference stores a "not checked by default" flag, so a missing value (false) leaves
		// the box checked and true leaves it unchecked.
		boolean notDefaultCheck = (Boolean) PrefsUtils.getValue(this, "KEY_NOT_DEFAULT_CHECK_MESSAGE_SERVICE", "KEY_NOT_DEFAULT_CHECK_MESSAGE_SERVICE", false);
		messageServiceCheckBox.setChecked(!notDefaultCheck);

		if (!StringUtils.isEmpty(loginId)) {
			accountInput.setText(loginId);
			accountInput.setSelection(loginId.length());
		}
        findViewById(R.id.show_code).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.show_code:
                // Each tap flips the flag and switches the input between a visible-password type
                // and a masked password type, swapping the eye icon to match.
                passwordVisible =! passwordVisible;
                if (passwordVisible) {
                    //设置可见
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ((ImageView) v).setImageResource(R.drawable.icon_show_psd2);
                } else {
                    //设置不可见
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ((ImageView) v).setImageResource(R.drawable.icon_show_psd);
                }
				break;
            case R.id.login_button_submit:
			checkAndLogin();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentLayout(R.layout.ui_login);
		onRetry();
	}

}
