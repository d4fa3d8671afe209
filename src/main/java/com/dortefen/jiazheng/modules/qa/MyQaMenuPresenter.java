/*
 * Loads help-centre question data in two steps. It first shows the cached copy read from the local
 * database table "qa", then asks the repository for fresh data using the cached checksum and shows
 * any non-empty result. Every subscription goes into one CompositeDisposable, so destroy() cancels
 * pending work. Results are delivered on the Android main thread before the view is touched.
 */
package com.dortefen.jiazheng.modules.qa;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.modules.base.helper.ApiException;
import com.dortefen.jiazheng.modules.qa.beans.MyQamDate;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;
import java.util.List;

public class MyQaMenuPresenter implements MyQaMenuContract.Presenter {
    private QaRepository repository;
    private MyQaMenuContract.View view;
    private CompositeDisposable disposables;

    public MyQaMenuPresenter(QaRepository repository, MyQaMenuContract.View view) {
        this.repository = repository;
        this.view = view;
        disposables = new CompositeDisposable();
        // Registers itself with the view, which is how the view gets its presenter; callers can
        // ignore the constructed object.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        // 先展示缓存数据，再带上缓存的cachesum请求最新数据
        disposables.add(RalsaRioApplicationBs.getInstance().getDatabaseUtil().getTableVersion("qa")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> cache) throws Exception {
                        Type type = new TypeToken<MyQamDate>() {
                        }.getType();
                        try {
                            Gson gson = new Gson();
                            // Index 0 of the cached list holds the JSON of the question data, and
                            // index 1 holds its checksum.
                            MyQamDate myQamDate = gson.fromJson(cache.get(0), type);
                            view.showAllData(myQamDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // This runs in finally, so the network fetch happens even when the
                            // cached JSON fails to parse.
                            fetchQas(cache.get(1));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // When the cache cannot be read, the fetch is sent with an empty checksum.
                        fetchQas("");
                    }
                }));
    }

    private void fetchQas(String cachesum) {
        Disposable disposable = repository.fetchQas(cachesum)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // An empty data string leaves the current display as it is.
                        if (!StringUtils.isEmpty(s)) {
                            Type type = new TypeToken<MyQamDate>() {
                            }.getType();
                            Gson gson = new Gson();
                            MyQamDate myQamDatelist = gson.fromJson(s, type);
                            view.showAllData(myQamDatelist);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof ApiException) {
                            int errorCode = ((ApiException) throwable).getCode();
                            //异常处理
                            switch (errorCode) {
                                // Only API errors with code -1 reach the view; other codes and
                                // non-API failures are dropped.
                                case -1:
                                    view.showError(throwable.getMessage());
                                    break;
                            }
                        }

                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void destroy() {
        // clear() disposes every pending subscription but leaves the container usable for later
        // adds.
        disposables.clear();
    }
}
