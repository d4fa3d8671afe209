/*
 * Builds the alphabetised city list from a local database cache and from the server, and emits
 * each result as CityData with the chosen city pinned first. getCityData concatenates the cached
 * stream and the remote stream. Both streams end in buildCityData, which zips one city list with
 * its letter index and prepends the current city and a "#" index entry. The remote path stores the
 * server's md5 in shared preferences and replaces the database rows, so a later call reads those
 * rows as cache and sends that md5 with its request. setCurrentCity changes which entry is pinned
 * in lists built afterwards.
 */
package com.dortefen.jiazheng.modules.nearby.logic.impl;

import android.text.TextUtils;
import android.util.Log;

import com.ralsario.lib.common.util.CommonSharePreferenceUtils;
import com.dortefen.jiazheng.application.RalsaRioApplicationLike;
import com.dortefen.jiazheng.modules.base.helper.RetrofitHelper;
import com.dortefen.jiazheng.modules.nearby.database.CityDBHelper;
import com.dortefen.jiazheng.modules.nearby.logic.CityListInteract;
import com.dortefen.jiazheng.modules.nearby.logic.model.CityData;
import com.dortefen.jiazheng.modules.nearby.logic.model.CityListModel;
import com.dortefen.jiazheng.modules.nearby.service.CityListService;
import com.dortefen.jiazheng.utils.UserUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CityListInteractImpl implements CityListInteract {

    private CityListService cityListService;
    private CityDBHelper cityDBHelper;
    /**
     * City pinned at the top of every built list. It starts as a freshly constructed bean, and
     * while its name is empty buildCityData pins the user's address city instead.
     */
    private CityListModel.DataBeanX.DataBean.CitySetBean currentCity;

    public CityListInteractImpl() {
        this.cityListService = RetrofitHelper.create2(CityListService.class);
        this.cityDBHelper = new CityDBHelper(RalsaRioApplicationLike.getContext());
        currentCity = new CityListModel.DataBeanX.DataBean.CitySetBean();
    }

    /**
     * 获取缓存数据
     */
    private Observable<List<CityListModel.DataBeanX.DataBean.CitySetBean>> getCachedCityList() {
        // The database is read when this method is called, not when the returned Observable is
        // subscribed.
        List<CityListModel.DataBeanX.DataBean.CitySetBean> data = cityDBHelper.getAllCities();

        // fromArray with one argument emits the whole list as a single item. An empty table gives
        // an empty Observable, so in getCityData the concat moves straight on to the network.
        return data.size() > 0 ? Observable.fromArray(data) : Observable.<List<CityListModel.DataBeanX.DataBean.CitySetBean>>empty();
    }

    /**
     * 获取网络数据
     */
    private Observable<CityData> fetchRemoteCityList(String md5) {
        Log.e("rxjava","remote");
        // The request, the md5 write and the database rewrite below all run on the io scheduler.
        // md5 is the value that getWebCityData read from preferences.
        return cityListService.loadCityList(md5)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<CityListModel>() {
                    @Override
                    public void accept(CityListModel cityListModel) throws Exception {
                        if (cityListModel != null && cityListModel.getData() != null){
                            // The md5 is saved before the list is parsed, so it is stored even
                            // when the response carries no cities.
                            CommonSharePreferenceUtils.putString(RalsaRioApplicationLike.getContext(), "sp_nearby_city_list", "md5", cityListModel.getData().getMd5());
                        }
                    }
                })
                .map(new Function<CityListModel, List<CityListModel.DataBeanX.DataBean.CitySetBean>>() {
                    @Override
                    public List<CityListModel.DataBeanX.DataBean.CitySetBean> apply(CityListModel cityListModel) throws Exception {
                        Log.d("lyc","cityListModel:"+cityListModel.toString());
                        List<CityListModel.DataBeanX.DataBean.CitySetBean> cityList = new ArrayList<>();
                        if (cityListModel.getData() != null){
                            Log.d("lyc","cityListModel.getData()"+cityListModel.getData().toString());
                            List<CityListModel.DataBeanX.DataBean> list = new ArrayList<>();
                            if (cityListModel.getData().getData() != null){
                                list.addAll(cityListModel.getData().getData());
                            }
                            // Flattens the groups into one list. Each group with at least one city
                            // adds a header bean (isLetter true, firstLetter set to its index)
                            // followed by its cities marked isLetter false. A group whose citySet
                            // is null or empty adds nothing. For example, A:[c1, c2] and B:[] give
                            // [A-header, c1, c2].
                            if (list != null && list.size() > 0){
                                // 加入首字母及其下的城市
                                for (int i=0; i<list.size(); i++){
                                    CityListModel.DataBeanX.DataBean.CitySetBean dataBean = new CityListModel.DataBeanX.DataBean.CitySetBean();
                                    dataBean.setFirstLetter(list.get(i).getIndex());
                                    dataBean.setLetter(true);
                                    List<CityListModel.DataBeanX.DataBean.CitySetBean> item = list.get(i).getCitySet();
                                    if (item != null && item.size() > 0){
                                        cityList.add(dataBean);
                                        for (int j=0; j<item.size(); j++){
                                            CityListModel.DataBeanX.DataBean.CitySetBean city = item.get(j);
                                            // The server's own city beans are flagged and reused,
                                            // so headers and cities share one bean type in the
                                            // list.
                                            city.setLetter(false);
                                            cityList.add(city);
                                        }
                                    }
                                }
                            }
                        }
                        return cityList;
                    }
                })
                .doOnNext(new Consumer<List<CityListModel.DataBeanX.DataBean.CitySetBean>>() {
                    @Override
                    public void accept(List<CityListModel.DataBeanX.DataBean.CitySetBean> data) throws Exception {
                        // The cache is cleared and rewritten only when the parsed list is
                        // non-empty, so an empty response leaves the previous rows in place.
                        if (data != null && data.size() > 0) {
                            cityDBHelper.clearCities();
                            cityDBHelper.saveCities(data);
                        }
                    }
                })
                .flatMap(new Function<List<CityListModel.DataBeanX.DataBean.CitySetBean>, ObservableSource<CityData>>() {
                             @Override
                             public ObservableSource<CityData> apply(List<CityListModel.DataBeanX.DataBean.CitySetBean> citySetBeanList) throws Exception {
                                 // Derives the letter index from the header beans in list order;
                                 // for example, [A-header, c1, B-header, c2] gives [A, B].
                                 Observable<List<String>> list = Observable.fromArray(citySetBeanList).map(new Function<List<CityListModel.DataBeanX.DataBean.CitySetBean>, List<String>>() {
                                     @Override
                                     public List<String> apply(List<CityListModel.DataBeanX.DataBean.CitySetBean> cityList1) throws Exception {
                                         List<String> letter = new ArrayList<>();
                                         for (CityListModel.DataBeanX.DataBean.CitySetBean city : cityList1){
                                             if (city.isLetter()){
                                                 letter.add(city.getFirstLetter());
                                             }
                                         }
                                         return letter;
                                     }
                                 });
                                 // saveCities has already been called with this list before
                                 // buildCityData prepends the pinned city to it. isLocal false
                                 // marks the result as coming from the server.
                                 return buildCityData(Observable.fromArray(citySetBeanList), list, false);
                             }
                         }
                );
    }

    /**
     * 封装Observable数据，填充CityData
     */
    private Observable<CityData> buildCityData(Observable<List<CityListModel.DataBeanX.DataBean.CitySetBean>> cities, Observable<List<String>> index, final boolean isLocal) {
        // Each input emits one list, so zip yields one CityData for the pair. If either source is
        // empty, nothing is emitted.
        return Observable.zip(cities, index, new BiFunction<List<CityListModel.DataBeanX.DataBean.CitySetBean>, List<String>, CityData>() {
            @Override
            public CityData apply(List<CityListModel.DataBeanX.DataBean.CitySetBean> cities, List<String> index) throws Exception {
                CityData cityData = new CityData();
                cityData.setLocal(isLocal);
                // 当前选择城市置顶
                if (TextUtils.isEmpty(currentCity.getName())){
                    CityListModel.DataBeanX.DataBean.CitySetBean bean = new CityListModel.DataBeanX.DataBean.CitySetBean();
                    bean.setCityid(Integer.valueOf(UserUtils.getInstance().getAddressCityId()));
                    bean.setName(UserUtils.getInstance().getAddressCityName());
                    // Inserting at index 0 changes the passed list in place rather than a copy.
                    cities.add(0, bean);
                } else {
                    cities.add(0, currentCity);
                }
                // "#" is prepended to the index just as the pinned city is prepended to the rows,
                // so [A, B] becomes [#, A, B].
                index.add(0, "#");
                cityData.setCitySetBeanList(cities);
                cityData.setLetterList(index);
                return cityData;
            }
        });
    }

    /**
     * 获取缓存的CityData
     */
    public Observable<CityData> getLocationCityData() {
        Log.e("rxjava","location");
        // The database is read twice: once here to build the letter index, and again inside
        // flatMap for the rows passed to buildCityData. An empty table on this first read emits
        // nothing, so no CityData is built.
        return getCachedCityList().map(new Function<List<CityListModel.DataBeanX.DataBean.CitySetBean>, List<String>>() {
            @Override
            public List<String> apply(List<CityListModel.DataBeanX.DataBean.CitySetBean> cities) throws Exception {
                List<String> letter = new ArrayList<>();
                for (CityListModel.DataBeanX.DataBean.CitySetBean city : cities){
                    if (city.isLetter()){
                        letter.add(city.getFirstLetter());
                    }
                }
                return letter;
            }
        }).flatMap(new Function<List<String>, ObservableSource<CityData>>() {
            @Override
            public ObservableSource<CityData> apply(List<String> index) throws Exception {
                // isLocal true marks the result as coming from the cache.
                return buildCityData(getCachedCityList(), Observable.fromArray(index), true);
            }
        });
    }

    public Observable<CityData> getWebCityData() {
        Log.e("rxjava","web");
        // The md5 saved by an earlier fetchRemoteCityList is read when this method is called, not
        // on subscription.
        String md5 = CommonSharePreferenceUtils.getString(RalsaRioApplicationLike.getContext(), "sp_nearby_city_list", "md5", "");
        return fetchRemoteCityList(md5);
    }

    @Override
    public Observable<CityData> getCityData() {
        // The cache comes first, then the network. concat subscribes to the remote request only
        // after the cached stream completes, so one subscription can deliver two CityData, cached
        // first and then fresh.
        return Observable.concat(getLocationCityData(), getWebCityData())
                .filter(new Predicate<CityData>() {
                    @Override
                    public boolean test(CityData cityData) throws Exception {
                        // The size must be greater than 1 because buildCityData always prepends
                        // the pinned city. A list of size 1 holds no cached or server cities and
                        // is dropped, for example after an empty remote response.
                        return (cityData.getCitySetBeanList()) != null && (cityData.getCitySetBeanList().size() > 1);
                    }
                });
    }

    @Override
    public void setCurrentCity(CityListModel.DataBeanX.DataBean.CitySetBean currentCity) {
        // Null is ignored and the previous choice is kept. The new city is read by any later run
        // of buildCityData's zip function, including runs within a subscription already in
        // progress.
        if (currentCity != null){
            this.currentCity = currentCity;
        }
    }
}
