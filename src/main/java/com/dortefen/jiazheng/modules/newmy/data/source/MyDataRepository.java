/*
 * Serves the "my" page data from one shared object by forwarding each call to a local source
 * (database and shared preferences) or to a remote source, and adds debug logging to some streams.
 * Two methods combine streams with Observable.zip. One merges the user profile with wallet data.
 * The other pairs the remote red-dot list with the local card-change check and turns them into a
 * map of feature models keyed by type. Red-dot state comes from locally stored click status, and
 * the mapping runs only after the change check has stored any new "card" flag.
 */
package com.dortefen.jiazheng.modules.newmy.data.source;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.dortefen.jiazheng.modules.my.MyUserWealth;
import com.dortefen.jiazheng.modules.newmy.data.FeatureModel;
import com.dortefen.jiazheng.modules.newmy.data.FeatureRedDot;
import com.dortefen.jiazheng.modules.newmy.data.MyOrderModel;
import com.dortefen.jiazheng.modules.newmy.data.MyUserProfile;
import com.dortefen.jiazheng.modules.newmy.data.RedDotModel;
import com.dortefen.jiazheng.modules.newmy.data.source.local.MyLocalDataSource;
import com.dortefen.jiazheng.modules.newmy.data.source.remote.MyRemoteDataSource;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyDataRepository implements MyDataSource {
    private final static String TAG = "MyDataRepository";
    /**
     * Created lazily by getInstance, so the Context passed on the first call is the only one used
     * to build the sources, and later arguments are ignored.
     */
    private static MyDataRepository INSTANCE = null;
    private MyLocalDataSource myLocalDataSource;
    private MyRemoteDataSource myRemoteDataSource;

    private List<HashMap<Integer, Object>> data = new ArrayList<>();

    /**
     * Builds both sources once, and every method then delegates to one of them.
     */
    private MyDataRepository(Context context) {
        myLocalDataSource = new MyLocalDataSource(context);
        myRemoteDataSource = new MyRemoteDataSource();
    }

    /**
     * @return MyDataRepository
     */
    public static MyDataRepository getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new MyDataRepository(context);
        }
        return INSTANCE;
    }

    @Override
    public Observable<List<FeatureModel>> getFeatureConfig() {
        // Passes the local configuration through unchanged; the doOnNext only logs each feature
        // name and skips a null list.
        return myLocalDataSource.getFeatureConfig()
                .doOnNext(new Consumer<List<FeatureModel>>() {
                    @Override
                    public void accept(List<FeatureModel> featureModels) throws Exception {
                        if (featureModels != null) {
                            for (FeatureModel model : featureModels) {
                                Log.d(TAG, "model : " + model.getFeature());
                            }
                        }
                    }
                });
    }

    @Override
    public Observable<MyOrderModel> getMyOrderConfig() {
        return myLocalDataSource.getMyOrderConfig()
                .doOnNext(new Consumer<MyOrderModel>() {
                    @Override
                    public void accept(MyOrderModel myOrderModel) throws Exception {
                        if (myOrderModel != null) {
                            Log.d(TAG, myOrderModel.getDesc());
                        }
                    }
                });
    }

    @Override
    public Observable<MyUserProfile> getUserProfile() {
        // Logs the nickname only when the outer profile, the inner profile and the nickname are
        // all present, and leaves the emitted item unchanged.
        return myRemoteDataSource.getUserProfile().doOnNext(new Consumer<MyUserProfile>() {
            @Override
            public void accept(MyUserProfile myUserProfile) throws Exception {
                if (myUserProfile != null && myUserProfile.getUserProfile() != null
                        && !TextUtils.isEmpty(myUserProfile.getUserProfile().getNickName())) {
                    Log.d(TAG, myUserProfile.getUserProfile().getNickName());
                }
            }
        });
    }

    @Override
    public Observable<MyUserWealth> getUserWealth() {
        return myRemoteDataSource.getUserWealth();
    }

    @Override
    public Observable<MyUserProfile> getUserProfileAndWealth() {
        // zip waits until both the profile and the wallet have arrived and emits one merged
        // profile per pair; an error from either stream ends the combined stream.
        return Observable.zip(getUserProfile(), getUserWealth(), new BiFunction<MyUserProfile, MyUserWealth, MyUserProfile>() {
            @Override
            public MyUserProfile apply(MyUserProfile myUserProfile, MyUserWealth myUserWealth) throws Exception {
                // Wallet data is copied into the profile object the remote stream emitted, so that
                // object is changed in place; without wallet data the profile is returned as it
                // was.
                if (myUserWealth != null && myUserWealth.getData() != null) {
                    myUserProfile.setUserWealth(myUserWealth.getData());
                }
                return myUserProfile;
            }
        });
    }

    /**
     * 获取红点
     *
     * @param consumerId 消费者id
     * @return 红点
     */
    @Override
    public Observable<FeatureRedDot> getFeatureRedDot(String consumerId, String city) {
        return myRemoteDataSource.getFeatureRedDot(consumerId, city);
    }

    @Override
    public Observable<List<Integer>> getNoCommentOrderNum() {
        return myRemoteDataSource.getNoCommentOrderNum();
    }

    @Override
    public Observable<String> getOtherCardConfigFromSQL() {
        return myLocalDataSource.getOtherCardConfigFromSQL();
    }

    @Override
    public Observable<String> getOtherCardConfigFromSP() {
        return myLocalDataSource.getOtherCardConfigFromSP();
    }

    @Override
    public void saveOtherCardConfig(String configs) {
        myLocalDataSource.saveOtherCardConfig(configs);
    }

    @Override
    public String getH5ServiceUrl() {
        return myLocalDataSource.getH5ServiceUrl();
    }

    @Override
    public Observable<Boolean> getOtherCardIsChange() {
        return myLocalDataSource.getOtherCardIsChange();
    }

    /**
     * 获取红点列表（本地&远程红点合并）
     *
     * @return 红点列表
     */
    @Override
    public Observable<HashMap<String, FeatureModel>> getFeatureRedDotList() {
        Observable<FeatureRedDot> featureRedDotObservable = getFeatureRedDot("0", "0");
        Observable<Boolean> otherCardChangeObservable = getOtherCardIsChange();
        // Pairs the change check with the remote list one by one, and the map below runs only
        // after the change check has emitted, so its doOnNext has already written any raised
        // "card" flag to preferences.
        return Observable.zip(otherCardChangeObservable, featureRedDotObservable,
                new BiFunction<Boolean, FeatureRedDot, Pair<Boolean, FeatureRedDot>>() {
                    @Override
                    public Pair<Boolean, FeatureRedDot> apply(Boolean hasChange, FeatureRedDot featureRedDot) throws Exception {
                        return new Pair<Boolean, FeatureRedDot>(hasChange, featureRedDot);
                    }
                }).map(new Function<Pair<Boolean, FeatureRedDot>, HashMap<String, FeatureModel>>() {
            @Override
            public HashMap<String, FeatureModel> apply(Pair<Boolean, FeatureRedDot> pair) throws Exception {
                HashMap<String, FeatureModel> featureRedDotHashMap = new HashMap<>();
                boolean otherCardHasRedDot = pair.first;//本地红点
                FeatureRedDot featureRedDot = pair.second;//远程红点
                //更新红点
                if (featureRedDot != null && featureRedDot.getList() != null) {
                    List<RedDotModel> redDotModels = featureRedDot.getList();
                    if (redDotModels.size() > 0) {
                        for (RedDotModel redDotModel : redDotModels) {
                            FeatureModel model = new FeatureModel();
                            // The status comes from the locally stored click flag for this type,
                            // not from the remote item. For example, type "card" stored as 1 gives
                            // a red dot, while a type never stored reads the default 0 and gets
                            // none.
                            int status = getFeatureClickStatus(redDotModel.getType());
                            if (status == 1) {
                                model.setHasRedDot(true);
                            } else {
                                model.setHasRedDot(false);
                            }
                            model.setDesc(redDotModel.getDesc());
                            // The map is keyed by type, so a repeated type in the remote list
                            // overwrites the earlier entry.
                            featureRedDotHashMap.put(redDotModel.getType(), model);
                        }
                    }
                }
                return featureRedDotHashMap;
            }
        });
    }

    /**
     * 获取红点状态（0-无红点，1-有红点）
     *
     * @param type 类型
     * @return 红点状态
     */
    @Override
    public int getFeatureClickStatus(String type) {
        // Delegates to the shared-preferences lookup, which returns 0 for types never stored.
        return myLocalDataSource.getFeatureClickStatus(type);
    }
}
