// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): called when a pull-up load-more is released.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
