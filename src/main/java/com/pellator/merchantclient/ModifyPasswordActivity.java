/*
 * Lets a logged-in user change their password. onRetry binds the three inputs, the submit button
 * and a show-password checkbox, and shows the original-password row only when there is a current
 * user and the service is ready. Submitting runs checkAndSubmit, which validates each field and
 * MD5-hashes the old and new passwords before calling changePassword. That method builds the
 * MNT_ModifyPassword request from the current user's fields, disables the button and leaves the
 * reply to ModifyPasswordResponseCallback, which receives the user and the hashed new password.
 */
package com.pellator.merchantclient;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.pellator.merchantclient.base.BaseActivity;
import com.pellator.merchantclient.model.AppSessionManager;
import com.pellator.merchantclient.model.MerchantApi;
import com.pellator.merchantclient.model.OrderInfo;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.PasswordEncoder;
import com.pellator.merchantclient.util.StringUtils;
import com.pellator.merchantclient.widget.ConfirmDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	EditText originalPasswordInput, newPasswordInput, confirmPasswordInput;
	Button submitButton;
	private View originalPasswordLayout;
	private CheckBox showPasswordCheckBox;
	private boolean passwordShown = false;

	private void changePassword(String orignalPassword, String newPassword,
			int isDefaultPassword, boolean isChangePsw) {

		// mancode stays empty unless there is a current user and the service is ready.
		String mancode = "";
		OrderInfo userInfo = AppSessionManager
				.getCurrentUser(getApplicationContext());

		if (userInfo != null && AppSessionManager.isServiceReady()) {
			mancode = userInfo.getShopCode();
		}

		JSONObject param = new JSONObject();
		try {
			param.put("isdefaultpswd", 0);
			param.put("merchantcode", mancode);
			// loginid is taken from the user's getNickname and isadmin from getPageNum;
			// isdefaultpswd is sent as 0.
			param.put("loginid", userInfo.getNickname());
			param.put("orgpassword", orignalPassword);
			param.put("newpassword", newPassword);
			param.put("isadmin", userInfo.getPageNum());
		} catch (JSONException exc) {
		}

		String strParam = param.toString();
		// Disabled before sending so repeated taps cannot send the change twice while the request
		// is pending.
		submitButton.setEnabled(false);
		MerchantApi.sendRequest(this, "MNT_ModifyPassword", strParam,
				new ModifyPasswordResponseCallback(this, userInfo, newPassword));
	}

	private void checkAndSubmit() {
		// All three fields are trimmed, so surrounding spaces never count toward a password here.
		String orginalPassword = originalPasswordInput.getText().toString()
				.trim();
		String newPassword = newPasswordInput.getText().toString().trim();
		String confirmPassword = confirmPasswordInput.getText().toString()
				.trim();
		OrderInfo userInfo = AppSessionManager
				.getCurrentUser(getApplicationContext());

		// Login state is checked before any field, so a user without a session sees this error
		// even with empty inputs.
		if (userInfo == null || !AppSessionManager.isServiceReady()) {
			new ConfirmDialog(this, "错误提示",
					"您还没有登录或其它错误，不能完成操作.");
			return;
		}

		if (StringUtils.isEmpty(orginalPassword)) {
			Toast.makeText(this, "原始密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		// The old password is hashed here but used only if every later check passes.
		String newOrgPwd = PasswordEncoder.md5(orginalPassword);

		// Allowed length is 6 to 30 trimmed characters: "abcde" (5) is rejected, "abcdef" (6)
		// passes, and 31 characters are rejected below.
		if (newPassword.length() < 6) {
			Toast.makeText(this, "密码长度过短,请大于6个字符以内", Toast.LENGTH_SHORT)
					.show();
			return;
		} else if (newPassword.length() > 30) {
			Toast.makeText(this, "密码长度超长,请保持在30个字符以内",
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (StringUtils.isEmpty(confirmPassword)) {
			Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
			return;
		}

		// Plain texts are compared before hashing, so equal inputs always give equal hashes.
		if (!newPassword.equals(confirmPassword)) {
			Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}

		// The user's getTotalCount value is passed as the isDefaultPassword argument.
		changePassword(newOrgPwd, PasswordEncoder.md5(newPassword),
				userInfo.getTotalCount(), true);
	}

	@Override
	public void onRetry() {
		setQrCodeVisible(false);
		setFavoriteVisible(false);
		setShareVisible(false);
		String title = getIntent().getStringExtra("title");
		setTitleText(title);
		originalPasswordLayout = findViewById(R.id.password_orginal_pswd_lay);
		originalPasswordInput = (EditText) findViewById(R.id.password_orginal_pswd);
		newPasswordInput = (EditText) findViewById(R.id.password_orginal_new_pswd_1);
		confirmPasswordInput = (EditText) findViewById(R.id.password_orginal_new_pswd_2);
		submitButton = (Button) findViewById(R.id.password_button_submit);
		submitButton.setOnClickListener(this);
		showPasswordCheckBox = (CheckBox) findViewById(R.id.password_display_password);
		// Toggling the checkbox reveals or masks the password fields through
		// PasswordVisibilityListener.
		showPasswordCheckBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
		OrderInfo userInfo = AppSessionManager
				.getCurrentUser(getApplicationContext());
		if (userInfo != null && AppSessionManager.isServiceReady()) {
			// 修改密码
			originalPasswordLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// super runs first, then the keyboard is hidden for each of the three inputs using the
		// application context.
		super.onBackPressed();
		AppHelper.hideKeyboard(getApplicationContext(), originalPasswordInput);
		AppHelper.hideKeyboard(getApplicationContext(), newPasswordInput);
		AppHelper.hideKeyboard(getApplicationContext(), confirmPasswordInput);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.password_button_submit:
			checkAndSubmit();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentLayout(R.layout.ui_modifypassword);
		onRetry();
	}
}
