/*
 * ListView with a pull-down header that triggers a refresh and a footer that loads more, either by
 * pulling up or automatically when scrolling stops at the end. onTouchEvent moves the header or
 * footer by the drag distance. On release it decides whether to call the PullDownCallback, then
 * resetHeader or resetFooter animates them back through a shared Scroller that computeScroll
 * reads, with scrollTarget choosing which one moves. Callers report completion with stopRefresh,
 * stopLoadMore or onLoadComplete, which clear the refreshing and loadingMore flags that otherwise
 * block repeat triggers.
 */
package com.pellator.merchantclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.pellator.merchantclient.R;

/**
 * 下拉刷新列表
 */
public class PullDownListView extends ListView implements AbsListView.OnScrollListener {
    private PullDownCallback listener;
    private Scroller scroller;
    private OnScrollListener scrollListener;

    /**
     * Loads when scrolling goes idle at the list end; turned off whenever pullLoadMore is set.
     */
    private boolean autoLoadMore = true;
    private int totalItemCount;
    private int lastVisibleItem;
    /**
     * Compared with lastVisibleItem in onScrollStateChanged; set from the adapter count minus one
     * or by setLastIndex.
     */
    private int lastIndex;
    /**
     * Blocks a second load request until stopLoadMore, onLoadComplete, setAdapter or setLastIndex
     * clears it.
     */
    private boolean loadingMore = false;

    private HeaderView headerView;
    private FooterView footerView;

    private boolean pullLoadEnabled;
    private boolean pullRefreshEnabled = true;
    private boolean footerLoading;
    private boolean refreshing = false;
    private boolean pullLoadMore = false;

    /**
     * Visible header height past which a release starts a refresh, and the height the header rests
     * at while refreshing.
     */
    int headerHeight;

    RelativeLayout headerContent;

    /**
     * -1 means there is no previous touch point; it is reset on every release or cancel.
     */
    private float lastTouchY = -1;
    /**
     * 0 makes computeScroll drive the header height; any other value drives the footer margin.
     */
    private int scrollTarget;

    public PullDownListView(Context context) {
        super(context);
        init(context);
    }

    public PullDownListView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public PullDownListView(Context context, AttributeSet attr, int style) {
        super(context, attr, style);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // Calls super directly because setOnScrollListener is overridden to only store an outside
        // listener, so the list's scroll reports always come here.
        super.setOnScrollListener(this);

        headerView = new HeaderView(context);
        headerContent = (RelativeLayout) headerView
                .findViewById(R.id.xlistview_header_content);
        this.addHeaderView(headerView);

        footerView = new FooterView(context);
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new PullDownLayoutListener(this));
    }

    private boolean footerAdded = false;
    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added only on the first setAdapter, so later adapter swaps don't stack
        // footers.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView);
        }
        // adapter must not be null. With 10 items lastIndex is 9, but the header added in init
        // shifts list positions up by one, so the items sit at positions 1 to 10.
        lastIndex = adapter.getCount() - 1;
        loadingMore = false;
        super.setAdapter(adapter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (autoLoadMore && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            // Continuing the example, lastVisibleItem >= 10 means the last item is on screen, so a
            // load starts unless one is already running.
            if (lastVisibleItem >= (lastIndex + 1) && !loadingMore) {
                triggerLoadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

        this.totalItemCount = totalItemCount;
        // Example: first visible 5 with 4 visible gives lastVisibleItem 8.
        lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        this.scrollListener = l;
    }

    final void triggerLoadMore() {
        footerLoading = true;
        loadingMore = true;
        footerView.setState(2);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If the first event seen is not ACTION_DOWN, tracking starts from here, so the first
        // delta is zero.
        if (lastTouchY == -1) {
            lastTouchY = ev.getRawY();
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastTouchY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            final float deltaY = ev.getRawY() - lastTouchY;
            lastTouchY = ev.getRawY();
            if (getFirstVisiblePosition() == 0
                    && (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
                // Dividing by 1.8 makes the header lag the finger: a 90px drag grows it by 50px.
                moveHeader(deltaY / 1.8f);
                notifyScrollListener();
            } else if (pullLoadMore
                    && getLastVisiblePosition() == (totalItemCount - 1)
                    && (footerView.getBottomMargin() > 0 || deltaY < 0)
                    && pullLoadEnabled) {
                // Upward drags give a negative deltaY, which grows the footer's bottom margin.
                moveFooter(-deltaY / 1.8f);
            }
            break;
        default:
            // Any other action, such as up or cancel, ends the drag.
            lastTouchY = -1;
            if (getFirstVisiblePosition() == 0) {
                // A refresh starts only when the header is released past headerHeight;
                // resetHeader(false) then settles it at headerHeight instead of 0.
                if (pullRefreshEnabled
                        && headerView.getVisiableHeight() > headerHeight) {
                    refreshing = true;
                    headerView.setState(2);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                resetHeader(false);
            }
            if (pullLoadMore
                    && getLastVisiblePosition() == (totalItemCount - 1)) {
                // A footer pulled more than 20px starts a load, the same threshold moveFooter uses
                // to switch footer states.
                if (pullLoadEnabled && footerView.getBottomMargin() > 20
                        && !loadingMore) {
                    triggerLoadMore();
                }
                resetFooter();
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Each frame applies the Scroller's current value and invalidates again until the
        // animation finishes.
        if (scroller.computeScrollOffset()) {
            if (scrollTarget == 0)
                headerView.setVisiableHeight(scroller.getCurrY());
            else
                footerView.setBottomMargin(scroller.getCurrY());
            postInvalidate();
            notifyScrollListener();
        }
        super.computeScroll();
    }

    public void setPullLoadEnable(boolean enabled) {
        pullLoadEnabled = enabled;
        if (!pullLoadEnabled) {
            footerView.hideContent();
            footerView.setOnClickListener(null);
        } else {
            footerLoading = false;
            footerView.showContent();
            footerView.setState(0);
            footerView.setOnClickListener(new PullDownClickListener(this));
        }
    }

    public void setPullRefreshEnable(boolean enabled) {
        pullRefreshEnabled = enabled;
        if (!pullRefreshEnabled) {
            headerContent.setVisibility(View.INVISIBLE);
        } else {
            headerContent.setVisibility(View.VISIBLE);
        }
    }

    public void stopRefresh() {
        // Acts only while refreshing, so repeated calls do nothing; the header then animates back
        // over 250ms.
        if (refreshing == true) {
            refreshing = false;
            resetHeader(true);
        }
    }

    public void stopLoadMore() {
        loadingMore = false;
        if (footerLoading) {
            footerLoading = false;
            footerView.setState(0);
        }
    }

    public void setAutomaticLoadMore(Boolean loadMore){
        // While pull-to-load is on, automatic loading stays off whatever value is passed.
        if (pullLoadMore){
            autoLoadMore = false;
        }else {
            autoLoadMore = loadMore;
        }
    }

    public void showLoadingFooter() {
        footerLoading = true;
        loadingMore = true;
        footerView.setState(2);
    }

    public void onLoadComplete() {
        // Sets footer state 3 whether or not a load was running, and also ends any refresh.
        footerView.setState(3);
        stopRefresh();
        loadingMore = false;
        if (footerLoading) {
            footerLoading = false;
            footerView.setState(3);
        }
    }

    public void setLastIndex(int lastIndex) {
        // Takes a count, not an index: setLastIndex(10) stores 9, the same as setAdapter with 10
        // items.
        this.lastIndex = lastIndex - 1;
        loadingMore = false;
    }

    public void setPullLoadMore(Boolean pullLoadMore) {
        this.pullLoadMore = pullLoadMore;
        if (this.pullLoadMore) {
            autoLoadMore = false;
        }
    }

    public void setPullDownListViewListener(PullDownCallback listener) {
        this.listener = listener;
    }

    private void resetHeader(boolean animation) {
        int height = headerView.getVisiableHeight();
        // Nothing to animate if the header is hidden, or if it is refreshing and already at or
        // below its resting height.
        if (height == 0 || (refreshing && height <= headerHeight))
            return;
        int finalHeight = 0;
        if (refreshing && height > headerHeight)
            finalHeight = headerHeight;
        scrollTarget = 0;

        if (animation) {
            // Example: height 200 while refreshing with headerHeight 120 scrolls by -80, from 200
            // to 120.
            scroller.startScroll(0, height, 0, finalHeight - height, 250);
        } else {
            scroller.startScroll(0, height, 0, finalHeight - height, 50);
        }

        invalidate();
    }

    private void resetFooter() {
        int margin = footerView.getBottomMargin();
        if (margin > 0) {
            scrollTarget = 1;
            scroller.startScroll(0, margin, 0, -margin, 50);
            invalidate();
        }
    }

    private void moveHeader(float deltaY) {
        headerView
                .setVisiableHeight((int) deltaY + headerView.getVisiableHeight());
        if (pullRefreshEnabled && !refreshing) {
            if (headerView.getVisiableHeight() > headerHeight) {
                headerView.setState(1);
            } else {
                headerView.setState(0);
            }
        }
        // Keeps the list pinned at its top while the header grows.
        setSelection(0);
    }

    private void moveFooter(float deltaY) {
        int margin = footerView.getBottomMargin() + (int) deltaY;
        if (pullLoadEnabled && !footerLoading) {
            if (margin > 20) {
                footerView.setState(1);
            } else {
                footerView.setState(0);
            }
        }
        footerView.setBottomMargin(margin);
    }

    private void notifyScrollListener() {
        // Only a stored listener that is a PullDownScrollListener is told about header moves and
        // scroll animation frames.
        if (scrollListener instanceof PullDownScrollListener) {
            ((PullDownScrollListener) scrollListener).onScrolled(this);
        }
    }
}
