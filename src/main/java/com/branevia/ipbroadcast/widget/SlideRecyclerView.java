/*
 * A RecyclerView whose rows slide left under a horizontal drag to expose a delete button, then
 * snap fully open or shut on release. onTouchEvent scrolls the touched row's inner layout with the
 * finger. On release it starts a 200 ms Scroller animation, which computeScroll plays frame by
 * frame before settling mDeleteBtnState. The last opened row is kept in mTempLayout, and a second
 * Scroller slides it shut when a different row is touched. Row holders are cast to
 * TimeTaskAdapter.myMusicRoomViewHolder, so the list needs that adapter. The listener receives row
 * taps and delete taps by adapter position.
 */
package com.branevia.ipbroadcast.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.adapter.TimeTaskAdapter;

/**
 * 功能：实现左滑删除的自定义recyclerView
 */

public class SlideRecyclerView extends RecyclerView {

    /**
     * @param mContext : 上下文参数
     * @param mScroller : 当前item左右滑动Scroller
     * @param mTempScroller : 关闭上一个已打开item的Scroller
     * @param isItemMoving : item是否在水平滑动
     * @param mItemLayout : 当前item的布局
     * @param mTempLayout : 上一个已打开删除按钮的item布局
     * @param mPosition : 实现左滑删除的数据索引
     * @param isDragging : 列表是否正在被拖动
     * @param mMaxLength : 最大水平滑动距离（删除按钮宽度）
     * @param mLastX : 上一次触摸的X坐标
     * @param mLastY : 上一次触摸的Y坐标
     * @param mDeleteBtnState : 删除button的状态
     * @param isStartScroll : 开始滑动Scroll
     * @param mDelete : 删除TextView
     * @param mListener : 适配器的接口回调
     */
    private Context mContext;
    private Scroller mScroller, mTempScroller;
    private boolean isItemMoving;
    private LinearLayout mItemLayout;
    private LinearLayout mTempLayout;
    /**
     * -1 matches no adapter position, so the first touch always binds a row.
     */
    private int mPosition = -1;
    private boolean isDragging;
    /**
     * Read from the delete button's width on touch. A button not yet laid out has width 0, which
     * leaves no slide range.
     */
    private int mMaxLength;
    private int mLastX;
    private int mLastY;

    /**
     * Goes from CLOSED through OPENNING to OPENED, or through CLOSING back to CLOSED; the
     * in-between states last while mScroller animates.
     */
    private int mDeleteBtnState;
    public static final int CLOSED = 0;
    public static final int CLOSING = 1;
    public static final int OPENNING = 2;
    public static final int OPENED = 3;
    private boolean isStartScroll;
    private TextView mDelete;
    private OnItemClickListener mListener;


    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mScroller = new Scroller(context, new LinearInterpolator());
        mTempScroller = new Scroller(context, new LinearInterpolator());
    }

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //删除button正在打开或关闭时，不处理
                if (mDeleteBtnState == OPENNING || mDeleteBtnState == CLOSING) {
                    return false;
                }

                // A touch that lands on no row starts no gesture.
                View view = findChildViewUnder(x, y);
                if (view == null) {
                    return false;
                }
                TimeTaskAdapter.myMusicRoomViewHolder viewHolder = (TimeTaskAdapter.myMusicRoomViewHolder) getChildViewHolder(view);

                if (mDeleteBtnState == OPENED && mPosition != viewHolder.getAdapterPosition() && mTempLayout != null) {
                    // Slides the previously opened row back by the full button width over 200 ms.
                    // The state is marked CLOSED at once rather than when the animation ends.
                    mTempScroller.startScroll(mTempLayout.getScrollX(), 0, -mMaxLength, 0, 200);
                    invalidate();
                    mDeleteBtnState = CLOSED;
                }

                // Rebinds when a different position is touched or the holder's layout has changed
                // through recycling. The delete handler reads mPosition when tapped, so it reports
                // the row bound most recently.
                if (mPosition != viewHolder.getAdapterPosition() || mItemLayout != viewHolder.time_task_item_all_view) {
                    mItemLayout = viewHolder.time_task_item_all_view;
                    mPosition = viewHolder.getAdapterPosition();
                    mDelete = mItemLayout.findViewById(R.id.time_task_item_delete_tv);
                    mMaxLength = mDelete.getWidth();
                    mDelete.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onDeleteClick(mPosition);
                            mItemLayout.scrollTo(0, 0);
                            mDeleteBtnState = CLOSED;
                        }
                    });
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left, which scrolls the row content left toward
                // the button.
                int deltaX = mLastX - x;
                int deltaY = mLastY - y;

                int scrollX = mItemLayout.getScrollX();
                // Only moves that are more horizontal than vertical slide the row; mostly vertical
                // moves are left to the list.
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    isItemMoving = true;
                    // Keeps scrollX within 0..mMaxLength. Example: with mMaxLength 200 and scrollX
                    // 150, a deltaX of 80 would reach 230, so the row is pinned at 200. Returning
                    // true skips RecyclerView's own handling of this event.
                    if (scrollX + deltaX <= 0) {
                        mItemLayout.scrollTo(0, 0);
                        return true;
                    } else if (scrollX + deltaX >= mMaxLength) {
                        mItemLayout.scrollTo(mMaxLength, 0);
                        return true;
                    }
                    mItemLayout.scrollBy(deltaX, 0);

                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap is reported only when the row was not slid and the list is not being
                // dragged.
                if (!isItemMoving && !isDragging && mListener != null) {
                    mListener.onItemClick(mItemLayout, mPosition);
                }
                isItemMoving = false;
                int scrollX1 = mItemLayout.getScrollX();
                int moveLength = 0;

                // Snaps by the halfway point. Example: with mMaxLength 200, a release at 120
                // scrolls 80 more and opens, while a release at 60 scrolls back 60 and closes.
                if (scrollX1 >= mMaxLength / 2) {
                    moveLength = mMaxLength - scrollX1;
                    mDeleteBtnState = OPENNING;
                } else if (scrollX1 < mMaxLength / 2) {
                    moveLength = -scrollX1;
                    mDeleteBtnState = CLOSING;
                }
                mScroller.startScroll(scrollX1, 0, moveLength, 0, 200);
                isStartScroll = true;
                invalidate();
                break;
        }

        mLastX = x;
        mLastY = y;

        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Both scrollers advance in the same frame pass, and each invalidate requests another pass
        // until they finish.
        if (mTempScroller.computeScrollOffset()) {
            mTempLayout.scrollTo(mTempScroller.getCurrX(), mTempScroller.getCurrY());
            invalidate();
        }
        if (mScroller.computeScrollOffset()) {
            mItemLayout.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        } else if (isStartScroll) {
            isStartScroll = false;
            if (mDeleteBtnState == CLOSING)
                mDeleteBtnState = CLOSED;
            if (mDeleteBtnState == OPENNING) {
                mDeleteBtnState = OPENED;
                mTempLayout = mItemLayout;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // True while the user drags the list, so a release that ends a list scroll is not taken as
        // a tap.
        isDragging = (state == RecyclerView.SCROLL_STATE_DRAGGING);
    }


    //接口
    public interface OnItemClickListener {
        void onDeleteClick(int position);

        void onItemClick(View view, int position);
    }

    /**
     * Receives both delete taps and row taps; while no listener is set, row taps are not reported.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
