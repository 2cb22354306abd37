/*
 * Footer row for a pull-down list. It inflates a layout holding a content area, a progress bar and
 * a hint label. It exposes calls that collapse or restore the content height, read and set its
 * bottom margin, and switch between the hint and the progress bar by a numeric state. init runs in
 * the constructor and must come before any other method, because each method uses the views it
 * looks up.
 */
package com.pellator.merchantclient.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellator.merchantclient.R;

public class FooterView extends LinearLayout {
    private Context context;

    private View contentView;
    private View progressBar;
    private TextView hintText;

    public FooterView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // The layout is inflated without a parent, so its layout params are set explicitly after
        // addView: full width, height wrapping the content.
        LinearLayout containLayout = (LinearLayout) LayoutInflater.from(this.context)
                .inflate(R.layout.ui_pulldownlistview_footer, null);
        this.addView(containLayout);
        containLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        contentView = containLayout.findViewById(R.id.xlistview_footer_content);
        progressBar = containLayout.findViewById(R.id.xlistview_footer_progressbar);

        hintText = (TextView) containLayout.findViewById(R.id.xlistview_footer_hint_textview);
    }

    /**
     * A height of 0 hides the content but keeps it in the layout, so showContent can restore it by
     * switching back to wrap-content.
     */
    public void hideContent() {
        LayoutParams params = (LayoutParams) contentView.getLayoutParams();
        params.height = 0;
        contentView.setLayoutParams(params);
    }

    public void showContent() {
        LayoutParams params = (LayoutParams) contentView.getLayoutParams();
        params.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(params);
    }

    /**
     * The value comes from the content view's params, the same object setBottomMargin writes, so a
     * read after a set returns the value that was set.
     */
    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) contentView
                .getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * set bottom margin, negative values are ignored
     */
    public void setBottomMargin(int bottomMargin) {
        if (bottomMargin < 0)
            return;
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.bottomMargin = bottomMargin;
        contentView.setLayoutParams(lp);
    }

    /**
     * Shows the hint or the progress bar for the given state:
     * 1 loading hint, 2 progress bar, 3 failed hint, otherwise normal hint.
     */
    public void setState(int state) {
        // Both widgets start hidden so that only the branch below decides what shows. For example,
        // state 2 shows only the progress bar, while state 0 or 4 shows the hint with the normal
        // text.
        hintText.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        hintText.setVisibility(View.INVISIBLE);
        if (state == 1) {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(R.string.xlistview_header_hint_loading);
        } else if (state == 2) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            hintText.setVisibility(View.VISIBLE);
            if (state == 3)
                hintText.setText(R.string.string_footer_hint_failed);
            else
                hintText.setText(R.string.xlistview_footer_hint_normal);
        }
    }
}
