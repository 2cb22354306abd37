/*
 * Gives each test the state of a newly started app: statics are reset, a new push server and back
 * end run on free ports (port 0), and the base URL preference points the app at the back end.
 * Robolectric does not run the activities an app starts, so tests take each started Intent with
 * follow() and launch it themselves. Results that Home's tab host would route are handed over by
 * backToHome, and the request code must match the one Home used for that screen.
 */
package com.pellator.merchantclient;

import android.app.Activity;
import android.content.Intent;

import com.imageloader.ImageOptions;
import com.pellator.merchantclient.base.HttpRequest;
import com.pellator.merchantclient.model.AppSessionManager;
import com.pellator.merchantclient.util.AppConfig;
import com.pellator.merchantclient.util.AppExitHelper;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.NetworkUtils;
import com.pellator.merchantclient.util.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

import host.Screens;
import standin.BackEnd;
import standin.PushServer;
import standin.Store;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Base of the app's tests: a fresh stand-in back end and push server on free ports, the app's
 * own base URL setting pointed at them, and the app started from its launcher as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected PushServer push;
	protected BackEnd backEnd;

	@Before
	public void startServers() throws Exception {
		// Runs first so that no static from the previous test leaks into app code started by this
		// one.
		restartProcess();
		push = PushServer.start(0);
		// The push server must exist before the back end, which is given it at start.
		backEnd = BackEnd.start(0, push);
		// The app reads its base URL from this preference, and the trailing slash lets request
		// paths be appended directly.
		PrefsUtils.putValue(RuntimeEnvironment.getApplication(), "KEY_BASE_URL", "KEY_BASE_URL",
				"http://127.0.0.1:" + backEnd.port() + "/");
	}

	@After
	public void stopServers() {
		// The app's requests run one at a time on AsyncTask's serial queue, which outlives a test:
		// let the queued ones finish against this test's servers before they stop.
		java.util.concurrent.CountDownLatch drained = new java.util.concurrent.CountDownLatch(1);
		// The latch task queues behind every request still pending; when it runs, all earlier ones
		// have finished. If 20 s pass first, the servers are stopped anyway.
		android.os.AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
		Screens.waitUntil(() -> drained.getCount() == 0, 20000);
		backEnd.stop();
		push.stop();
	}

	/**
	 * What a new app process starts with: Robolectric keeps class statics between tests, so the
	 * app's in-memory state is cleared here, while its saved preferences stay.
	 */
	protected static void restartProcess() throws Exception {
		// Each static gets the value a fresh class load gives it: null, 0, false or 0L; renaming
		// one of these fields makes getDeclaredField throw, and every test fails in setup.
		clear(AppSessionManager.class, "currentUser", null);
		clear(AppSessionManager.class, "updateInfo", null);
		clear(AppSessionManager.class, "mode", 0);
		clear(AppSessionManager.class, "messageServiceEnabled", false);
		clear(AppSessionManager.class, "sessionToken", null);
		clear(AppConfig.class, "baseUrlLoaded", false);
		clear(AppHelper.class, "homeTab", null);
		clear(AppHelper.class, "moreTab", null);
		clear(AppHelper.class, "indexTab", null);
		clear(AppHelper.class, "currentActivity", null);
		clear(NetworkUtils.class, "pollingActive", false);
		clear(AppExitHelper.class, "lastBackPressTime", 0L);
		clear(ImageOptions.class, "instance", null);
		clear(HttpRequest.class, "currentTask", null);
	}

	private static void clear(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		// setAccessible is needed because these statics are private; the null target works because
		// every field named is static.
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Starts the app from its launcher and returns the index screen the splash opens. */
	protected IndexTabActivity startApp() {
		// setup() runs the splash through create, start and resume; the screen it opens is then
		// awaited for up to 15 s.
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent next = Screens.awaitStarted(15000);
		assertNotNull("the splash opened no screen", next);
		IndexTabActivity index = Screens.launch(next);
		Screens.settle(300);
		return index;
	}

	/** Starts the app and logs in as the admin. */
	protected IndexTabActivity logIn() {
		return logIn(startApp(), Store.ADMIN_LOGIN, Store.ADMIN_PASSWORD);
	}

	/** Logs in through Home's login screen and hands its result back to Home. */
	protected IndexTabActivity logIn(IndexTabActivity index, String loginId, String password) {
		// Home starts the login screen with request code 1; the result is handed back only once
		// the login screen has finished.
		backToHome(openLogin(index, loginId, password), 1);
		return index;
	}

	protected LoginActivity openLogin(IndexTabActivity index, String loginId, String password) {
		Screens.tap(index, "登录");
		LoginActivity login = follow();
		login.accountInput.setText(loginId);
		login.passwordInput.setText(password);
		Screens.tap(login, "登 录");
		return login;
	}

	/**
	 * Waits for a screen Home started for a result to close and gives Home that result, as the
	 * tab host does on a device (Robolectric does not route results to an ActivityGroup's tabs).
	 */
	protected static void backToHome(Activity started, int requestCode) {
		assertTrue(started.getClass().getSimpleName() + " did not finish", Screens.waitUntil(started::isFinishing, 10000));
		// AppHelper.homeTab is the Home activity the app registered; its shadow delivers the
		// result as the tab host would.
		Shadows.shadowOf(AppHelper.homeTab).callOnActivityResult(requestCode, Shadows.shadowOf(started).getResultCode(),
				Shadows.shadowOf(started).getResultIntent());
		Screens.settle(200);
	}

	/** Taps a text in a dialog. */
	protected static void tapIn(android.app.Dialog dialog, String text) {
		android.view.View view = Screens.findText(dialog.getWindow().getDecorView(), text);
		assertNotNull("no \"" + text + "\" in the dialog", view);
		view.performClick();
		Screens.settle(100);
	}

	/** Drags a pull-down list down from its top, as a finger would. */
	protected static void pullDown(android.widget.ListView list) {
		// Starting from the first row makes the list treat the drag as a pull at its top.
		list.setSelection(0);
		Screens.settle(100);
		long t = android.os.SystemClock.uptimeMillis();
		// The finger goes down at y=10, then moves from y=40 to y=610 in 30 px steps (20 moves),
		// each with a later event time so the list sees a steady drag.
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 610; y += 30) {
			list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
			Screens.settle(1);
		}
		// Lifting 700 ms after the down event, at the last position, ends the pull.
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 700, android.view.MotionEvent.ACTION_UP, 100, 610, 0));
		Screens.settle(100);
	}

	/** Waits for the next screen the app starts and opens it. */
	protected <T extends Activity> T follow() {
		// Returns null only through the assertion failing; the 15 s allows for screens that start
		// after a network answer.
		Intent next = Screens.awaitStarted(15000);
		assertNotNull("no screen was opened", next);
		return Screens.launch(next);
	}
}
