// Stand-in for Android-PullToRefresh's PullToRefreshBase (com.handmark.pulltorefresh.library, not
// served by Maven Central): a layout holding one refreshable view that reports a pull down at its
// top and a pull up at its end to an OnRefreshListener2. Only the members the app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its first row from the top. */
    protected abstract boolean isReadyForPullDown();

    /** True when the view shows its last row. */
    protected abstract boolean isReadyForPullUp();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public final void onRefreshComplete() {
        refreshing = false;
    }

    /**
     * Watches every touch of the view (the list may keep its own touches from onInterceptTouchEvent
     * once it scrolls); a gesture ending below its start at the top is a pull down, one ending
     * above its start at the end a pull up.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && listener != null && !refreshing) {
            float moved = event.getY() - downY;
            if (moved > 0 && isReadyForPullDown()) {
                refreshing = true;
                listener.onPullDownToRefresh(this);
            } else if (moved < 0 && isReadyForPullUp()) {
                refreshing = true;
                listener.onPullUpToRefresh(this);
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
