/*
 * Keeps a checked flag and exposes it as the platform checked drawable state, so state-list
 * drawables on the row can follow it. setChecked and toggle share one path that refreshes the
 * drawable state only on a real change, and onCreateDrawableState then adds the checked state.
 */
package com.branevia.ipbroadcast.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * A LinearLayout row that keeps a checked state (list rows use it with ListView choice modes).
 * The caller updates the row's own CheckBox.
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private boolean mChecked;

    public CheckableLinearLayout(Context context) {
        super(context);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        // Unchanged values return early, so no needless refreshDrawableState call is made; that
        // call makes the framework run onCreateDrawableState again.
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested because mergeDrawableStates writes state_checked into the
        // array's free space; without it there would be no room for the merge.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }
}
