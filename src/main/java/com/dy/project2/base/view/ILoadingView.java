/*
 * Contract for a page that shows and hides a loading indicator while its data loads.
 */
package com.dy.project2.base.view;

/**
 * 页面数据加载界面接口
 */

public interface ILoadingView {
    void showLoading();
    void dismissLoading();
}
