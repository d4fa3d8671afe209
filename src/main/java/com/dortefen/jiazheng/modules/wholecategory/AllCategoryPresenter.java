/*
 * Loads the category data through AllCategoryRepository and passes the result to the view. The
 * constructor registers this presenter with the view, so the view holds its presenter before start
 * runs. start subscribes to the repository stream and switches delivery to the Android main
 * thread, so view callbacks run on the UI thread. A failure goes to showError instead of
 * showViewpage. Each subscription is kept in one CompositeDisposable, which destroy empties to
 * cancel any request still running.
 */
package com.dortefen.jiazheng.modules.wholecategory;

import android.util.Log;

import com.dortefen.jiazheng.bean.AllCategoryBigBeans;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class AllCategoryPresenter implements AllCategoryContract.Presenter {
    private AllCategoryRepository repository;
    private AllCategoryContract.View view;
    private final CompositeDisposable disposables = new CompositeDisposable();
    public AllCategoryPresenter(AllCategoryRepository allCategoryRepository, AllCategoryContract.View view) {
        repository = allCategoryRepository;
        this.view = view;
        // Registration happens in the constructor, so the view can call start or destroy as soon
        // as construction ends.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        // The request runs on the IO scheduler set by the repository; observeOn moves the next,
        // error and complete callbacks to the main thread.
        disposables.add(repository.getCategories()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AllCategoryBigBeans>() {
                            @Override
                            public void accept(AllCategoryBigBeans allCategoryBigBeans) throws Exception {
                                view.showViewpage(allCategoryBigBeans);
                                Log.d("AllCategoryPresenter","onNext");
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                // Only one of the error or next paths ends the stream, so the view
                                // sees either data or an error for each call to start.
                                view.showError();
                                Log.e("AllCategoryPresenter","onError:" + e.getMessage());
                            }
                        },
                        new Action() {
                            @Override
                            public void run() throws Exception {
                                Log.d("AllCategoryPresenter","onComplete");
                            }
                        }));
    }

    @Override
    public void destroy() {
        // clear disposes every tracked subscription but leaves the container usable, so a later
        // start can add a new one.
        disposables.clear();
    }
}
