/*
 * Pull-to-refresh view contract that adds refresh and load-complete signals to the loading
 * contract.
 */
package com.dy.project2.base.view;

/**
 * 带下拉刷新的接口
 */

public interface IRefreshView extends ILoadingView{
    void loadComplete();
    void showRefresh();
    void dismissRefresh();
}
