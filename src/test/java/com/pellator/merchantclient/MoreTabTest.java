package com.pellator.merchantclient;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.imageloader.ImageOptions;
import com.pellator.merchantclient.message.MessageService;
import com.pellator.merchantclient.util.AppHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Scanner;

import host.Screens;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Issue 4: the More tab's rows, the scan button, back to exit, the network tip, pictures. */
public class MoreTabTest extends AppTestCase {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void webPagesOpenWithTheirUrls() throws Exception {
		IndexTabActivity index = startApp();
		Screens.tap(index, "更多");
		String[][] rows = {{"关于我们", "about.html"}, {"用户协议", "agreement.html"}, {"使用帮助", "help.html"}};
		for (String[] row : rows) {
			Screens.tap(index, row[0]);
			WebActivity web = follow();
			assertEquals(row[0], ((TextView) web.findViewById(R.id.base_txt_title)).getText().toString());
			WebView view = web.findViewById(R.id.webview);
			String url = Shadows.shadowOf(view).getLastLoadedUrl();
			assertEquals("http://127.0.0.1:" + backEnd.port() + "/" + row[1], url);
			try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
				assertTrue(page.useDelimiter("\\A").next().contains("<title>"));
			}
			Shadows.shadowOf(view).getWebChromeClient().onProgressChanged(view, 40);
			assertEquals(40, web.progressBar.getProgress());
			assertEquals(View.VISIBLE, web.progressBar.getVisibility());
			Shadows.shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
			assertEquals(View.GONE, web.progressBar.getVisibility());
		}
	}

	@Test
	public void feedbackIsCheckedSentAndStored() {
		IndexTabActivity index = startApp();
		SessionTest.logIn(index);
		Screens.tap(index, "更多");
		Screens.tap(index, "意见反馈");
		AdviseActivity advise = follow();
		Screens.tap(advise, "提交");
		assertEquals("您还没有留下宝贵意见哦~", ShadowToast.getTextOfLatestToast());
		advise.contentEdit.setText("订单提醒很及时");
		assertEquals("7/300", advise.countView.getText().toString());
		Screens.tap(advise, "提交");
		assertTrue(Screens.waitUntil(advise::isFinishing, 10000));
		assertEquals("感谢您的反馈，我们会尽快处理！", ShadowToast.getTextOfLatestToast());
		Store.Feedback stored = backEnd.store.feedback.get(0);
		assertEquals(Store.MERCHANT_CODE, stored.merchantCode);
		assertEquals(backEnd.store.merchant("admin").name, stored.merchantName);
		assertEquals("订单提醒很及时", stored.comment);
	}

	@Test
	public void servicePhoneDialsTheNumberFromInit() {
		IndexTabActivity index = startApp();
		Screens.tap(index, "更多");
		Screens.tap(index, "客服电话");
		Intent dial = Screens.awaitStarted(5000);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-800-1234", dial.getDataString());
	}

	@Test
	public void clearCacheShowsAndEmptiesTheLoadersCache() throws Exception {
		File cached = new File(new File(app.getCacheDir(), "images"), "earlier");
		cached.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[2500000]);
		}
		IndexTabActivity index = startApp();
		Screens.tap(index, "更多");
		assertTrue(Screens.texts(index).contains("2.5M"));
		Screens.tap(index, "清除缓存");
		assertTrue(Screens.waitUntil(() -> Screens.texts(index).contains("0K"), 5000));
		assertEquals(0, ImageOptions.getInstance(app).getSize());
	}

	@Test
	public void versionLabelShowsTheVersionName() throws Exception {
		IndexTabActivity index = startApp();
		String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		assertTrue(Screens.texts(index).contains("当前版本：" + name));
	}

	@Test
	public void scanButtonOpensTheScannerForResult() {
		IndexTabActivity index = startApp();
		Screens.tap(index, "扫一扫");
		ShadowActivity.IntentForResult scan = Shadows.shadowOf(index).getNextStartedActivityForResult();
		assertEquals(1, scan.requestCode);
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals("SCAN", scan.intent.getStringExtra("op"));
		CaptureActivity capture = Screens.launch(scan.intent);
		assertTrue(Screens.texts(capture).get(0).startsWith("扫描二维码需要摄像头"));
	}

	@Test
	public void backTwiceExitsOrGoesHomeWhileMessagesRun() {
		IndexTabActivity index = startApp();
		index.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(index.isFinishing());
		index.onBackPressed();
		assertTrue(index.isFinishing());

		IndexTabActivity again = startApp();
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, MessageService.class);
		Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
		again.onBackPressed();
		assertTrue(Screens.nextStarted().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(again.isFinishing());
	}

	@Test
	public void networkTipAndMiuiRowOpenTheirPages() {
		SessionTest.setNetwork(false);
		IndexTabActivity index = startApp();
		assertTrue(Screens.waitUntil(() -> Screens.texts(index).contains("当前网络不可用，点击设置网络"), 5000));
		Screens.tap(index, "当前网络不可用，点击设置网络");
		assertEquals("android.settings.WIRELESS_SETTINGS", Screens.awaitStarted(5000).getAction());
		SessionTest.setNetwork(true);

		SessionTest.logIn(index);
		Screens.tap(index, "更多");
		Screens.tap(index, "MIUI消息设置");
		WebActivity web = follow();
		assertEquals("MIUI消息设置", ((TextView) web.findViewById(R.id.base_txt_title)).getText().toString());
		assertTrue(Shadows.shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/miui.html"));
	}

	@Test
	public void homeAvatarLoadsAndIsCached() {
		IndexTabActivity index = startApp();
		SessionTest.logIn(index);
		ImageView avatar = AppHelper.homeTab.findViewById(R.id.home_icon_user);
		byte[] logo = backEnd.store.image(Store.LOGO);
		int width = BitmapFactory.decodeByteArray(logo, 0, logo.length).getWidth();
		assertTrue(Screens.waitUntil(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == width, 10000));
		ImageOptions loader = ImageOptions.getInstance(app);
		assertTrue(loader.getSize() > 0);
		ImageView other = new ImageView(app);
		loader.display(other, "http://127.0.0.1:" + backEnd.port() + "/image/" + Store.LOGO);
		assertNotNull("not served from memory", other.getDrawable());
	}
}
