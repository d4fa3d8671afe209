/*
 * Supplies coupon data from two sources: a Retrofit request for the card and coupon summary, and
 * other cards parsed from JSON cached in the application database for the user's city. Both
 * methods return cold Observables that subscribe on the io scheduler, so the network call and the
 * database read run when subscribed and off the caller's thread. getInstance lazily creates one
 * shared repository, and its constructor builds the Retrofit service through
 * RetrofitHelper.create2.
 */
package com.dortefen.jiazheng.modules.mycoupon;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.modules.base.helper.RetrofitHelper;
import com.dortefen.jiazheng.modules.newmy.data.OtherCardBean;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.List;

public class MyCouponRepository implements MyCouponDataSource {

    private static MyCouponRepository instance = null;

    private MyCouponService service;

    public MyCouponRepository() {
        if (service == null) {
            service = RetrofitHelper.create2(MyCouponService.class);
        }
    }

    /**
     * Lazily creates the shared instance on the first call; later calls return the same object.
     */
    public static MyCouponRepository getInstance() {
        if (instance == null) {
            instance = new MyCouponRepository();
        }
        return instance;
    }

    public Observable<MyCouponModel> fetchCoupon() {
        // The user id and headers are read each time this method is called, so a different
        // logged-in user is picked up by the next fetch.
        return service.getCardCoupons(UserUtils.getInstance().getUserId(), MyHelp.buildDefaultHeaders()).subscribeOn(Schedulers.io());
    }

    public Observable<List<OtherCardBean>> fetchOtherCards() {
        Observable<List<OtherCardBean>> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // cached JSON of the other cards for the user's city
                String result = RalsaRioApplicationBs.getInstance().getDatabaseUtil().getOtherCardsJson(UserUtils.getInstance().getAddressCityId());
                if (!TextUtils.isEmpty(result)) {
                    e.onNext(result);
                } else {
                    // An empty or missing cache entry becomes the JSON "[]", so the map step
                    // yields an empty list rather than emitting nothing.
                    e.onNext("[]");
                }
                e.onComplete();
            }
        }).map(new Function<String, List<OtherCardBean>>() {
            @Override
            public List<OtherCardBean> apply(String s) throws Exception {

                List<OtherCardBean> dataBeans = null;
                if (!TextUtils.isEmpty(s)) {
                    Type dataType = new TypeToken<List<OtherCardBean>>() {
                    }.getType();
                    Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
                    // Gson parses the JSON array into OtherCardBean objects using the generic type
                    // from TypeToken; malformed JSON throws here and reaches the subscriber's
                    // error callback.
                    dataBeans = gson.fromJson(s, dataType);
                }

                return dataBeans;
            }
        }).subscribeOn(Schedulers.io());
        return observable;
    }

}
