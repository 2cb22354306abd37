package com.pellator.merchantclient;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pellator.merchantclient.base.BaseActivity;
import com.pellator.merchantclient.util.AppConfig;
import com.pellator.merchantclient.util.AppExitHelper;
import com.pellator.merchantclient.util.PrefsUtils;
import com.pellator.merchantclient.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择接口域名
 */
public class UrlSettingsActivity extends BaseActivity {
	/**
	 * Base URL saved under KEY_BASE_URL when the list was last built; empty if none was saved.
	 */
	String baseUrl;
	/**
	 * 网址源
	 */
	List urlItems;
	/**
	 * 网址适配器
	 */
	SimpleAdapter urlAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showContent(R.layout.activity_url_settings,false);
		onRetry();

		// Set on every creation of this screen, after the list is built; nothing in this class
		// resets it.
		AppConfig.isDebug = true;
	}

	CheckedTextView selectedView;

	@Override
	public void onRetry() {

		setTitleText(getString(R.string.action_settings));
		setQrCodeVisible(false);
		setSendButtonVisible(true, getString(R.string.save));
		sendButton.setOnClickListener(new UrlSettingsClickListener(this));
		sendButton.setOnLongClickListener(new UrlSettingsLongClickListener(this));

		ListView listView = (ListView) findViewById(R.id.list);

		String[] defaultUrls = getResources().getStringArray(R.array.url_base);
		String extraUrl = (String) PrefsUtils.getValue(this,
				"KEY_EXTRA_URL", "KEY_EXTRA_URL", "");
		// Empty pieces, such as the single piece from an empty stored value or one between doubled
		// semicolons, are skipped by the isEmpty check below.
		String[] urls = extraUrl.split(";");

		baseUrl = (String) PrefsUtils.getValue(this,
				"KEY_BASE_URL", "KEY_BASE_URL", "");
		urlItems = new ArrayList();

		// An address present in both sources is listed twice, and both rows are marked selected if
		// it equals the base URL.
		for (String url : defaultUrls) {
			HashMap map = new HashMap();
			map.put("url", url);
			map.put("selected", url.equals(baseUrl) ? true : false);
			urlItems.add(map);
		}

		for (String url : urls) {
			if (!StringUtils.isEmpty(url)) {
				HashMap map = new HashMap();
				map.put("url", url);
				map.put("selected", url.equals(baseUrl) ? true : false);
				urlItems.add(map);
			}
		}
		// Both keys map to android.R.id.text1, so both values reach the same view and
		// UrlSettingsViewBinder decides how each is applied.
		urlAdapter = new SimpleAdapter(this, urlItems,
				android.R.layout.select_dialog_singlechoice,

				new String[] { "url", "selected" }, new int[] { android.R.id.text1, android.R.id.text1 });
		urlAdapter.setViewBinder(new UrlSettingsViewBinder(this));
		listView.setAdapter(urlAdapter);
		listView.setOnItemClickListener(new UrlSettingsItemClickListener(this));

	}


	/**
	 * 添加网址
	 */
	final void showAddUrlDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		View contentView = View.inflate(this,R.layout.dialog_base, null);
		TextView titleValue = (TextView) contentView.findViewById(R.id.txt_title);
		titleValue.setText(R.string.input_url);
		final EditText inputUrl = new EditText(this);
		String urlProtocal = "http://";
		inputUrl.setText(urlProtocal);
		inputUrl.setSelection(urlProtocal.length());
		LinearLayout.LayoutParams inputLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// At density 3.0, 24 dp gives a 72 px margin on each side of the input.
		int padding = AppExitHelper.dpToPx(this, 24.0F);
		inputLp.setMargins(padding, 0, padding, 0);
		inputUrl.setLayoutParams(inputLp);
		((ViewGroup) contentView.findViewById(R.id.layout_content)).addView(inputUrl);
		dialog.setView(contentView);
		// The dialog is created before the button listeners so both receive the same dialog
		// instance.
		final AlertDialog dlg = dialog.create();
		contentView.findViewById(R.id.txt_positive).setOnClickListener(new UrlSettingsAddUrlListener(this, inputUrl, dlg));
		contentView.findViewById(R.id.txt_negative).setOnClickListener(new UrlSettingsCancelListener(this, dlg));
		dlg.show();
	}
}
