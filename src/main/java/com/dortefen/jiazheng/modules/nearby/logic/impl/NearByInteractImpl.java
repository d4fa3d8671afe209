/*
 * Loads service categories and service lists for a city from the server through NearByService.
 * getAllCategory first emits a category model cached in shared preferences, then the remote one,
 * whose request carries the stored md5. When that md5 has changed, it prepends an all-types entry
 * and caches the model again. getServiceList builds a query map from the city, type ids, paging
 * and the user's coordinates, then sets display flags on each returned service from its tag
 * descriptions.
 */
package com.dortefen.jiazheng.modules.nearby.logic.impl;

import android.text.TextUtils;
import android.util.Log;

import com.ralsario.lib.common.util.CommonSharePreferenceUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.application.RalsaRioApplicationLike;
import com.dortefen.jiazheng.modules.base.helper.RetrofitHelper;
import com.dortefen.jiazheng.modules.nearby.logic.NearByInteract;
import com.dortefen.jiazheng.modules.nearby.logic.model.CategoryModel;
import com.dortefen.jiazheng.modules.nearby.logic.model.ServiceListModel;
import com.dortefen.jiazheng.modules.nearby.service.NearByService;
import com.dortefen.jiazheng.utils.UserUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NearByInteractImpl implements NearByInteract {

    private NearByService nearByService;

    public NearByInteractImpl(){
        this.nearByService = RetrofitHelper.create2(NearByService.class);
    }

    @Override
    public Observable<CategoryModel> getAllCategory(final String cityId) {
        // Both the md5 and the cached model are keyed by cityId and are read when this method is
        // called, not on subscription.
        final String md5 = CommonSharePreferenceUtils.getString(RalsaRioApplicationLike.getContext(), "sp_category_md5", cityId, "");
        final CategoryModel object = CommonSharePreferenceUtils.getObject(RalsaRioApplicationLike.getContext(), "sp_all_category", "CategoryModel_" + cityId, CategoryModel.class);
        // Without a cached model the local part stays empty, and concat goes straight to the
        // network.
        Observable<CategoryModel> local = Observable.empty();
        if (object != null){
            local = Observable.just(object);
        }
        Log.d("lyc", "getAllCategoryFromDataSource----cityID:"+cityId+"md5:"+md5);
        // concat subscribes to the network request only after the local item has been emitted. The
        // request runs on the io scheduler, where doOnNext also writes the preferences.
        Observable<CategoryModel> result = Observable.concat(local, nearByService.loadCategoryTypes(cityId, md5).subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<CategoryModel>() {
                    @Override
                    public void accept(CategoryModel categoryModel) throws Exception {
                        if (categoryModel != null && categoryModel.getData() != null){
                            Log.d("lyc", "getAllCategoryFromDataSource--doOnNextcityID:"+cityId+"md5:"+md5);

                            // The new md5 is stored whenever the response has data. This happens
                            // before the comparison below, which uses the md5 captured when the
                            // method was called.
                            CommonSharePreferenceUtils.putString(RalsaRioApplicationLike.getContext(), "sp_category_md5", cityId, categoryModel.getData().getMd5());
                            // Only a changed md5 adds the all-types entry and caches the model.
                            // When it matches, the response is emitted without that entry and the
                            // cached model stays as it was.
                            if (categoryModel.getData() != null && !categoryModel.getData().getMd5().equals(md5)){
                                List<CategoryModel.DataBeanX.DataBean> list = categoryModel.getData().getData();
                                Log.d("lyc", "getAllCategoryFromDataSource--doOnNextlist"+list+list.size());
                                // The all-types entry gets the localised title and an empty type
                                // list, and is inserted at index 0. The model saved below and the
                                // one emitted both start with it.
                                CategoryModel.DataBeanX.DataBean dataBean = new CategoryModel.DataBeanX.DataBean();
                                dataBean.setTitle(RalsaRioApplicationLike.context.getString(R.string.nearby_service_list_all_type));
                                dataBean.setTypeList(new ArrayList<>());
                                list.add(0, dataBean);

                                CommonSharePreferenceUtils.setObject(RalsaRioApplicationLike.getContext(), "sp_all_category", "CategoryModel_" + cityId, categoryModel);
                            }
                        }
                    }
                }));
        // Drops models whose data is null, whether they came from the cache or from the server.
        return result.filter(new Predicate<CategoryModel>() {
            @Override
            public boolean test(CategoryModel categoryModel) throws Exception {
                return categoryModel.getData() != null;
            }
        });
    }

    @Override
    public Observable<ServiceListModel> getServiceList(String cityid, List<Integer> typelist, String page, String size) {
        Log.d("lyc", "getServiceListFromRemote----cityid:"+cityid+"pageNum:"+page+"pageSize:"+size);
        // The keys are cityid, typelist, page and size, plus lat and lng when present. A null or
        // empty type list leaves out typelist entirely.
        HashMap<String, Object> params = new HashMap<>();
        params.put("cityid", cityid);
        if (typelist != null && typelist.size() > 0){
            StringBuffer sb = new StringBuffer();
            for(Integer type : typelist){
                sb.append(String.valueOf(type));
                sb.append(",");
            }
            // The loop leaves a trailing comma, which substring removes: [3, 7] gives "3,7," and
            // then "3,7".
            String types = sb.toString();
            types = types.substring(0, types.length()-1);
            Log.d("lyc", "getServiceListFromRemote----typelist:"+types);
            params.put("typelist", types);
        }
        params.put("page", page);
        params.put("size", size);
        // Coordinates come from UserUtils and are sent only when non-empty. Longitude goes under
        // the key lng.
        String lat = UserUtils.getInstance().getGdLat();
        String lon = UserUtils.getInstance().getLon();
        if (!TextUtils.isEmpty(lat)){
            params.put("lat", lat);
        }
        if (!TextUtils.isEmpty(lon)){
            params.put("lng", lon);
        }
        return nearByService.loadServiceList(params).subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<ServiceListModel>() {
                    @Override
                    public void accept(ServiceListModel serviceListModel) throws Exception {
                        // Runs on the io scheduler before the subscriber sees the model, and
                        // changes its beans in place. Null or empty service and tag lists are
                        // skipped.
                        if (serviceListModel != null && serviceListModel.getData() != null){
                            List<ServiceListModel.DataBeanX.DataBean> dataBeanList = serviceListModel.getData().getData();
                            if (dataBeanList != null && dataBeanList.size() > 0){
                                for (ServiceListModel.DataBeanX.DataBean dataBean : dataBeanList){
                                    List<ServiceListModel.DataBeanX.DataBean.TagListBean> tagList = dataBean.getTagList();
                                    if (tagList != null && tagList.size() > 0){
                                        for (ServiceListModel.DataBeanX.DataBean.TagListBean tag : tagList){
                                            // Each tag's desc is compared with four localised
                                            // strings, and every match sets its flag, so several
                                            // flags can apply to one service. For the sesame
                                            // credit tag the tag's type is copied, so the last
                                            // matching tag wins.
                                            if (tag.getDesc().equals(RalsaRioApplicationLike.getContext().getString(R.string.nearby_service_list_real_name))){
                                                dataBean.setShowRealName(true);
                                            }
                                            if (tag.getDesc().equals(RalsaRioApplicationLike.getContext().getString(R.string.nearby_service_list_sesame_credit))){
                                                dataBean.setSesameCredit(tag.getType());
                                                dataBean.setShowSesameCredit(true);
                                            }
                                            if (tag.getDesc().equals(RalsaRioApplicationLike.getContext().getString(R.string.nearby_service_list_safe_enough))){
                                                dataBean.setShowSafeEnough(true);
                                            }
                                            if (tag.getDesc().equals(RalsaRioApplicationLike.getContext().getString(R.string.nearby_service_list_qualification_certification))){
                                                dataBean.setShowQualificationCertification(true);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }
}
