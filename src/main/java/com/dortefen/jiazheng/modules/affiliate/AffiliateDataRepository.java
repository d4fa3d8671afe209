/*
 * Supplies the affiliate screen's data from two sources: affiliate entries for the user's current
 * city from the local database, and red-dot flags fetched from the network service. As a side
 * effect, fetchRedDot saves the server's time marker and sets per-type red-dot flags to 1 in
 * shared preferences. getRedDotCount reads those flags back, and the adapter resets them to 0 when
 * a row is tapped. One instance is created lazily and then reused.
 */
package com.dortefen.jiazheng.modules.affiliate;

import android.util.Log;

import com.ralsario.lib.common.util.CommonSharePreferenceUtils;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.application.RalsaRioApplicationLike;
import com.dortefen.jiazheng.modules.base.helper.RetrofitHelper;
import com.dortefen.jiazheng.modules.newmy.data.FeatureRedDot;
import com.dortefen.jiazheng.modules.newmy.data.FeatureRedDotModel;
import com.dortefen.jiazheng.modules.newmy.data.RedDotModel;
import com.dortefen.jiazheng.modules.newmy.service.MyService;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AffiliateDataRepository implements AffiliateDataSource{
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static  AffiliateDataRepository instance = null;
    private MyService service;

    private AffiliateDataRepository() {
        service = RetrofitHelper.create2(MyService.class);
    }

    public static AffiliateDataRepository getInstance(){
        if (instance == null ) {
            instance = new AffiliateDataRepository();
        }
        return instance;
    }

    /**
     * The work runs on the io scheduler once subscribed. A null list from the database is
     * signalled as an error rather than as an empty emission, so a zip that includes it fails as a
     * whole.
     */
    public Observable<List<AffiliateModel>> getLocalModels(){
        return Observable.create(new ObservableOnSubscribe<List<AffiliateModel>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AffiliateModel>> e) throws Exception {
                List<AffiliateModel> list = RalsaRioApplicationBs.getInstance().getDatabaseUtil().getAffiliateConfig(UserUtils.getInstance().getAddressCityId());

                if (list == null) {
                    e.onError(new NullPointerException("affiliate model list is null"));
                }else{
                    Log.d("AffiliateDataRepository", "onCreate:" + list);
                    e.onNext(list);
                    e.onComplete();
                }

            }
        }).subscribeOn(Schedulers.io());

    }

    public Observable<FeatureRedDot> fetchRedDot() {

        // Sends the last stored time_page_1 value with the request, empty on the first call; the
        // response's time replaces it below.
        return service.getDynamicData(UserUtils.getInstance().getUserId(), "1", "", CommonSharePreferenceUtils.getString(RalsaRioApplicationLike.getContext(),"time_page_1",""), MyHelp.buildDefaultHeaders())
                .subscribeOn(Schedulers.io())
                .map(new Function<Object, FeatureRedDot>() {
                    @Override
                    public FeatureRedDot apply(Object featureRedDotModel) throws Exception {
                        // A null response or payload becomes an error, so downstream only receives
                        // non-null FeatureRedDot values.
                        if (featureRedDotModel == null || ((FeatureRedDotModel)featureRedDotModel).getData() ==null) {
                            throw  new Exception("featureRedDotModel is null or featureRedDotModel.getData() is null");
                        }
                        return  ((FeatureRedDotModel)featureRedDotModel).getData();
                    }
                }).doOnNext(new Consumer<FeatureRedDot>() {
                    @Override
                    public void accept(FeatureRedDot featureRedDot) throws Exception {
                        if (featureRedDot != null) {
                            // A time of "-1" leaves the stored marker unchanged.
                            if (!"-1".equals(featureRedDot.getTime()) ) {
                                CommonSharePreferenceUtils.putString(RalsaRioApplicationLike.getContext(),"time_page_1",featureRedDot.getTime());
                            }
                            if (featureRedDot.getList() != null) {
                                for (RedDotModel redDotModel : featureRedDot.getList()) {
                                    // Only raises flags to 1; a type the server reports without a
                                    // dot keeps its stored value, so clearing happens only on tap
                                    // in the adapter.
                                    if (redDotModel.isHasReddot() ) {
                                        CommonSharePreferenceUtils.putInt(RalsaRioApplicationLike.getContext(),"jiameng_red_dot_sp",redDotModel.getType(),1);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Returns 0 for a type that was never flagged; 1 means the dot should show.
     */
    public int getRedDotCount(String type) {
        return CommonSharePreferenceUtils.getInt(RalsaRioApplicationLike.getContext(),"jiameng_red_dot_sp",type,0);
    }

}
