/*
 * Shows a web page in a WebView inside the base activity's content area, with JavaScript enabled
 * and caching disabled. onRetry, run from onCreate, adds the layout and reads "weburl", "title"
 * and "usewebtile" from the intent extras. It loads the URL only when it is non-empty, sets the
 * title, and installs chrome and view clients that receive this activity.
 */
package com.pellator.merchantclient;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.pellator.merchantclient.base.BaseActivity;
import com.pellator.merchantclient.util.StringUtils;

public class WebActivity extends BaseActivity implements View.OnClickListener {
	private String title = "";
	boolean useWebTitle = false;// 是否使用网页标题
	private WebView webView;
	ProgressBar progressBar;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onRetry();
	}

	@Override
	public void onRetry() {
		setQrCodeVisible(false);
		setFavoriteVisible(false);
		setShareVisible(false);
		addContentLayout(R.layout.ui_web);
		webView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.web_progressbar);

		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);

		Bundle data = getIntent().getExtras();
		if (data != null) {
			url = data.getString("weburl");
			title = data.getString("title");
			useWebTitle = data.getBoolean("usewebtile");
			if (!StringUtils.isEmpty(url)) {
				webView.loadUrl(url);
			}
		}
		// Without extras the title keeps its initial empty text; extras lacking "title" make it
		// null.
		setTitleText(title);

		webView.setWebChromeClient(new WebActivityChromeClient(this));

		webView.setWebViewClient(new WebActivityViewClient(this));
	}

	@Override
	public void onClick(View v) {
		
	}

}
