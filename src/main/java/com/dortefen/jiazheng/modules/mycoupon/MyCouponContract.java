/*
 * Contract between the coupon screen and its presenter: the view receives the presenter and
 * renders the coupon summary, the other-card list, the empty-list state or an error.
 */
package com.dortefen.jiazheng.modules.mycoupon;

import com.dortefen.jiazheng.modules.newmy.base.BasePresenter;
import com.dortefen.jiazheng.modules.newmy.base.BaseView;
import com.dortefen.jiazheng.modules.newmy.data.OtherCardBean;

import java.util.List;

public interface MyCouponContract {

    interface View extends BaseView<Presenter> {

        void showError();

        void showMyCoupon(MyCouponModel.CardModel model);

        void showOtherCard(List<OtherCardBean> cards);

        void showNoOtherCard();

    }

    interface Presenter extends BasePresenter {

    }

}
