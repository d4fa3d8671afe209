/*
 * Defines the contract between the help-centre question screen and its presenter: the view
 * receives parsed question data or an error message, and the presenter has only the base lifecycle
 * calls.
 */
package com.dortefen.jiazheng.modules.qa;

import com.dortefen.jiazheng.modules.newmy.base.BasePresenter;
import com.dortefen.jiazheng.modules.newmy.base.BaseView;
import com.dortefen.jiazheng.modules.qa.beans.MyQamDate;

public interface MyQaMenuContract {

    interface View extends BaseView<Presenter> {
        void showAllData(MyQamDate myQamDate);

        void showError(String errorMessage);

    }

    interface Presenter extends BasePresenter {

    }

}
