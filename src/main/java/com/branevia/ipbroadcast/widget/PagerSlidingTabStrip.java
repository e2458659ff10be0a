/*
 * Keeps a row of TextView tabs in a horizontal scroller in step with a ViewPager. setViewPager
 * registers the inner PageListener and rebuilds the tabs from the adapter. After that, scroll
 * callbacks update currentPosition and currentPositionOffset, scroll the strip and redraw, and
 * selection callbacks restyle the tabs. onDraw reads the same position state to paint the
 * indicator and dividers itself. Style setters store their value and reapply it to every existing
 * tab, and a later rebuild applies the stored values too. Each page event goes to the optional
 * delegate after the strip has handled it.
 */
package com.branevia.ipbroadcast.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与ViewPager联动的标签栏: one text tab per page, titled by the adapter's getPageTitle, with an
 * indicator line under the current tab that follows the pager while it scrolls.
 * The selected tab's text has its own colour. Tapping a tab moves the pager to its page.
 * Sizes are in pixels; colours set through the *Resource setters are colour resource ids.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The scroller's only child. Child i is the tab of page i, because each tab is inserted at its
     * page index.
     */
    private final LinearLayout tabsContainer;
    /**
     * A single instance for the whole life of the strip, so the registration on a previous pager
     * can be removed when rebinding.
     */
    private final PageListener pageListener = new PageListener();
    private ViewPager.OnPageChangeListener delegatePageListener;
    private ViewPager pager;

    /**
     * The page count from the last rebuild. Loops use it, while scrollToChild and onDraw also
     * check the real child count before calling getChildAt.
     */
    private int tabCount;
    /** Page the indicator starts from, and how far (0..1) it has moved towards the next page. */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    /** Page whose tab text uses the selected colour. */
    private int selectedPosition = 0;

    private final Paint rectPaint;
    private final Paint dividerPaint;

    /**
     * ARGB values. Both text colours start equal, so the selected tab looks like the others until
     * setSelectedTextColorResource is called.
     */
    private int indicatorColor = 0xFF666666;
    private int dividerColor = 0x1A000000;
    private int tabTextColor = 0xFF666666;
    private int selectedTabTextColor = 0xFF666666;

    private boolean shouldExpand = false;
    private boolean textAllCaps = true;

    /**
     * The gap in px kept between the strip's left edge and the tab it scrolls to, 52dp by default.
     */
    private int scrollOffset;
    private int indicatorHeight;
    private int dividerPadding;
    private int dividerWidth;
    private int tabPadding;
    private int tabTextSize;
    private Typeface tabTypeface = null;
    private int tabTypefaceStyle = Typeface.NORMAL;
    private int tabBackgroundResId = 0;

    /**
     * The last x passed to scrollTo, so repeated requests for the same position skip the call.
     */
    private int lastScrollX = 0;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Lets the tab row stretch to the scroller's width when the tabs are narrower, which the
        // weighted expand mode needs.
        setFillViewport(true);
        // A ViewGroup skips its own onDraw by default; clearing this flag lets onDraw paint the
        // indicator and dividers.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Defaults are converted from dp or sp to px once here, and the setters then take px. At a
        // density of 2, 52dp gives 104px and 3dp gives an indicator 6px high.
        scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, dm);
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm);
        dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm);
        dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, dm);
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm);

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dividerWidth);
    }

    /**
     * 绑定ViewPager. The pager must already have its adapter; the tabs are built from it.
     */
    public void setViewPager(ViewPager pager) {
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Detaches from the previous pager so its page changes no longer move this strip.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /**
     * Page events are passed on to this listener after the strip has followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    private void notifyDataSetChanged() {
        // Old tabs are cleared first, so a rebind replaces the row rather than appending to it.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTextTab(i, title == null ? "" : title.toString());
        }
        // The indicator restarts fully under the pager's current page, with no partial offset,
        // until the next scroll callback.
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        currentPositionOffset = 0f;
        updateTabStyles();

        // Tab left edges are known only after layout, so the first scroll waits for the next
        // global layout pass. The listener then unregisters itself, so it runs just once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollToChild(currentPosition, 0);
            }
        });
    }

    private void addTextTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured per tab, so a tap always selects that tab's own page.
                pager.setCurrentItem(position);
            }
        });
        tabsContainer.addView(tab, position);
    }

    private LinearLayout.LayoutParams tabLayoutParams() {
        // A fresh LayoutParams for each tab. In expand mode, width 0 with weight 1 splits the row
        // equally.
        return shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            View v = tabsContainer.getChildAt(i);
            v.setLayoutParams(tabLayoutParams());
            // 0 removes any background.
            v.setBackgroundResource(tabBackgroundResId);
            // In expand mode the weight sets the width, so horizontal padding is dropped;
            // otherwise tabPadding goes on both sides.
            v.setPadding(shouldExpand ? 0 : tabPadding, 0, shouldExpand ? 0 : tabPadding, 0);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                // The stored size is already in px, so it is applied in px to avoid scaling it a
                // second time.
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                tab.setTypeface(tabTypeface, tabTypefaceStyle);
                tab.setAllCaps(textAllCaps);
                // Only the tab at selectedPosition gets the selected colour, and every other tab
                // is reset to tabTextColor.
                tab.setTextColor(i == selectedPosition ? selectedTabTextColor : tabTextColor);
            }
        }
    }

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        // The target is the tab's left edge plus the drag offset, less scrollOffset. With
        // scrollOffset 104, a tab left of 300 and offset 0, the strip scrolls to 196.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // The first tab at rest is the one case that skips the margin, so the strip scrolls to its
        // left edge, which is 0.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        final int height = getHeight();

        // 指示线: under the current tab, sliding towards the next one with the scroll offset.
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Blends the two tabs' edges by the offset. With offset 0.25, a current tab spanning 0 to
        // 200 and a next tab spanning 200 to 360, the line runs from 50 to 240. The last page has
        // no next tab, so its line stays put.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        if (indicatorHeight > 0) {
            rectPaint.setColor(indicatorColor);
            canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
        }

        // 分隔线 between tabs; a colour of 0 is transparent and draws nothing visible.
        dividerPaint.setColor(dividerColor);
        // One divider at the right edge of every tab except the last, inset by dividerPadding from
        // the top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page at the left of the scroll, and positionOffset is the fraction
            // moved towards the next page.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (position < tabsContainer.getChildCount()) {
                // The fraction is turned into px of the current tab's width, so the strip scrolls
                // along with the drag. For example, 0.5 of a 200px tab gives an offset of 100px.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When scrolling stops, the strip moves to the settled page's tab with no offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only selection changes the text colours; the indicator's position comes from
            // onPageScrolled.
            selectedPosition = position;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    /** 指示线颜色 (a colour resource id). */
    public void setIndicatorColorResource(Context context, int resId) {
        // The colour is resolved once here, so a later change to the resource is not picked up.
        this.indicatorColor = ContextCompat.getColor(context, resId);
        invalidate();
    }

    /** 指示线高度, px; 0 hides the line. */
    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    /** 分隔线颜色 (a colour value; 0 hides the dividers). */
    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    /** true: the tabs share the whole width equally; false: each tab is as wide as its text. */
    public void setShouldExpand(boolean shouldExpand) {
        // Tab layout params change, so the row is measured again.
        this.shouldExpand = shouldExpand;
        updateTabStyles();
        requestLayout();
    }

    public boolean getShouldExpand() {
        return shouldExpand;
    }

    public void setAllCaps(boolean textAllCaps) {
        this.textAllCaps = textAllCaps;
        updateTabStyles();
    }

    /** 标签文字大小, px. */
    public void setTextSize(int textSizePx) {
        this.tabTextSize = textSizePx;
        updateTabStyles();
    }

    public int getTextSize() {
        return tabTextSize;
    }

    /** 未选中标签的文字颜色 (a colour resource id). */
    public void setTextColorResource(Context context, int resId) {
        this.tabTextColor = ContextCompat.getColor(context, resId);
        updateTabStyles();
    }

    /** 选中标签的文字颜色 (a colour resource id). */
    public void setSelectedTextColorResource(Context context, int resId) {
        this.selectedTabTextColor = ContextCompat.getColor(context, resId);
        updateTabStyles();
    }

    /**
     * A null typeface makes TextView use the default family in the given style.
     */
    public void setTypeface(Typeface typeface, int style) {
        this.tabTypeface = typeface;
        this.tabTypefaceStyle = style;
        updateTabStyles();
    }

    /** 标签背景 (a drawable resource id; 0 for none). */
    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
        updateTabStyles();
    }

    public int getTabBackground() {
        return tabBackgroundResId;
    }
}
