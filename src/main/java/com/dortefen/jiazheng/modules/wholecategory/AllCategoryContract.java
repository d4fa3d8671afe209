/*
 * Defines the presenter and view pair for the category screen: the presenter adds nothing to
 * BasePresenter, and the view receives the loaded AllCategoryBigBeans or an error signal.
 */
package com.dortefen.jiazheng.modules.wholecategory;

import com.dortefen.jiazheng.bean.AllCategoryBigBeans;
import com.dortefen.jiazheng.modules.newmy.base.BasePresenter;
import com.dortefen.jiazheng.modules.newmy.base.BaseView;

public interface AllCategoryContract {
    interface Presenter extends BasePresenter { }
    interface View extends BaseView<Presenter> {
        void showViewpage(AllCategoryBigBeans viewpage);
        void showError();
    }
}
