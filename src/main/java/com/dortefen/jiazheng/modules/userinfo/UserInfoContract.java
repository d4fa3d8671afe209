/*
 * Pairs the user-info screen with its presenter: the presenter adds goSign to BasePresenter, and
 * the view receives a profile, a token failure message, or the sign screen's bundle.
 */
package com.dortefen.jiazheng.modules.userinfo;

import android.os.Bundle;

import com.dortefen.jiazheng.modules.newmy.base.BasePresenter;
import com.dortefen.jiazheng.modules.newmy.base.BaseView;
import com.dortefen.jiazheng.modules.newmy.data.MyUserProfile;

public interface UserInfoContract {
    interface Presenter extends BasePresenter {
        void goSign();
    }

    interface View extends BaseView<UserInfoContract.Presenter> {
        void showUserInfo(MyUserProfile profile);

        void showTokenCheckFail(String msg);

        void jumpGoSign(Bundle bundle);
    }
}
