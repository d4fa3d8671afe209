/*
 * Callbacks the nearby presenter invokes on the main thread. During loadServiceList the progress
 * indicator goes visible, then either gone on completion or error on failure.
 */
package com.dortefen.jiazheng.modules.nearby.view;

import com.dortefen.jiazheng.modules.nearby.logic.model.CategoryModel;
import com.dortefen.jiazheng.modules.nearby.logic.model.ServiceListModel;

public interface NearByView {

    void setAllCategoryData(CategoryModel categoryModel);

    void refreshServiceListData(ServiceListModel serviceListModel);

    void addLoadMoreServiceListData(ServiceListModel serviceListModel);

    void setLoadingProgressVisible();

    void setLoadingProgressGone();

    void setLoadingProgressError();

    void showEmptyView();
}
