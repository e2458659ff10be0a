// Stand-in for com.kennyc.view.MultiStateView (1.x API): a FrameLayout that shows one child per view
// state. Children declare their state with android:tag="loading" / "empty" / "error"; the untagged
// children are the content. The state views are inflated with the layout, so their ids can be found
// at once. A state without a child of its own shows the content instead.
package com.kennyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MultiStateView extends FrameLayout {
    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    private int viewState = VIEW_STATE_CONTENT;

    public MultiStateView(Context context) { super(context); }

    public MultiStateView(Context context, AttributeSet attrs) { super(context, attrs); }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    private static int stateOf(View child) {
        Object tag = child.getTag();
        if ("error".equals(tag)) return VIEW_STATE_ERROR;
        if ("empty".equals(tag)) return VIEW_STATE_EMPTY;
        if ("loading".equals(tag)) return VIEW_STATE_LOADING;
        return VIEW_STATE_CONTENT;
    }

    private boolean hasChildFor(int state) {
        for (int i = 0; i < getChildCount(); i++) if (stateOf(getChildAt(i)) == state) return true;
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        applyState();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        applyState();
    }

    public int getViewState() { return viewState; }

    /** CONTENT 0, ERROR 1, EMPTY 2, LOADING 3. */
    public void setViewState(int state) {
        if (state == viewState) return;
        viewState = state;
        applyState();
    }

    private void applyState() {
        int shown = hasChildFor(viewState) ? viewState : VIEW_STATE_CONTENT;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(stateOf(child) == shown ? View.VISIBLE : View.GONE);
        }
    }
}
