package com.branevia.ipbroadcast.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical number wheel (0 to 100). Dragging moves the numbers; on release the nearest one is
 * selected and reported to the listener. The selected number is drawn large in the middle.
 */
public class NumPickView extends View {
    private static final int MIN = 0;
    private static final int MAX = 100;
    private static final int VISIBLE_ROWS = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSelected = MIN;
    /** Drag distance in px since the touch began; positive moves the numbers down. */
    private float mOffset;
    private float mLastY;
    private OnselectNumListener mListener;

    public NumPickView(Context context) {
        super(context);
    }

    public NumPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnselectNumListener(OnselectNumListener listener) {
        mListener = listener;
    }

    /**
     * Shows num as the selected number (clamped to the range), without calling the listener.
     */
    public void selectNum(int num) {
        mSelected = Math.max(MIN, Math.min(MAX, num));
        mOffset = 0;
        invalidate();
    }

    private float rowHeight() {
        return Math.max(1, getHeight()) / (float) VISIBLE_ROWS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = -VISIBLE_ROWS / 2 - 1; i <= VISIBLE_ROWS / 2 + 1; i++) {
            int num = mSelected + i;
            if (num < MIN || num > MAX) {
                continue;
            }
            float y = centerY + i * row + mOffset;
            float distance = Math.min(1f, Math.abs(y - centerY) / (row * (VISIBLE_ROWS / 2f)));
            mPaint.setTextSize(row * (0.6f - 0.25f * distance));
            mPaint.setColor(distance < 0.2f ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0x99, 0x99, 0x99));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            canvas.drawText(String.valueOf(num), centerX, y - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                float row = rowHeight();
                // Whole rows dragged past move the selection; the rest stays as offset.
                while (mOffset > row / 2 && mSelected > MIN) {
                    mSelected--;
                    mOffset -= row;
                }
                while (mOffset < -row / 2 && mSelected < MAX) {
                    mSelected++;
                    mOffset += row;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mOffset = 0;
                invalidate();
                if (mListener != null) {
                    mListener.onSelected(mSelected);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnselectNumListener {
        void onSelected(int selectNum);
    }
}
