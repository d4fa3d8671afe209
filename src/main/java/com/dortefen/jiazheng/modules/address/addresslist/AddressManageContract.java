/*
 * MVP contract for the address list screen. The presenter takes add, delete, update and list
 * requests. The view receives either the loaded list, a message with a result code, or an error
 * message.
 */
package com.dortefen.jiazheng.modules.address.addresslist;

import com.dortefen.jiazheng.modules.address.addresslist.data.AddressManageListBean;
import com.dortefen.jiazheng.modules.newmy.base.BasePresenter;
import com.dortefen.jiazheng.modules.newmy.base.BaseView;

import java.util.HashMap;

public interface AddressManageContract {


    interface Presenter extends BasePresenter {

        void addAddress(HashMap<String, String> params);

        void deleteAddress(HashMap<String, String> params);

        void loadAddressList();

        void updateAddress(HashMap<String, String> params);
    }


    interface View extends BaseView<Presenter> {

        void showSuccess(String msg, int code);

        void showSuccess(AddressManageListBean addressManageListBean);

        void showError(String msg);
    }
}
