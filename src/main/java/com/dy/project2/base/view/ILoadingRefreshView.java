/*
 * Refresh view contract that also shows and dismisses a blocking loading dialog.
 */
package com.dy.project2.base.view;

/**
 * 带加载进度圈的刷新
 */

public interface ILoadingRefreshView extends IRefreshView{
    void showLoadingDialog();
    void dismissLoadingDialog();
}
