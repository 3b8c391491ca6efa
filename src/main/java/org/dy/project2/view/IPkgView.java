/*
 * Loading-capable view that also receives a list of Package items to display.
 */
package org.dy.project2.view;

import java.util.List;

public interface IPkgView extends ILoadingView {
    void showPkgList(List<Package> dataList);
}
