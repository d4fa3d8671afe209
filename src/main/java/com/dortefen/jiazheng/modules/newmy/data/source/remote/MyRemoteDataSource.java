/*
 * Fetches the data for the "my" screen from the server through a Retrofit MyService proxy built
 * once in the constructor. The working methods read the current user id from the UserUtils
 * singleton, add the headers from MyHelp.buildDefaultHeaders, move the request onto the RxJava IO
 * scheduler and reshape the response before it reaches the caller. getFeatureRedDot and
 * getNoCommentOrderNum also have side effects. The first keeps a coupon number, a time value and
 * red-dot flags through CommonSharePreferenceUtils, so each request sends back what the previous
 * one returned. The second writes two static counters on NewMyFragment and a random tag into
 * UserUtils. The request itself runs only on subscription, but the argument lookups and the random
 * tag happen as soon as each method is called.
 */
package com.dortefen.jiazheng.modules.newmy.data.source.remote;

import com.ralsario.lib.common.util.CommonSharePreferenceUtils;
import com.dortefen.jiazheng.application.RalsaRioApplicationLike;
import com.dortefen.jiazheng.bean.UserProfile;
import com.dortefen.jiazheng.modules.base.helper.BaseApi;
import com.dortefen.jiazheng.modules.base.helper.RetrofitHelper;
import com.dortefen.jiazheng.modules.my.MyUserWealth;
import com.dortefen.jiazheng.modules.newmy.NewMyFragment;
import com.dortefen.jiazheng.modules.newmy.data.FeatureModel;
import com.dortefen.jiazheng.modules.newmy.data.FeatureRedDot;
import com.dortefen.jiazheng.modules.newmy.data.FeatureRedDotModel;
import com.dortefen.jiazheng.modules.newmy.data.MyOrderModel;
import com.dortefen.jiazheng.modules.newmy.data.MyUserProfile;
import com.dortefen.jiazheng.modules.newmy.data.OrderDataModel;
import com.dortefen.jiazheng.modules.newmy.data.OrderListBean;
import com.dortefen.jiazheng.modules.newmy.data.RedDotModel;
import com.dortefen.jiazheng.modules.newmy.data.source.MyDataSource;
import com.dortefen.jiazheng.modules.newmy.service.MyService;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyRemoteDataSource implements MyDataSource {

    /**
     * Shared by all the remote calls and set only in the constructor.
     */
    private MyService myService;

    public MyRemoteDataSource() {
        // Builds the service proxy once, so every call below reuses the same instance.
        myService= RetrofitHelper.create2(MyService.class);
    }

    @Override
    public Observable<List<FeatureModel>> getFeatureConfig() {
        return null;
    }

    @Override
    public Observable<MyOrderModel> getMyOrderConfig() {
        return null;
    }

    @Override
    public Observable<MyUserProfile> getUserProfile() {
      // The uid and headers are read when this method is called, not at subscription, so an
      // Observable built before the user id changes still sends the old uid. BaseApi maps the
      // HttpResult envelope to its UserProfile before the wrapping step below.
      return  myService.getUserInfo(UserUtils.getInstance().getUserId(),MyHelp.buildDefaultHeaders())
                .subscribeOn(Schedulers.io())
                .map(new BaseApi<UserProfile>())
                .map(new Function<UserProfile, MyUserProfile>() {
                    @Override
                    public MyUserProfile apply(UserProfile userProfile) throws Exception {
                        MyUserProfile myUserProfile= null;
                        // Under RxJava 2, a null returned from map reaches subscribers as onError
                        // rather than as an item, so a null profile ends the stream with an error.
                        if(userProfile!=null)
                        {
                            myUserProfile=new MyUserProfile();
                            myUserProfile.setUserProfile(userProfile);
                        }


                        return myUserProfile;
                    }
                });
    }

    @Override
    public Observable<MyUserWealth> getUserWealth() {
        // Emits MyUserWealth exactly as Retrofit parsed it, with no unwrapping or filtering,
        // unlike getUserProfile.
        return myService.getUserWealth(UserUtils.getInstance().getUserId(),MyHelp.buildDefaultHeaders())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<MyUserProfile> getUserProfileAndWealth() {
        return null;
    }


    @Override
    public Observable<FeatureRedDot> getFeatureRedDot(String pageIndexString,String pageConut) {
        // pageIndexString goes out as page_type. The coupon number and time are the values the
        // doOnNext below saved last time, defaulting to "0" and an empty string when nothing is
        // stored yet, so the server receives values from its own previous answer.
        return myService.getDynamicData(UserUtils.getInstance().getUserId(),pageIndexString,
                CommonSharePreferenceUtils.getString(RalsaRioApplicationLike.getContext(),
                        "userCouponNum", "0"),
                CommonSharePreferenceUtils.getString(RalsaRioApplicationLike.getContext(),
                        "time_page_0", ""),MyHelp.buildDefaultHeaders())
                .subscribeOn(Schedulers.io())
                .filter(new Predicate<FeatureRedDotModel>() {
                    @Override
                    public boolean test(FeatureRedDotModel featureRedDotModel) throws Exception {
                        // Drops a response without data, so the Observable then completes with no
                        // item and the saving step below never runs for it.
                        return featureRedDotModel.getData() != null;
                    }
                })
                .map(new Function<FeatureRedDotModel, FeatureRedDot>() {
                    @Override
                    public FeatureRedDot apply(FeatureRedDotModel featureRedDotModel) throws Exception {
                        // Returns the inner data. A model without data is filtered out above.
                        if(featureRedDotModel!=null&&featureRedDotModel.getData()!=null) {
                            FeatureRedDot featureRedDot=featureRedDotModel.getData();
                            return featureRedDot;

                        }
                        return null;
                    }
                })
                .doOnNext(new Consumer<FeatureRedDot>() {
                    @Override
                    public void accept(FeatureRedDot featureRedDot) throws Exception {
                        // doOnNext runs before subscribers receive the item, so the saved values
                        // are already updated when the screen reacts. Only entries with hasReddot
                        // write 1 under their type, and nothing here writes 0, so a flag set once
                        // stays set as far as this method goes.
                        if (featureRedDot != null&& featureRedDot.getList()!=null) {
                            for (RedDotModel redDotModel : featureRedDot.getList()) {
                                if (redDotModel.isHasReddot()) {
                                    CommonSharePreferenceUtils.putInt(RalsaRioApplicationLike.getContext(),
                                            "feature_red_dot_sp",
                                            redDotModel.getType(), 1);
                                }
                            }
                        }
                        // A null num keeps the previously saved coupon number, so the next request
                        // sends it again.
                        if (featureRedDot.getNum() != null) {
                            CommonSharePreferenceUtils
                                    .putString(RalsaRioApplicationLike.getContext(),
                                            "userCouponNum",
                                            featureRedDot.getNum());
                        }
                        // A time of "-1" is not saved, so the earlier time is sent again on the
                        // next call. Comparing from the literal side keeps a null time from
                        // throwing at this check.
                        if (!"-1".equals(featureRedDot.getTime())) {
                            CommonSharePreferenceUtils.putString(RalsaRioApplicationLike.getContext(),
                                    "time_page_0",
                                    featureRedDot.getTime());
                        }
                    }
                });
    }

    @Override
    public Observable<List<Integer>> getNoCommentOrderNum() {
        // Only the two counts are read from the reply, so a single order on page 1 is enough.
        // Every value travels as a string through the query map.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", UserUtils.getInstance().getUserPhone());
        params.put("page", "1");
        params.put("pagesize", "1");
        params.put("ordertype", "-1");// 页面需要的订单
        // 包含不同类型的订单
        params.put("isreturntypes", "1");
        params.put("isdefault", "1");
        // 根据页面需求查询 订单
        params.put("orderstatus", "2");
        // Appending an empty string to Math.random() gives decimal text such as "0.4172...". It is
        // stored in the UserUtils singleton at call time, before subscription, and the next call
        // replaces it.
        String random = Math.random() + "";
        UserUtils.getInstance().setRandom(random);
        params.put("randomtag", random);
        params.put("uid", UserUtils.getInstance().getUserId());
        return myService.getOrderList(params,MyHelp.buildDefaultHeaders())
                .subscribeOn(Schedulers.io())
                .filter(new Predicate<OrderListBean>() {
                    @Override
                    public boolean test(OrderListBean orderListBean) throws Exception {
                        // A reply without data completes without an item, and the static counters
                        // below keep their previous values.
                        return orderListBean.getData() != null;
                    }
                }).
                        map(new Function<OrderListBean, List<Integer>>() {
                            @Override
                            public List<Integer> apply(OrderListBean orderListBean) throws Exception {
                                // The result is [commentcount, unpaycount] in that order; with 3
                                // unrated and 1 unpaid it is [3, 1]. A response without data is
                                // filtered out above and emits nothing.
                                List<Integer> commentList = null;
                                if(orderListBean!=null) {
                                    OrderDataModel orderDataModel = orderListBean.getData();
                                    if (orderDataModel != null) {
                                        int commentcount = orderDataModel.getCommentcount();
                                        int unpaycount = orderDataModel.getUnpaycount();
                                        // These static fields are written inside map, on the IO
                                        // thread. They change only when a reply with data arrives
                                        // after subscription.
                                        NewMyFragment.unEvaluateNum = commentcount;
                                        NewMyFragment.unPayNum = unpaycount;
                                        commentList = new ArrayList<Integer>();
                                        commentList.add(commentcount);
                                        commentList.add(unpaycount);
                                    }
                                }
                                return commentList;
                            }
                        });
    }

    @Override
    public Observable<String> getOtherCardConfigFromSQL() {
        return null;
    }

    @Override
    public Observable<String> getOtherCardConfigFromSP() {
        return null;
    }

    @Override
    public void saveOtherCardConfig(String same) {

    }

    @Override
    public String getH5ServiceUrl() {
        return null;
    }

    @Override
    public Observable<Boolean> getOtherCardIsChange() {
        return null;
    }

    @Override
    public Observable<HashMap<String, FeatureModel>> getFeatureRedDotList() {
        return null;
    }

    @Override
    public int getFeatureClickStatus(String featureType) {
        return 0;
    }
}
