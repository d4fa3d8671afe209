/*
 * Contract for loading a city's categories, and for loading or loading more services filtered by
 * city id, category ids, latitude and longiude.
 */
package com.dortefen.jiazheng.modules.nearby.presenter;

import java.util.List;

public interface NearByPresenter {

    void loadCategories(String cityId);

    void loadServiceList(String cityId, List<Integer> categoryId, String latitude, String longiude);

    void loadMoreServices(String cityId, List<Integer> categoryId, String latitude, String longiude);
}
