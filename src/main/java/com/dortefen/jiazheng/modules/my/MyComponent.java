/*
 * Contract pairing a View typed to its Presenter; both extend the base interfaces and add nothing.
 */
package com.dortefen.jiazheng.modules.my;

import com.dortefen.jiazheng.modules.base.BasePresenter;
import com.dortefen.jiazheng.modules.base.BaseView;

public interface MyComponent {

    interface View extends BaseView<Presenter> {

    }

    interface Presenter extends BasePresenter {

    }

}
