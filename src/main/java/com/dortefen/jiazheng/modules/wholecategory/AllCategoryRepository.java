/*
 * Builds the category request: it wraps the Retrofit CategoryService created through
 * RetrofitHelper.create2, sends the user's city id and default headers, and unwraps the HttpResult
 * response. getInstance creates one shared repository on its first call and returns that same
 * object on every later call.
 */
package com.dortefen.jiazheng.modules.wholecategory;

import com.dortefen.jiazheng.bean.AllCategoryBigBeans;
import com.dortefen.jiazheng.modules.base.helper.BaseApi;
import com.dortefen.jiazheng.modules.base.helper.RetrofitHelper;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class AllCategoryRepository implements CategoryDataSource {
    private static AllCategoryRepository instance = null;
    private CategoryService categoryService = null;

    public AllCategoryRepository() {
        if (categoryService == null) {
            categoryService = RetrofitHelper.create2(CategoryService.class);
        }
    }

    public static AllCategoryRepository getInstance() {
        if (instance == null) {
            instance = new AllCategoryRepository();
        }
        return instance;
    }

    /**
     * The city id and headers are read when this method is called, not at subscription. The
     * request runs on the IO scheduler, and BaseApi maps each HttpResult<AllCategoryBigBeans> to
     * its AllCategoryBigBeans payload.
     */
    public Observable<AllCategoryBigBeans> getCategories() {
        return categoryService.fetchAllCategories(UserUtils.getInstance().getAddressCityId(), MyHelp.buildDefaultHeaders())
                .subscribeOn(Schedulers.io()).map(new BaseApi<AllCategoryBigBeans>());
    }

}
