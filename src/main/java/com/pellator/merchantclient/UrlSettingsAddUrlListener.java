/*
 * Add button handler for the URL settings dialog. The list of saved URLs is kept in preferences as
 * one semicolon-joined string. Entering a URL already in that string only marks it selected in the
 * activity's list. A new URL is appended to the string, persisted, and added to the list as the
 * sole selected item. Either way the adapter is refreshed and the dialog dismissed.
 */
package com.pellator.merchantclient;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.pellator.merchantclient.util.PrefsUtils;
import com.pellator.merchantclient.util.StringUtils;

import java.util.HashMap;

class UrlSettingsAddUrlListener implements View.OnClickListener {
    final UrlSettingsActivity activity;
    private final EditText urlInput;
    private final AlertDialog dialog;

    UrlSettingsAddUrlListener(UrlSettingsActivity activity, EditText urlInput, AlertDialog dialog) {
        this.activity = activity;
        this.urlInput = urlInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String urlValue = this.urlInput.getText().toString();
        // Empty input shows a prompt and returns, leaving the dialog open.
        if (StringUtils.isEmpty(urlValue)) {
            this.activity.showToastRes(R.string.input_url);
            return;
        }
        HashMap<String, Object> item;
        String urls = (String) PrefsUtils.getValue(this.activity, "KEY_EXTRA_URL", "KEY_EXTRA_URL", "");
        // Duplicate check is an exact string match against each stored entry.
        for (String url : urls.split(";")) {
            if (urlValue.equals(url)) {
                int count = this.activity.urlItems.size();
                for (int i = 0; i < count; i++) {
                    item = (HashMap) this.activity.urlItems.get(i);
                    // Every item is rewritten, so only items whose url equals the input end up
                    // selected.
                    item.put("selected", Boolean.valueOf(urlValue.equals(item.get("url"))));
                }
                this.activity.urlAdapter.notifyDataSetChanged();
                this.dialog.dismiss();
                return;
            }
        }
        // Appends with a separator: stored a;b plus c becomes a;b;c.
        urls = new StringBuilder(String.valueOf(urls)).append(";").append(urlValue).toString();
        PrefsUtils.putValue(this.activity, "KEY_EXTRA_URL", "KEY_EXTRA_URL", urls);
        int countUrl = this.activity.urlItems.size();
        // All items are deselected first so the new item below is the only selected one.
        for (int j = 0; j < countUrl; j++) {
            ((HashMap) this.activity.urlItems.get(j)).put("selected", Boolean.valueOf(false));
        }
        item = new HashMap();
        item.put("url", urlValue);
        item.put("selected", Boolean.valueOf(true));
        this.activity.urlItems.add(item);
        this.activity.urlAdapter.notifyDataSetChanged();
        this.dialog.dismiss();
    }
}
