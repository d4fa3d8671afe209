/*
 * Drives the address screen by turning each view request into a repository call and each outcome
 * into one showSuccess or showError call on the view. Add, update and delete share one pattern: a
 * server code of 0 counts as success, and any other code shows the server's message. The list call
 * has no code to check and instead looks at whether any address came back. Every subscription goes
 * into one shared container that destroy clears. The constructor registers the presenter with the
 * view, so building it is all the wiring needed.
 */
package com.dortefen.jiazheng.modules.address.addresslist.presenter;

import android.util.Log;

import com.dortefen.jiazheng.modules.address.addresslist.AddressManageContract;
import com.dortefen.jiazheng.modules.address.addresslist.AddressRepository;
import com.dortefen.jiazheng.modules.address.addresslist.data.AddressManageListBean;
import com.dortefen.jiazheng.modules.base.HttpResult;
import com.dortefen.jiazheng.modules.base.helper.ApiException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

/**
 * Presenter for the address screen. Each request delivers its result to the view on the Android
 * main thread, and failures reach the view as error messages.
 */
public class AddressManagePresenter implements AddressManageContract.Presenter {

    private AddressRepository repository;
    private AddressManageContract.View view;
    /**
     * Collects every live request so destroy can cancel them together. Clear, unlike dispose,
     * leaves the container usable, so requests made after destroy still run.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public AddressManagePresenter(AddressRepository repository, AddressManageContract.View view){
        this.repository = repository;
        this.view = view;
        // The fields are assigned before this call, so the view may call back into the presenter
        // straight away.
        this.view.setPresenter(this);
    }

    /**
     * Does nothing; the list is fetched only when loadAddressList is called.
     */
    @Override
    public void start() {

    }

    @Override
    public void addAddress(HashMap<String, String> params) {
        // The params map goes to the repository unchanged. On success the code handed to the view
        // is result.code, which on that branch is always 0.
        disposables.add(repository.addAddress(params).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<HttpResult<String>>() {
                            @Override
                            public void accept(HttpResult<String> result) throws Exception {
                                // Only code 0 counts as success; any other code shows codeMsg as
                                // an error, even if that message is empty.
                                if (result.code == 0) {
                                    // 提交成功
                                        view.showSuccess("提交成功", result.code);
                                } else {
                                    view.showError(result.codeMsg);
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Any other Throwable, such as a network error, is shown as a
                                // generic error.
                                if (throwable instanceof ApiException) {
                                    // Shows the message the ApiException holds in place of the
                                    // generic text.
                                    view.showError(((ApiException) throwable).getCodeMsg());
                                } else {
                                    view.showError("请求失败");
                                }
                            }
                        },
                        new Action() {
                            @Override
                            public void run() throws Exception {
                                // Completion is only logged and never reaches the view, so a
                                // stream that completes without emitting leaves the view
                                // untouched.
                                Log.d("AddressManagePresenter", "onComplete");
                            }
                        }
                ));
    }

    @Override
    public void loadAddressList() {
        // Unlike the other three calls, the repository hands back the list bean itself rather than
        // an HttpResult, so success is judged by the list's size instead of a code.
        disposables.add(repository.getAddressList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<AddressManageListBean>() {
                            @Override
                            public void accept(AddressManageListBean result) throws Exception {
                                // An empty list goes to showError with a no-address message, so
                                // the view gets showSuccess only when at least one address exists;
                                // with one address, size 1 > 0 takes the success branch.
                                if(result.getList().size()>0) {
                                    view.showSuccess(result);
                                }else{
                                    view.showError("无地址");
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (throwable instanceof ApiException) {
                                    view.showError(((ApiException) throwable).getCodeMsg());
                                } else {
                                    // Non-API failures here use a list-specific message instead of
                                    // the generic one used by the other calls.
                                    view.showError("获取列表失败");
                                }
                            }
                        },
                        new Action() {
                            @Override
                            public void run() throws Exception {
                                Log.d("AddressManagePresenter", "onComplete");
                            }
                        }
                ));
    }

    @Override
    public void deleteAddress(HashMap<String, String> params) {
        // Same flow as addAddress, except the success call passes the fixed value 101 instead of
        // result.code. The view therefore receives 101 after a delete and 0 after an add or
        // update.
        disposables.add(repository.deleteAddress(params).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<HttpResult<String>>() {
                            @Override
                            public void accept(HttpResult<String> result) throws Exception {
                                if (result.code == 0) {
                                    // 提交成功
                                    view.showSuccess("提交成功", 101);
                                } else {
                                    view.showError(result.codeMsg);
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (throwable instanceof ApiException) {
                                    view.showError(((ApiException) throwable).getCodeMsg());
                                } else {
                                    view.showError("请求失败");
                                }
                            }
                        },
                        new Action() {
                            @Override
                            public void run() throws Exception {
                                Log.d("AddressManagePresenter", "onComplete");
                            }
                        }
                ));
    }

    @Override
    public void updateAddress(HashMap<String, String> params) {
        // Identical to addAddress apart from the repository method; both report success to the
        // view with code 0.
        disposables.add(repository.updateAddress(params).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<HttpResult<String>>() {
                            @Override
                            public void accept(HttpResult<String> result) throws Exception {
                                if (result.code == 0) {
                                    // 提交成功
                                    view.showSuccess("提交成功", result.code);
                                } else {
                                    view.showError(result.codeMsg);
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (throwable instanceof ApiException) {
                                    view.showError(((ApiException) throwable).getCodeMsg());
                                } else {
                                    view.showError("请求失败");
                                }
                            }
                        },
                        new Action() {
                            @Override
                            public void run() throws Exception {
                                Log.d("AddressManagePresenter", "onComplete");
                            }
                        }
                ));
    }

    @Override
    public void destroy() {
        // Cancels every pending request so none of the callbacks above reaches the view
        // afterwards; the container itself stays open for new requests.
        disposables.clear();
    }
}
