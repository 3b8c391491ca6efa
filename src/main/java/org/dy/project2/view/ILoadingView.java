/*
 * Contract for a view that can show, then dismiss, a loading indicator.
 */
package org.dy.project2.view;

public interface ILoadingView {
    void showLoading();
    void dismissLoading();
}
