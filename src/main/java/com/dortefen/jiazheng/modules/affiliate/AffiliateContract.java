/*
 * Pairs the affiliate-list view, which receives a presenter and shows either a list or an error,
 * with its presenter type.
 */
package com.dortefen.jiazheng.modules.affiliate;

import com.dortefen.jiazheng.modules.newmy.base.BasePresenter;
import com.dortefen.jiazheng.modules.newmy.base.BaseView;

import java.util.List;

public interface AffiliateContract {
    interface View extends BaseView<Presenter>{

        void showAffiliateList(List<AffiliateModel> list);
        void showError();
    }

    interface Presenter extends BasePresenter {

    }
}
