/*
 * Custom binding for the URL list's SimpleAdapter. Boolean data sets a row's check state, and a
 * true value also makes that row the activity's selectedView. String data stores the text as the
 * view's tag and returns false, so the adapter still applies its default text binding.
 */
package com.pellator.merchantclient;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.SimpleAdapter;

class UrlSettingsViewBinder implements SimpleAdapter.ViewBinder {
    final UrlSettingsActivity activity;

    UrlSettingsViewBinder(UrlSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean setViewValue(View view, Object data, String textRepresentation) {
        boolean result = true;
        if (data instanceof Boolean) {
            if (((Boolean) data).booleanValue()) {
                // If several items are true, selectedView ends up as the last one bound.
                this.activity.selectedView = (CheckedTextView) view;
                this.activity.selectedView.setChecked(true);
            } else {
                ((CheckedTextView) view).setChecked(false);
            }
        } else {
            if (data instanceof String) {
                view.setTag(textRepresentation);
            }
            // Returning false hands every non-Boolean value back to the adapter's default binding.
            result = false;
        }
        return result;
    }
}
