/*
 * Drives the user-info screen. start requests the profile and sends either it or a token error to
 * the view; goSign requests sign data and hands it to the view as a bundle. Every subscription
 * goes into one CompositeDisposable that destroy clears, so start and destroy are meant to pair
 * with the view's resume and pause. The signPending flag lasts across these cycles, so a sign
 * request that was cut off is sent again by the next start.
 */
package com.dortefen.jiazheng.modules.userinfo;

import android.os.Bundle;
import android.util.Log;

import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.modules.base.helper.ApiException;
import com.dortefen.jiazheng.modules.my.MySignBean;
import com.dortefen.jiazheng.modules.newmy.data.MyUserProfile;
import com.dortefen.jiazheng.utils.UserUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class UserInfoPresenter implements  UserInfoContract.Presenter{

    private UserInfoRepository repository;
    private UserInfoContract.View view;

    private CompositeDisposable disposables;
    /**
     * True from the moment goSign subscribes until that request errors or completes; clearing the
     * subscriptions leaves it true.
     */
    private boolean signPending;



    public UserInfoPresenter(UserInfoRepository repository, UserInfoContract.View view){
        this.repository = repository;
        this.view = view;
        disposables = new CompositeDisposable ();
        // Registering here means the view holds this presenter as soon as the constructor runs.
        this.view.setPresenter(this);
    }





    @Override
    public void start() {
        // The repository subscribes on the io scheduler, and observeOn moves the callbacks to the
        // main thread so they can update views.
        Disposable disposable = repository.getUserProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MyUserProfile>() {
                               @Override
                               public void accept(MyUserProfile myUserProfile) throws Exception {
                                   Log.d("UserInfoPresenter", "onNext");
                                   if (myUserProfile != null) {
                                       view.showUserInfo(myUserProfile);
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   // Only an ApiException with code -1 is shown as a token
                                   // failure; every other error is only logged.
                                   if (throwable instanceof ApiException
                                           && ((ApiException) throwable).getCode() == -1) {
                                       view.showTokenCheckFail(throwable.getMessage());
                                   }
                                   Log.e("UserInfoPresenter", "onError:" + throwable.getMessage());
                               }
                           }, new Action() {
                               @Override
                               public void run() throws Exception {
                                   Log.d("UserInfoPresenter", "onComplete");
                               }
                           }
                );

        // Kept so that destroy can cancel the request if the screen pauses first.
        disposables.add(disposable);
        // A sign request that the last pause cancelled is sent again.
        if (signPending) {
            goSign();
        }
    }

    @Override
    public void destroy() {
        // clear, unlike dispose, disposes the current subscriptions but leaves the container
        // usable, so the next start can add to it again.
        disposables.clear();
    }

    @Override
    public void goSign() {
        // Set before subscribing, so a clear that lands mid-request leaves it true for the next
        // start to see.
        signPending = true;
        Disposable disposable = repository.getSignInfo ()
                .observeOn ( AndroidSchedulers.mainThread ())
                .subscribe (new Consumer<MySignBean> () {
                    @Override
                    public void accept(MySignBean mySignBean) throws Exception {
                        Bundle bundle = new Bundle ();
                        // The points-mall URL for the current address city is set on the sign data
                        // before that data is serialized into the bundle.
                        mySignBean.getData().setIntegralUrl(RalsaRioApplicationBs.getInstance().getDatabaseUtil().getDynamicUrl(UserUtils.getInstance().getAddressCityId()).get("scoreMall"));
                        bundle.putSerializable ("SigninBean", mySignBean.getData ());
                        view.jumpGoSign (bundle);
                    }
                }, new Consumer<Throwable> () {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error ends the pending state, so a failed sign is not retried by
                        // start.
                        signPending = false;
                        Log.e ("UserInfoPresenter", "onError:" + throwable.getMessage ());

                    }
                }, new Action () {
                    @Override
                    public void run() throws Exception {
                        // Completion also ends the pending state, after onNext has already opened
                        // the sign screen.
                        signPending = false;
                    }
                });
        disposables.add(disposable);
    }
}
