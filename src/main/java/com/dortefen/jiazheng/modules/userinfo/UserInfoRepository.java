/*
 * Lazily created, process-wide source for the user-info calls: it wraps the Retrofit
 * UserInfoService and runs each request on the io scheduler. The profile call passes the
 * HttpResult through BaseApi to get the UserProfile, then wraps it in a MyUserProfile. The sign
 * call returns MySignBean exactly as received. Both read the user id from UserUtils at the moment
 * the Observable is built, so each call uses the user logged in at that time.
 */
package com.dortefen.jiazheng.modules.userinfo;

import com.dortefen.jiazheng.bean.UserProfile;
import com.dortefen.jiazheng.modules.base.helper.BaseApi;
import com.dortefen.jiazheng.modules.base.helper.RetrofitHelper;
import com.dortefen.jiazheng.modules.my.MySignBean;
import com.dortefen.jiazheng.modules.newmy.data.MyUserProfile;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class UserInfoRepository implements UserInfoDataSource {

    private static UserInfoRepository instance = null;
    private UserInfoService service = null;

    public UserInfoRepository(){
        if (service == null) {
            // The Retrofit implementation is created once per repository, and getInstance keeps a
            // single repository after the first call.
            service = RetrofitHelper.create2(UserInfoService.class);
        }
    }

    public static UserInfoRepository getInstance(){
        if (instance == null) {
            instance = new UserInfoRepository();
        }
        return instance;
    }

    public Observable<MyUserProfile> getUserProfile() {
        return service.getUserInfo(UserUtils.getInstance().getUserId(), MyHelp.buildDefaultHeaders())
                .subscribeOn(Schedulers.io())
                .map(new BaseApi<UserProfile>())
                .map(new Function<UserProfile, MyUserProfile>() {
                    @Override
                    public MyUserProfile apply(UserProfile userProfile) throws Exception {
                        MyUserProfile profile = null;
                        if (userProfile != null) {
                            profile = new MyUserProfile();
                            // Only the inner profile is set here; the level description and level
                            // image are not filled by this mapping.
                            profile.setUserProfile(userProfile);
                        }
                        return profile;
                    }
                });
    }

    public Observable<MySignBean> getSignInfo() {
        return service.signIn(UserUtils.getInstance().getUserId(), MyHelp.buildDefaultHeaders())
                .subscribeOn(Schedulers.io());
    }
}
