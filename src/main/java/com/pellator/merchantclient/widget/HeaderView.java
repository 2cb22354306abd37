/*
 * Header of a pull-down list: an inflated layout that starts at height 0 and whose visible height
 * is changed through setVisiableHeight. It keeps a three-value state (normal, ready, loading). On
 * each change it swaps between a rotating arrow and a progress bar and sets the hint text. The
 * arrow turns up on entering the ready state and back down when returning from ready to normal.
 */
package com.pellator.merchantclient.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pellator.merchantclient.R;

public class HeaderView extends LinearLayout {
    private LinearLayout headerLayout;
    private ImageView arrowView;
    private ProgressBar progressBar;
    private TextView hintText;
    // 0 normal, 1 ready to refresh, 2 loading
    private int state = 0;

    private Animation rotateUpAnimation;
    private Animation rotateDownAnimation;

    /**
     * Duration in milliseconds of each 180-degree arrow turn.
     */
    private final int ROTATE_DURATION = 180;

    public HeaderView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Starting at height 0 keeps the header hidden until setVisiableHeight opens it.
        LayoutParams layBaseParam = new LayoutParams(
                LayoutParams.MATCH_PARENT, 0);
        headerLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.ui_pulldownlistview_header, null);
        addView(headerLayout, layBaseParam);
        // Bottom gravity aligns the inflated content with this view's lower edge.
        this.setGravity(Gravity.BOTTOM);

        arrowView = (ImageView) findViewById(R.id.xlistview_header_arrow);
        hintText = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

        // Both rotations pivot on the arrow's centre and keep their end angle because of
        // fill-after. The arrow therefore stays pointing up after the upward turn until the
        // downward turn or clearAnimation resets it.
        rotateUpAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setDuration(ROTATE_DURATION);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setDuration(ROTATE_DURATION);
        rotateDownAnimation.setFillAfter(true);
    }

    public int getVisiableHeight() {
        return headerLayout.getHeight();
    }

    public void setState(int state) {
        // Repeat calls with the current state return here, so the animations are not restarted
        // while the same state keeps being reported.
        if (state == this.state)
            return;
        if (state == 2) {
            arrowView.clearAnimation();
            arrowView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            arrowView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        switch (state) {
            case 0:

                // this.state still holds the previous state here. Going from ready (1) to normal
                // (0) plays the downward turn; coming from loading (2), the arrow is only cleared.
                if (this.state == 1) {
                    arrowView.startAnimation(rotateDownAnimation);
                }
                if (this.state == 2) {
                    arrowView.clearAnimation();
                }
                hintText.setText(R.string.xlistview_header_hint_normal);
                break;
            case 1:
                if (this.state != 1) {
                    arrowView.clearAnimation();
                    arrowView.startAnimation(rotateUpAnimation);
                    hintText.setText(R.string.xlistview_header_hint_ready);
                }
                break;
            case 2:
                hintText.setText(R.string.xlistview_header_hint_loading);
                break;
            default:
                break;
        }

        // The new state is stored only after the switch, because the cases above compare against
        // the previous one.
        this.state = state;
    }

    public void setVisiableHeight(int height) {
        // Negative heights clamp to 0; for example, -15 collapses the header fully.
        if (height < 0)
            height = 0;
        LayoutParams lp = (LayoutParams) headerLayout.getLayoutParams();
        lp.height = height;
        headerLayout.setLayoutParams(lp);
    }
}
