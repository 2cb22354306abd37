/*
 * Helpers for tests that work with lists, menus and dialogs: each one finds a view by its visible
 * text, climbs to the enclosing AdapterView row or to a clickable ancestor, clicks it the way the
 * list or a finger would, and then lets queued work settle. The 4000dp tall screen in the Config
 * qualifiers keeps rows that would sit below the fold laid out, so findText can reach them.
 */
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

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Base of the account and management tests (issues 7 and 8): logs in through Home's login screen
 * and drives rows, menus and dialogs. The tall screen keeps every list row laid out.
 */
@Config(qualifiers = "w400dp-h4000dp")
public abstract class AdminTestCase extends AppTestCase {

	/** Opens a Home entry and waits until its screen shows this text. */
	protected <T extends Activity> T open(IndexTabActivity index, String entry, String shown) {
		Screens.tap(index, entry);
		T screen = follow();
		// Waits up to ten seconds, as the screen usually fills its texts from a request.
		assertTrue(Screens.waitUntil(() -> Screens.texts(screen).contains(shown), 10000));
		return screen;
	}

	/** Picks a row of a list (a menu) by its text. */
	protected static void pick(Activity activity, String text) {
		View row = row(activity, text);
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		// performItemClick passes the row's real position and id, so the list's item listener gets
		// the same arguments as on a real tap.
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
		// Hidden views and everything under them are skipped, and texts are trimmed, so only what
		// a user sees is collected.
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
