package com.branevia.ipbroadcast.fragment.base;

/**
 * Description : fragment网络请求view层基础接口
 */
public interface BaseView {
    /**
     * 显示加载动画
     */
     void showLoading();

    /**
     * 隐藏加载动画
     */
     void hideLoading();

}
