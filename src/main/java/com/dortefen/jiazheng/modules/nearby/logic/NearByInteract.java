/*
 * Contract for loading service categories for a city and a page of services filtered by city, type
 * ids, page and size.
 */
package com.dortefen.jiazheng.modules.nearby.logic;

import com.dortefen.jiazheng.modules.nearby.logic.model.CategoryModel;
import com.dortefen.jiazheng.modules.nearby.logic.model.ServiceListModel;

import io.reactivex.Observable;

import java.util.List;

/**
 *  就近查找
 */

public interface NearByInteract {

    Observable<CategoryModel> getAllCategory(String cityId);

    Observable<ServiceListModel> getServiceList(String cityId, List<Integer> typeList, String page, String size);
}
