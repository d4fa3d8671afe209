/*
 * Loads the page data in stages and keeps it in one map shared with the view, pushing the whole
 * map to the view after each result. start() fetches the order menu config. On success it fills
 * key 1, patches two of its items with counts and refreshes the view, then calls loadUserData().
 * When logged in, loadUserData() runs three independent requests: the profile goes to key 0, the
 * red-dot features go to key 2, and the order counts go straight to the view. When logged out, it
 * clears key 0 and has the view zero the counts and hide the red dots. Every subscription joins
 * one CompositeDisposable, and its results are handled on the main thread; destroy() cancels them,
 * so start() must run again to reload.
 */
package com.dortefen.jiazheng.modules.newmy;

import android.util.Log;

import com.dortefen.jiazheng.modules.base.helper.ApiException;
import com.dortefen.jiazheng.modules.my.MyMenuItemBean;
import com.dortefen.jiazheng.modules.newmy.data.FeatureModel;
import com.dortefen.jiazheng.modules.newmy.data.MyOrderModel;
import com.dortefen.jiazheng.modules.newmy.data.MyUserProfile;
import com.dortefen.jiazheng.modules.newmy.data.source.MyDataRepository;
import com.dortefen.jiazheng.utils.UserUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.wuba.im.managers.JZIMManager;

public class MyPresenter implements MyContract.Presenter {

    private MyDataRepository repository;
    private MyContract.View view;
    /**
     * The same map instance goes to the view on every refresh. Key 0 holds the user profile, key 1
     * the order menu model and key 2 the red-dot feature map.
     */
    private Map<Integer,Object> dataMap = new HashMap<>();
    /**
     * clear() in destroy() disposes the pending requests but leaves the container usable, so later
     * start() calls can add to it again.
     */
    private CompositeDisposable disposables;

    /**
     * The fragment keeps no reference to the new object; the view gets its presenter only through
     * the setPresenter call below.
     */
    public MyPresenter(MyDataRepository repository, MyContract.View view) {
        this.repository = repository;
        this.view = view;
        this.disposables = new CompositeDisposable();
        this.view.setPresenter(this);
        initData();
    }

    /**
     * Seeds all three keys with null, so the view's containsKey checks pass before any data
     * arrives and only its null checks decide.
     */
    private void initData(){
        dataMap.put(0,null);
        dataMap.put(1,null);
        dataMap.put(2,null);
    }

    @Override
    public void start() {
        // User data is not loaded here; loadOrders() starts it from its own success callback, so
        // it always follows the order config.
        loadOrders();
    }

    @Override
    public void destroy() {
        // Disposing stops pending callbacks from refreshing the view while the fragment is paused
        // or hidden.
        disposables.clear();
    }

    public void loadOrders() {

        // The doOnNext logging sits before observeOn, so it runs on whatever thread the repository
        // emits on; only the subscribe callbacks are moved to the main thread.
        Disposable disposable_config = repository.getMyOrderConfig()
                .doOnNext(new Consumer<MyOrderModel>() {
                    @Override
                    public void accept(MyOrderModel myOrderModel) throws Exception {
                        if (myOrderModel != null && myOrderModel.getData() != null){
                            for (MyMenuItemBean myMenuItemBean : myOrderModel.getData()) {
                                Log.d("MyPresenter","MyOrderModel:"+myMenuItemBean.getTitle());
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MyOrderModel>() {
                    @Override
                    public void accept(MyOrderModel myOrderModel) throws Exception {
                        // The model is stored before it is patched, but it is the same object, so
                        // the map sees the patched values.
                        dataMap.put(1, myOrderModel);

                        // Item 0 gets the unpaid count and item 2 the unevaluated count from the
                        // fragment's static fields, or 0 for both when logged out. With only two
                        // items, item 0 is set and get(2) throws. The catch still lets the refresh
                        // run.
                        try {
                            if (UserUtils.getInstance().isLoggedIn()){
                                myOrderModel.getData().get(0).setValue(String.valueOf(NewMyFragment.unPayNum));
                                myOrderModel.getData().get(2).setValue(String.valueOf(NewMyFragment.unEvaluateNum));
                            }else{
                                myOrderModel.getData().get(0).setValue(String.valueOf(0));
                                myOrderModel.getData().get(2).setValue(String.valueOf(0));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        view.refreshFragment(dataMap);

                        // A throw from onNext would end this subscription through the error
                        // consumer below. Catching it keeps that from happening.
                        try {
                            loadUserData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure key 1 keeps its earlier value, and user data is not loaded on
                        // this pass.
                        Log.e("MyPresenter","onError(getMyOrderConfig):"+throwable.getMessage());
                    }
                });
        disposables.add(disposable_config);
    }

    //用户相关数据
    private void loadUserData() {
        if(UserUtils.getInstance().isLoggedIn()){
            Disposable disposable_my = repository.getUserProfile()
                    .doOnNext(new Consumer<MyUserProfile>() {
                        @Override
                        public void accept(MyUserProfile myUserProfile) throws Exception {
                            if (myUserProfile != null) {
                                Log.d("MyPresenter","MyUserProfile:"+myUserProfile.getUserLevelDesc());
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<MyUserProfile>() {
                        @Override
                        public void accept(MyUserProfile myUserProfile) throws Exception {
                            Log.d("MyPresenter","onNext(getUserProfile):"+myUserProfile.getUserProfile().getNickName());
                            // Key 0 is replaced and the view refreshed first. The head image is
                            // then copied into UserUtils and the IM manager.
                            dataMap.put(0, myUserProfile);

                            view.refreshFragment(dataMap);
                            UserUtils.getInstance().setUserAvatar(myUserProfile.getUserProfile().getHeadImage());
                            JZIMManager.getInstance().setAvatar(myUserProfile.getUserProfile().getHeadImage());
                        }
                    },new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e("MyPresenter","onError(getUserProfile):"+throwable.getMessage());
                            if (throwable instanceof ApiException){
                                // Only an ApiException with code -1 is treated as a failed token:
                                // the user is logged out and the view shows its dialog. Any other
                                // error is only logged.
                                if (((ApiException) throwable).getCode() == -1) {
                                    UserUtils.getInstance().logout();
                                    view.showTokenCheckFail(((ApiException) throwable).getCode(), throwable.getMessage());
                                }
                            }
                        }
                    });

            // The three requests are not chained, so their refreshes can reach the view in any
            // order. Each refresh carries whatever the map holds at that moment.
            Disposable disposable_myFeature = repository.getFeatureRedDotList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<HashMap<String, FeatureModel>>() {
                        @Override
                        public void accept(HashMap<String, FeatureModel> stringFeatureModelHashMap) throws Exception {
                            Log.d("MyPresenter","onNext(getFeatureRedDotList)");
                            dataMap.put(2, stringFeatureModelHashMap);

                            view.refreshFragment(dataMap);
                        }
                    },new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e("MyPresenter","onError(getFeatureRedDotList):"+throwable.getMessage());
                        }
                    },new Action() {
                        @Override
                        public void run() throws Exception {
                            Log.d("MyPresenter","onComplete");
                        }
                    });

            Disposable disposable_order = repository.getNoCommentOrderNum()
                    .doOnNext(new Consumer<List<Integer>>() {
                        @Override
                        public void accept(List<Integer> integers) throws Exception {
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<Integer>>() {
                        @Override
                        public void accept(List<Integer> integers) throws Exception {
                            // The first element is passed as incompleteNum and the second as
                            // unPayNum. The view writes them into order items 2 and 0. For [3, 1],
                            // item 2 shows 3 and item 0 shows 1.
                            view.showOrderUnReadNum(integers.get(0),integers.get(1));
                        }
                    },new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e("MyPresenter","onError(getNoCommentOrderNum):"+throwable.getMessage());
                        }
                    });

            // Registers all three at once so destroy() cancels them together.
            disposables.addAll(disposable_my,disposable_myFeature,disposable_order);
        }else {
            // Only key 0 is reset. Keys 1 and 2 keep their models, and the two calls below zero
            // their counts and red-dot flags in place.
            dataMap.put(0,null);

            view.refreshFragment(dataMap);
            //清空订单数量
            view.hideUnReadNum();
            //隐藏所有二级页面红点
            view.hideRedDot();
        }

    }


}
