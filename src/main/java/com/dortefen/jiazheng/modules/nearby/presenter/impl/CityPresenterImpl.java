/*
 * Presenter that fetches city data through a CityListInteractImpl it creates itself and pushes
 * each result into a CityListView. loadCities subscribes to the interactor's observable and moves
 * delivery to the Android main thread, so the view callbacks run where views may be touched.
 * selectCity forwards a chosen entry back to the same interactor.
 */
package com.dortefen.jiazheng.modules.nearby.presenter.impl;

import com.dortefen.jiazheng.modules.nearby.logic.CityListInteract;
import com.dortefen.jiazheng.modules.nearby.logic.impl.CityListInteractImpl;
import com.dortefen.jiazheng.modules.nearby.logic.model.CityData;
import com.dortefen.jiazheng.modules.nearby.logic.model.CityListModel;
import com.dortefen.jiazheng.modules.nearby.presenter.CityPresenter;
import com.dortefen.jiazheng.modules.nearby.view.CityListView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class CityPresenterImpl implements CityPresenter {

    private CityListView cityListView;
    private CityListInteract cityListInteract;

    public CityPresenterImpl(CityListView cityListView) {
        this.cityListView = cityListView;
        cityListInteract = new CityListInteractImpl();
    }

    @Override
    public void loadCities() {
        Observer observer = new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                // The raw Observer receives Object, so this cast depends on getCityData emitting
                // CityData items.
                applyCityData((CityData) o);
            }

            public void applyCityData(final CityData cityListModel) {
                // Refresh comes before stopLoading, so the loading state ends only after the list
                // has been handed to the view.
                cityListView.refreshCityList(cityListModel);
                cityListView.stopLoading();
            }

            @Override
            public void onError(Throwable e) {
                cityListView.showLoadErrorFromLocal();
            }

            @Override
            public void onComplete() {

            }
        };
        cityListInteract.getCityData().observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    @Override
    public void selectCity(CityListModel.DataBeanX.DataBean.CitySetBean citySetBean) {
        // A null selection is ignored rather than passed to the interactor.
        if (citySetBean == null) return;
        cityListInteract.setCurrentCity(citySetBean);
    }
}
