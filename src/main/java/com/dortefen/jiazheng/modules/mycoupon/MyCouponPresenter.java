/*
 * Presenter that loads the coupon summary and the other-card list and passes the results to the
 * view. The constructor registers itself with the view, and each start subscribes to two
 * repository streams, switching delivery to the Android main thread so view methods touch widgets
 * on that thread. Both subscriptions are collected in one CompositeDisposable, and destroy
 * disposes all of them.
 */
package com.dortefen.jiazheng.modules.mycoupon;

import android.util.Log;

import com.dortefen.jiazheng.modules.newmy.data.OtherCardBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class MyCouponPresenter implements MyCouponContract.Presenter {

    private MyCouponRepository repository;

    private MyCouponContract.View view;

    private CompositeDisposable disposables;

    public MyCouponPresenter(MyCouponRepository repository,MyCouponContract.View view) {
        this.repository = repository;
        this.view = view;
        disposables = new CompositeDisposable();
        // Registering here means the view holds its presenter as soon as construction finishes,
        // before any start call.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // The coupon request already runs on the io scheduler inside the repository; only its
        // results are moved to the main thread here.
        Disposable dsb1 = repository.fetchCoupon()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MyCouponModel>() {

                    @Override
                    public void accept(MyCouponModel myCouponModel) throws Exception {
                        Log.d("MyCouponPresenter", "onNext");
                        // A response without data is ignored, so the view keeps its current
                        // summary.
                        if (myCouponModel != null && myCouponModel.getData() != null) {
                            view.showMyCoupon(myCouponModel.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed coupon request is only logged; the view is not told.
                        Log.e("MyCouponPresenter", "onError:" + throwable.getMessage());
                    }
                });

        Disposable dsb = repository.fetchOtherCards()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<OtherCardBean>>() {
                    @Override
                    public void accept(List<OtherCardBean> otherCards) throws Exception {
                        Log.d("MyCouponPresenter", "onNext");
                        // An empty or null list, such as the parsed "[]" the repository emits when
                        // nothing is cached, hides the other-card section.
                        if (otherCards != null && otherCards.size() > 0) {
                            view.showOtherCard(otherCards);
                        } else {
                            view.showNoOtherCard();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        Log.e("MyCouponPresenter", "onError:" + throwable.getMessage());

                        // Only a failed other-card load reaches the view's showError.
                        view.showError();
                    }
                });

        // Each start adds two new disposables, and they stay active until destroy clears them.
        disposables.addAll(dsb1, dsb);
    }

    @Override
    public void destroy() {
        // clear disposes every pending subscription but leaves the container usable, so start can
        // be called again afterwards.
        disposables.clear();
    }

}
