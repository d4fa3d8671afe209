/*
 * Reads the "my" page configuration from the app database and shared preferences, with each
 * database query scoped to the user's current address city. Database reads run on the io
 * scheduler, while the card preference value is read when the method is called. The card
 * configuration exists in both stores. getOtherCardIsChange compares the database copy with the
 * preference copy, copies the database value over when they differ, and raises the "card" red-dot
 * flag that getFeatureClickStatus later reads.
 */
package com.dortefen.jiazheng.modules.newmy.data.source.local;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.ralsario.lib.common.util.CommonSharePreferenceUtils;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.application.RalsaRioApplicationLike;
import com.dortefen.jiazheng.modules.my.MyUserWealth;
import com.dortefen.jiazheng.modules.newmy.data.FeatureModel;
import com.dortefen.jiazheng.modules.newmy.data.FeatureRedDot;
import com.dortefen.jiazheng.modules.newmy.data.MyOrderModel;
import com.dortefen.jiazheng.modules.newmy.data.MyUserProfile;
import com.dortefen.jiazheng.modules.newmy.data.source.MyDataSource;
import com.dortefen.jiazheng.utils.UserUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class MyLocalDataSource implements MyDataSource {

    /**
     * The context argument is ignored: preferences use the application context, and the database
     * helper comes from the application singleton.
     */
    public MyLocalDataSource(Context context) {

    }

    //更多卡片SP缓存key
    public static final String SP_NAME_OTHER_CARD_CONFIG = "SP_NAME_OTHER_CARD_CONFIG";

    @Override
    public Observable<List<FeatureModel>> getFeatureConfig() {
        return Observable.create(new ObservableOnSubscribe<List<FeatureModel>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FeatureModel>> e) throws Exception {
                // Runs on each subscription on an io thread, and looks up the list for the city
                // the user has currently set as their address.
                List<FeatureModel> list = RalsaRioApplicationBs.getInstance().getDatabaseUtil().getPersonCenter(UserUtils.getInstance().getAddressCityId());
                e.onNext(list);
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<MyOrderModel> getMyOrderConfig() {
        return Observable.create(new ObservableOnSubscribe<MyOrderModel>() {
            @Override
            public void subscribe(ObservableEmitter<MyOrderModel> e) throws Exception {
                MyOrderModel myOrderModel = RalsaRioApplicationBs.getInstance().getDatabaseUtil().getMyOrder(UserUtils.getInstance().getAddressCityId());
                e.onNext(myOrderModel);
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<MyUserProfile> getUserProfile() {
        return null;
    }

    @Override
    public Observable<MyUserWealth> getUserWealth() {
        return null;
    }

    @Override
    public Observable<MyUserProfile> getUserProfileAndWealth() {
        return null;
    }

    @Override
    public Observable<FeatureRedDot> getFeatureRedDot(String consumerId, String city) {
        return null;
    }

    @Override
    public Observable<List<Integer>> getNoCommentOrderNum() {
        return null;
    }

    @Override
    public Observable<String> getOtherCardConfigFromSQL() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String configs = RalsaRioApplicationBs.getInstance().getDatabaseUtil().getOtherCouponConfig(UserUtils.getInstance().getAddressCityId());
                // Null or empty database values become "" so that the stream never emits null,
                // which RxJava rejects. Because the preference default is also "", an empty config
                // in both stores compares as equal.
                if (!TextUtils.isEmpty(configs)) {
                    emitter.onNext(configs);
                } else {
                    emitter.onNext("");
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<String> getOtherCardConfigFromSP() {
        // Read eagerly when this method is called, not on subscription, so an Observable built
        // earlier does not see a later saveOtherCardConfig.
        String spConfigs = CommonSharePreferenceUtils.getString(RalsaRioApplicationLike.getContext(),
                SP_NAME_OTHER_CARD_CONFIG, "");
        return Observable.just(spConfigs);
    }

    @Override
    public void saveOtherCardConfig(String configs) {
        CommonSharePreferenceUtils.putString(RalsaRioApplicationLike.getContext(),
                SP_NAME_OTHER_CARD_CONFIG, configs);
    }

    @Override
    public String getH5ServiceUrl() {
        // Looks up the "call_center" entry in the dynamic URL table of the current address city.
        return RalsaRioApplicationBs.getInstance().getDatabaseUtil().getDynamicUrl(UserUtils.getInstance().getAddressCityId()).get("call_center");
    }

    @Override
    public Observable<Boolean> getOtherCardIsChange() {
        Observable<String> otherCardConfigFromSQL = getOtherCardConfigFromSQL();
        Observable<String> otherCardConfigFromSP = getOtherCardConfigFromSP();

        // zip waits for the io-thread database read and the preference value captured earlier,
        // then emits both as one pair.
        return Observable.zip(otherCardConfigFromSQL, otherCardConfigFromSP, new BiFunction<String, String, Pair<String, String>>() {
            @Override
            public Pair<String, String> apply(String configFromSQL, String configFromSP) throws Exception {
                return new Pair<>(configFromSQL, configFromSP);
            }
        }).doOnNext(new Consumer<Pair<String, String>>() {
            @Override
            public void accept(Pair<String, String> pair) throws Exception {
                //如果两个值不相等，更新SP缓存的更多卡片配置；否则不更新
                if (!pair.first.equals(pair.second)) {
                    saveOtherCardConfig(pair.first);
                    CommonSharePreferenceUtils.putInt(RalsaRioApplicationLike.getContext(),
                            "feature_red_dot_sp",//红点SP缓存名称
                            "card",//红点key
                            1);//0-无红点，1有红点
                }
            }
        }).map(new Function<Pair<String, String>, Boolean>() {
            // Computed after the save but from the pair captured before it, so the call that
            // copies the value still reports true.
            @Override
            public Boolean apply(Pair<String, String> pair) throws Exception {
                //判断两次的值是否相等
                return !pair.first.equals(pair.second);//如果不相等返回 true
            }
        });
    }

    @Override
    public Observable<HashMap<String, FeatureModel>> getFeatureRedDotList() {
        return null;
    }

    @Override
    public int getFeatureClickStatus(String type) {
        // Types never written return the default 0, meaning no red dot.
        return CommonSharePreferenceUtils.getInt(RalsaRioApplicationLike.getContext(),
                "feature_red_dot_sp", type, 0);
    }
}
