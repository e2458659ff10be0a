// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a FrameLayout around one
// content child (its XML child). Dragging down while the content is at its top, past the header's
// height, and releasing (or calling autoRefresh) enters Refreshing, keeps the header shown and calls
// the OnRefreshListener; finishRefresh hides it again. Dragging up at the bottom with load-more on
// (off by default) calls the OnLoadMoreListener on release. Positions snap; there is no animation.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int barHeight = (int) (60 * getResources().getDisplayMetrics().density);
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private RefreshHeader header;
    private RefreshFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true, enableLoadMore = false, dragging;
    private RefreshState state = RefreshState.None;
    private float downY, offset;

    public SmartRefreshLayout(Context context) { super(context); }

    public SmartRefreshLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (header == null) setRefreshHeader(new ClassicsHeader(getContext()));
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if ((header == null || v != header.getView()) && (footer == null || v != footer.getView())) return v;
        }
        return null;
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader h) {
        if (header != null) removeView(header.getView());
        header = h;
        addView(h.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight, Gravity.TOP));
        moveTo(offset);
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter f) {
        if (footer != null) removeView(footer.getView());
        footer = f;
        addView(f.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight, Gravity.BOTTOM));
        moveTo(offset);
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) { enableRefresh = enabled; return this; }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) { enableLoadMore = enabled; return this; }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener l) { refreshListener = l; return this; }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener l) { loadMoreListener = l; return this; }

    @Override
    public RefreshState getState() { return state; }

    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || state == RefreshState.Refreshing) return false;
        setState(RefreshState.Refreshing);
        moveTo(barHeight);
        // Calls onRefresh before returning, so the listener also runs inside release; the library
        // animates the header in first and calls the listener only after that.
        if (refreshListener != null) refreshListener.onRefresh(this);
        return true;
    }

    /** Ends a refresh; may be called from any thread (the view work is posted to the main thread). */
    @Override
    public RefreshLayout finishRefresh() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(this::finishRefresh);
            return this;
        }
        // Goes straight to None and hides the header at once; the library passes through a finish
        // state and hides the header after a short delay.
        if (state == RefreshState.Refreshing) setState(RefreshState.None);
        if (state == RefreshState.None) moveTo(0);
        return this;
    }

    private void setState(RefreshState s) {
        state = s;
        if (header != null) header.onStateChanged(s);
        if (footer != null) footer.onStateChanged(s);
    }

    private void moveTo(float y) {
        offset = y;
        View c = content();
        if (c != null) c.setTranslationY(y);
        if (header != null) {
            header.getView().setTranslationY(y - barHeight);
            header.getView().setVisibility(y > 0 ? VISIBLE : INVISIBLE);
        }
        if (footer != null) {
            footer.getView().setTranslationY(y + barHeight);
            footer.getView().setVisibility(y < 0 ? VISIBLE : INVISIBLE);
        }
    }

    private static boolean canScroll(View v, int direction) {
        if (v.getVisibility() != VISIBLE) return false;
        if (v.canScrollVertically(direction)) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (canScroll(g.getChildAt(i), direction)) return true;
        }
        return false;
    }

    /** Whether a drag of dy (positive = down) from the rest position may start pulling. */
    private boolean canStartDrag(float dy) {
        if (state != RefreshState.None || content() == null) return false;
        if (dy > touchSlop) return enableRefresh && !canScroll(content(), -1);
        if (dy < -touchSlop) return enableLoadMore && !canScroll(content(), 1);
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: downY = ev.getY(); dragging = false; break;
            case MotionEvent.ACTION_MOVE: if (!dragging && canStartDrag(ev.getY() - downY)) dragging = true; break;
            default: break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return enableRefresh || enableLoadMore;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - downY;
                if (!dragging && canStartDrag(dy)) dragging = true;
                // The pull follows half the finger travel in a straight line; the library damps it
                // along a curve instead.
                if (dragging) drag(dy / 2);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void drag(float y) {
        if (offset >= 0 && y > 0 && enableRefresh) {
            moveTo(y);
            setState(y >= barHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else if (offset <= 0 && y < 0 && enableLoadMore) {
            moveTo(y);
            setState(-y >= barHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        } else {
            moveTo(0);
            setState(RefreshState.None);
        }
    }

    private void release(boolean up) {
        RefreshState s = state;
        setState(RefreshState.None);
        moveTo(0);
        // A released pull-up just returns to rest and calls onLoadMore; the library enters a
        // loading state and keeps the footer shown until loading is finished.
        if (up && s == RefreshState.ReleaseToRefresh) autoRefresh();
        else if (up && s == RefreshState.ReleaseToLoad && loadMoreListener != null) loadMoreListener.onLoadMore(this);
    }
}
