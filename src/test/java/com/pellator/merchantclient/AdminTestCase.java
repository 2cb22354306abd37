package com.pellator.merchantclient;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.pellator.merchantclient.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import host.Screens;
import host.ShadowEmbeddedActivity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Base of the account and management tests (issues 7 and 8): logs in through Home's login screen
 * and drives rows, menus and dialogs. The tall screen keeps every list row laid out.
 */
@Config(shadows = ShadowEmbeddedActivity.class, qualifiers = "w400dp-h4000dp")
public abstract class AdminTestCase extends AppTestCase {

	/** Starts the app and logs in as the admin. */
	protected IndexTabActivity login() {
		return login(startApp(), "admin", "admin888");
	}

	/** Logs in through Home's login screen and hands its result back to Home. */
	protected IndexTabActivity login(IndexTabActivity index, String loginId, String password) {
		backToHome(openLogin(index, loginId, password), 1);
		return index;
	}

	protected LoginActivity openLogin(IndexTabActivity index, String loginId, String password) {
		Screens.tap(index, "登录");
		LoginActivity login = follow();
		((EditText) login.findViewById(R.id.login_txt_loginid)).setText(loginId);
		((EditText) login.findViewById(R.id.login_txt_password)).setText(password);
		Screens.tap(login, "登 录");
		return login;
	}

	/** Waits for a screen Home started for a result to close and gives Home that result. */
	protected static void backToHome(Activity started, int requestCode) {
		assertTrue(Screens.waitUntil(started::isFinishing, 10000));
		AppHelper.homeTab.onActivityResult(requestCode, Shadows.shadowOf(started).getResultCode(),
				Shadows.shadowOf(started).getResultIntent());
		Screens.settle(200);
	}

	/** Opens a Home entry and waits until its screen shows this text. */
	protected <T extends Activity> T open(IndexTabActivity index, String entry, String shown) {
		Screens.tap(index, entry);
		T screen = follow();
		assertTrue(Screens.waitUntil(() -> Screens.texts(screen).contains(shown), 10000));
		return screen;
	}

	/** Picks a row of a list (a menu) by its text. */
	protected static void pick(Activity activity, String text) {
		View row = row(activity, text);
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		Screens.settle(100);
	}

	/** The list row showing this text. */
	protected static View row(Activity activity, String text) {
		View row = Screens.findText(activity.getWindow().getDecorView(), text);
		assertNotNull("no \"" + text + "\": " + Screens.texts(activity), row);
		while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
		return row;
	}

	/** The visible texts of the list row that shows rowText. */
	protected static List<String> rowTexts(Activity activity, String rowText) {
		List<String> texts = new ArrayList<>();
		collect(row(activity, rowText), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) texts.add(((TextView) view).getText().toString().trim());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	/** Taps a button of the list row that shows rowText. */
	protected static void tapInRow(Activity activity, String rowText, String button) {
		click(Screens.findText(row(activity, rowText), button));
	}

	/** Taps a text of the dialog shown last. */
	protected static void tapInDialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		click(Screens.findText(dialog.getWindow().getDecorView(), text));
	}

	private static void click(View view) {
		assertNotNull(view);
		while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
		view.performClick();
		Screens.settle(100);
	}
}
