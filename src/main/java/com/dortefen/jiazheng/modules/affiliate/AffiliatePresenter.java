/*
 * Loads the affiliate list by zipping the local database entries with the network red-dot
 * response. It merges dot state and server descriptions into each entry and hands the result to
 * the view on the main thread. The constructor registers itself with the view, start triggers
 * loadData, and destroy clears the subscriptions collected in the shared CompositeDisposable. An
 * error from either source ends the whole zip and calls showError.
 */
package com.dortefen.jiazheng.modules.affiliate;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.dortefen.jiazheng.modules.newmy.data.FeatureRedDot;
import com.dortefen.jiazheng.modules.newmy.data.RedDotModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class AffiliatePresenter implements AffiliateContract.Presenter{
    private AffiliateContract.View view;

    private AffiliateDataRepository repository;
    private String tag = getClass().getSimpleName();
    /**
     * Holds each load's subscription; clear in destroy disposes them but leaves the container
     * usable for later loads.
     */
    private CompositeDisposable disposables;

    public AffiliatePresenter(AffiliateDataRepository repository,AffiliateContract.View view) {
        this.repository = repository;
        this.view = view;
        disposables = new CompositeDisposable();
        // Done last, so the view receives a presenter whose fields are already set.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        loadData();
    }

    @Override
    public void destroy() {
        disposables.clear();
    }

    public void loadData(){
        // zip emits only once both sources have emitted; the database observable emits a single
        // list, so one list is delivered per load.
        Disposable disposable = Observable.zip(repository.getLocalModels(),repository.fetchRedDot(), new BiFunction<List<AffiliateModel>, FeatureRedDot, Pair<List<AffiliateModel>, FeatureRedDot>>() {
            @Override
            public Pair<List<AffiliateModel>, FeatureRedDot> apply(List<AffiliateModel> affiliateModels, FeatureRedDot featureRedDot) throws Exception {
                List<AffiliateModel> affiliateModelList = affiliateModels == null?new ArrayList<AffiliateModel>():affiliateModels;
                // An empty FeatureRedDot carries no list, so the next step returns the entries
                // unchanged.
                FeatureRedDot redDot = featureRedDot == null?new FeatureRedDot():featureRedDot;

                Pair<List<AffiliateModel>, FeatureRedDot> pair = new Pair<List<AffiliateModel>, FeatureRedDot>(affiliateModelList,redDot);

                return pair;
            }
        }).map(new Function<Pair<List<AffiliateModel>, FeatureRedDot>,List<AffiliateModel>>() {
            @Override
            public List<AffiliateModel> apply(Pair<List<AffiliateModel>, FeatureRedDot> pair) throws Exception {
                List<AffiliateModel> affiliateModelList = pair.first;
                FeatureRedDot redDot = pair.second;
                if (affiliateModelList == null || redDot == null || redDot.getList() == null) {
                    return  affiliateModelList;
                }

                //list of red dot
                List<RedDotModel> redDotModels = redDot.getList();

                if (affiliateModelList.size() > 0) {
                    for (AffiliateModel model: affiliateModelList) {

                        if (redDotModels != null && redDotModels.size() > 0) {
                            for (RedDotModel redModel : redDotModels) {
                                // Types are matched with equals. For a match, the dot follows the
                                // stored preference flag (1 shows it, anything else hides it), and
                                // a non-empty server description replaces the local one. For
                                // example, entry type "2" with stored flag 1 and server
                                // description "X" ends with hasRedDot true and description "X".
                                if (model.getType().equals(redModel.getType())){
                                    if (repository.getRedDotCount(redModel.getType()) == 1) {
                                        model.setHasRedDot(true);
                                    }else{
                                        model.setHasRedDot(false);
                                    }
                                    if (!TextUtils.isEmpty(redModel.getDesc())) {
                                        model.setDesc(redModel.getDesc());
                                    }
                                }
                            }
                        }
                    }
                }

                return affiliateModelList;

            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<AffiliateModel>>() {
            @Override
            public void accept(List<AffiliateModel> affiliateModels) throws Exception {
                Log.d(tag,"onNext");
                // Runs on the main thread because of the observeOn above.
                view.showAffiliateList(affiliateModels);
            }
        },new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e(tag,"onError:" + throwable.getMessage());
                // AffiliateActivity's showError does nothing, so a failed load leaves the list as
                // it was.
                view.showError();
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                Log.d(tag,"onComplete");
            }
        });

        // Tracked so that destroy can cancel an in-flight load; each start adds another
        // subscription.
        disposables.add(disposable);

    }



}
