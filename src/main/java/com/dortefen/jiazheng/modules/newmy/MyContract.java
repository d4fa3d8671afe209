/*
 * Defines how the view and presenter talk. The presenter pushes a map of sections keyed by
 * integer, order counts and token failures to the view, and can tell it to zero the counts and
 * hide the red dots.
 */
package com.dortefen.jiazheng.modules.newmy;

import com.dortefen.jiazheng.modules.newmy.base.BasePresenter;
import com.dortefen.jiazheng.modules.newmy.base.BaseView;

import java.util.Map;

public interface MyContract {

    interface View extends BaseView<MyContract.Presenter> {

        void refreshFragment(Map<Integer,Object> map);
        void showOrderUnReadNum(Integer incompleteNum, Integer unPayNum);
        void showTokenCheckFail(int code, String msg);
        //清空未读订单数量
        void hideUnReadNum();
        //隐藏所有二级页面红点
        void hideRedDot();

    }

    interface Presenter extends BasePresenter {
    }
}
