/*
 * Serves data for the address list screen. Each method calls the matching AddressManageService
 * endpoint with default headers and subscribes on the RxJava io scheduler. Only the list call is
 * mapped through BaseApi into an AddressManageListBean; add, delete and update return the raw
 * HttpResult for the caller to inspect.
 */
package com.dortefen.jiazheng.modules.address.addresslist;

import com.dortefen.jiazheng.modules.address.addresslist.data.AddressManageListBean;
import com.dortefen.jiazheng.modules.address.addresslist.service.AddressManageService;
import com.dortefen.jiazheng.modules.base.HttpResult;
import com.dortefen.jiazheng.modules.base.helper.BaseApi;
import com.dortefen.jiazheng.modules.base.helper.RetrofitHelper;
import com.dortefen.jiazheng.utils.MyHelp;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class AddressRepository implements AddressManageDataSource {

    /**
     * Shared instance, built on the first getInstance call. The constructor is public, so other
     * instances can still be created directly.
     */
    private static AddressRepository instance = null;

    private AddressManageService service = null;

    public AddressRepository() {
        // The field initializer has already set service to null, so this check always passes and
        // each new repository builds its own Retrofit service.
        if (service == null) {
            service = RetrofitHelper.create2(AddressManageService.class);
        }
    }

    public static AddressRepository getInstance() {
        if (instance == null) {
            instance = new AddressRepository();
        }
        return instance;
    }


    public Observable<HttpResult<String>> addAddress(HashMap<String, String> params) {
        return service.addAddress(params, MyHelp.buildDefaultHeaders())
                .subscribeOn(Schedulers.io());
    }

    public Observable<HttpResult<String>> deleteAddress(HashMap<String, String> params) {
        return service.deleteAddress(params, MyHelp.buildDefaultHeaders())
                .subscribeOn(Schedulers.io());
    }

    public Observable<AddressManageListBean> getAddressList() {
        return service.getAddressList(MyHelp.buildDefaultHeaders())
                .subscribeOn(Schedulers.io())
                .map(new BaseApi<>());
    }

    public Observable<HttpResult<String>> updateAddress(HashMap<String, String> params) {
        return service.updateAddress(params, MyHelp.buildDefaultHeaders())
                .subscribeOn(Schedulers.io());
    }

}
