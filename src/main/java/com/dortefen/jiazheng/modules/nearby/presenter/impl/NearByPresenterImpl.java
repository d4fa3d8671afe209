/*
 * Presenter for the nearby list that pulls categories and service pages through a
 * NearByInteractImpl it creates itself, and reports them to a NearByView. Each load method builds
 * an observer, moves delivery to the Android main thread and subscribes. Only loadServiceList
 * drives the progress indicator: visible before the request, error on failure, gone on completion.
 * loadMoreServices sends the same getServiceList request but hands the result to the view
 * unchecked.
 */
package com.dortefen.jiazheng.modules.nearby.presenter.impl;

import com.dortefen.jiazheng.modules.nearby.logic.NearByInteract;
import com.dortefen.jiazheng.modules.nearby.logic.impl.NearByInteractImpl;
import com.dortefen.jiazheng.modules.nearby.logic.model.CategoryModel;
import com.dortefen.jiazheng.modules.nearby.logic.model.ServiceListModel;
import com.dortefen.jiazheng.modules.nearby.presenter.NearByPresenter;
import com.dortefen.jiazheng.modules.nearby.view.NearByView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class NearByPresenterImpl implements NearByPresenter {

    private NearByView nearByView;
    private NearByInteract nearByInteract;

    public NearByPresenterImpl(NearByView nearByView) {
        this.nearByView = nearByView;
        nearByInteract = new NearByInteractImpl();
    }

    @Override
    public void loadCategories(String cityId) {
        Observer observer = new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                applyCategories((CategoryModel) o);
            }

            public void applyCategories(final CategoryModel categoryModel) {
                nearByView.setAllCategoryData(categoryModel);
            }

            @Override
            public void onError(Throwable e) {
                // Category failures are reported through the same progress-error callback that
                // service loading uses.
                nearByView.setLoadingProgressError();
            }

            @Override
            public void onComplete() {

            }
        };
        nearByInteract.getAllCategory(cityId).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    @Override
    public void loadServiceList(String cityId, List<Integer> categoryId, String latitude, String longiude) {
        // Shown before subscribing, so the indicator is up while the request runs; onComplete or
        // onError later replace it.
        nearByView.setLoadingProgressVisible();
        Observer observer = new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                applyServiceList((ServiceListModel) o);
            }

            public void applyServiceList(final ServiceListModel serviceListModel) {
                // A null model is dropped without touching the view, which leaves the progress
                // state to onComplete.
                if (serviceListModel == null) return;
                // Only code 0 with a data wrapper reaches the view. For example, code 0 with three
                // inner items refreshes the list, and code 0 with an empty inner list shows the
                // empty view. A null inner list, or any code other than 0, leaves the view
                // unchanged.
                if (serviceListModel.getCode() == 0 && serviceListModel.getData() != null) {
                    if (serviceListModel.getData().getData() != null) {
                        if (serviceListModel.getData().getData().size() > 0) {
                            nearByView.refreshServiceListData(serviceListModel);
                        } else {
                            nearByView.showEmptyView();
                        }
                    }
                } else if (serviceListModel.getCode() == 1) {

                }
            }

            @Override
            public void onError(Throwable e) {
                // RxJava does not call onComplete after an error, so the indicator stays in its
                // error state instead of being hidden.
                nearByView.setLoadingProgressError();
            }

            @Override
            public void onComplete() {
                nearByView.setLoadingProgressGone();
            }
        };
        nearByInteract.getServiceList(cityId, categoryId, latitude, longiude).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    @Override
    public void loadMoreServices(String cityId, List<Integer> categoryId, String latitude, String longiude) {
        Observer observer = new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                applyMoreServices((ServiceListModel) o);
            }

            public void applyMoreServices(ServiceListModel serviceListModel) {
                // There is no null or code check here, unlike applyServiceList, so the view
                // receives the model exactly as returned.
                nearByView.addLoadMoreServiceListData(serviceListModel);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
        nearByInteract.getServiceList(cityId, categoryId, latitude, longiude).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

}
