/*
 * Shows a screen of buttons that each deliberately raise a different kind of failure, for checking
 * how crashes are captured, including by Bugly's CrashReport. onCreate inflates the layout and
 * registers this activity as the click listener for the buttons, and onClick dispatches on the
 * view id. The failures range from plain exceptions on the main thread to ones thrown on worker
 * threads and inside RxJava pipelines, where they reach a thread's uncaught-exception handler or
 * RxJava's global error handler rather than this code.
 */
package com.dortefen.jiazheng.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.GsonBuilder;
import com.tencent.bugly.crashreport.CrashReport;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.modules.base.helper.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class BugActivity extends Activity implements View.OnClickListener {
    /**
     * This field is never assigned, so it stays null for the cases that dereference it.
     */
    private ImageView imageView = null;
    private AnimationDrawable animationDrawable;
    /**
     * Double-brace initialisation creates an anonymous ArrayList subclass holding 1 and 2, so
     * size() is 2.
     */
    private ArrayList<Integer> integers = new ArrayList<Integer>() {{
        add(1);
        add(2);
    }};
    private int divisor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bug_list);

        bindClickListeners();

    }

    private void bindClickListeners() {

        findViewById(R.id.button).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
        findViewById(R.id.button3).setOnClickListener(this);
        findViewById(R.id.button4).setOnClickListener(this);
        findViewById(R.id.button5).setOnClickListener(this);
        findViewById(R.id.button6).setOnClickListener(this);
        findViewById(R.id.button7).setOnClickListener(this);
        findViewById(R.id.button8).setOnClickListener(this);
        findViewById(R.id.button9).setOnClickListener(this);
        findViewById(R.id.button10).setOnClickListener(this);
        findViewById(R.id.button11).setOnClickListener(this);
        findViewById(R.id.button12).setOnClickListener(this);
        findViewById(R.id.button13).setOnClickListener(this);
        findViewById(R.id.button14).setOnClickListener(this);
        findViewById(R.id.button15).setOnClickListener(this);
        findViewById(R.id.button16).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button: //空指针
                // Because imageView is null, this throws NullPointerException on the main thread.
                imageView.getId();
                break;
            case R.id.button2: //类型转换异常
                // Throws ClassCastException unless the button's background drawable is an
                // AnimationDrawable.
                animationDrawable = (AnimationDrawable) findViewById(R.id.button2).getBackground();

                break;
            case R.id.button3://数组越界
                // The valid indices are 0 and 1, so get(2) throws IndexOutOfBoundsException.
                integers.get(integers.size());

                break;
            case R.id.button4: //除以0
                divisor = 0;
                // Integer division by zero throws ArithmeticException at run time.
                int dividend = 11 / divisor;
                break;
            case R.id.button5: //子线程空指针
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // This is the same null dereference as the first case, but on a plain
                        // thread, so it goes to that thread's uncaught-exception handler instead
                        // of the click call stack.
                        imageView.getId();
                    }
                }).start();
                break;
            case R.id.button7: //子线程操作UI
                // Both subscribeOn and observeOn use the io scheduler, so the consumer changes the
                // button from a background thread rather than from the main thread that owns the
                // views.
                Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                        e.onNext(0);
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Exception {
                                findViewById(R.id.button7).setBackgroundResource(R.color.colorAccent);

                            }
                        });
                break;
            case R.id.button10://rxjava 异常崩溃

                Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                        // Because this is thrown inside subscribe, RxJava turns it into an onError
                        // signal, which is delivered to the second consumer below.
                        throw new ApiException(0, "hahaha");
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Exception {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Rethrowing from the error consumer leaves nowhere downstream to
                                // deliver the exception, so RxJava hands it to its global handler,
                                // RxJavaPlugins.onError.
                                if (throwable instanceof ApiException) {
                                    throw new ApiException(0, "hahaha");
                                }
                            }
                        });


                break;
            case R.id.button11://java 崩溃测试
                // This call and the next two let the Bugly SDK raise its built-in Java, native and
                // ANR test failures, each of which reaches a different capture path.
                CrashReport.testJavaCrash();
                break;
            case R.id.button12://nativie 崩溃测试
                CrashReport.testNativeCrash();
                break;
            case R.id.button13://ANR 测试
                CrashReport.testANRCrash();
                break;
            case R.id.button14://子线程抛出异常
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Gson maps the JSON code field, 0, onto CommonBean, so the check below is
                        // true and the exception is thrown.
                        CommonBean commonBean = new GsonBuilder().setPrettyPrinting().serializeNulls().create().fromJson("{\"code\":0,\"message\":\"错误\"}", CommonBean.class);
                        if(commonBean.getCode()==0){
                            // ApiException is thrown from run() without a throws clause, so it
                            // must be unchecked, and it ends the thread through its
                            // uncaught-exception handler.
                            throw new ApiException(0,"测试");
                        }

                    }
                }).start();
                break;
            case R.id.button15: //用 Application Context 弹出 Dialog
                // An application context has no window token, so show() fails with WindowManager's
                // BadTokenException.
                Dialog dialog = new Dialog(getApplicationContext());
                dialog.show();
                break;
            case R.id.button16://rxjava map null
                Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                        e.onNext(0);
                    }
                }).subscribeOn(Schedulers.io())
                        .map(new Function<Integer, Integer>() {
                            @Override
                            public Integer apply(Integer result) throws Exception {
                                // RxJava 2 rejects a null from a mapper by sending a
                                // NullPointerException as onError. Because subscribe is given only
                                // an onNext consumer, that error goes to RxJavaPlugins.onError as
                                // an OnErrorNotImplementedException.
                                return null;
                            }
                        }).observeOn(Schedulers.io())
                        .subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Exception {

                            }
                        });

                break;
        }
    }

}
