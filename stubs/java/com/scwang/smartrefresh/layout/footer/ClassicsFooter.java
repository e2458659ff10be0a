// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a text footer that tells the pull-up state.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * A plain TextView here; the library's footer also shows arrow and progress icons.
 */
public class ClassicsFooter extends TextView implements RefreshFooter {
    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        onStateChanged(RefreshState.None);
    }

    @Override
    public View getView() { return this; }

    @Override
    public void onStateChanged(RefreshState state) {
        setText(state == RefreshState.ReleaseToLoad ? "释放立即加载" : "上拉加载更多");
    }
}
