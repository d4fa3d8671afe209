/*
 * start reads the reasons for the user's address city from the database helper and gives the view
 * a list that is never null. submitReport sends the report on the io scheduler and handles the
 * answer on the main thread. It reads the raw body as JSON rather than through a bean. Each way
 * the request can end leads to one of three view calls: submitSuccessfully, otherError or
 * networkError.
 */
package com.dortefen.jiazheng.modules.report.presenter;

import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.modules.base.helper.RetrofitHelper;
import com.dortefen.jiazheng.modules.report.model.bean.ReasonBean;
import com.dortefen.jiazheng.modules.report.service.ReportService;
import com.dortefen.jiazheng.modules.report.view.ReportView;
import com.dortefen.jiazheng.utils.UserUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * Offers the report reasons of the city's config (kept by the config center in the database) and
 * sends the chosen one through ReportService. The answer is the service's envelope
 * {code, codeMsg}: code 0 is a sent report; another code is a refusal with its message; a failed
 * connection is a network error.
 */
public class ReportPresenterIml implements ReportPresenter {

    private ReportView view;

    public ReportPresenterIml(ReportView view) {
        this.view = view;
    }

    @Override
    public void start() {
        List<ReasonBean.ReportreasonEntity> reasons = RalsaRioApplicationBs.getInstance().getDatabaseUtil()
                .getReportReasons(UserUtils.getInstance().getAddressCityId());
        // An empty list stands in for null, so the view can show the reasons without a null check.
        view.showReason(reasons == null ? new ArrayList<ReasonBean.ReportreasonEntity>() : reasons);
    }

    @Override
    public void submitReport(long uid, String reportContent, long productId, long customId) {
        RetrofitHelper.create2(ReportService.class)
                .submitReport(uid, reportContent, productId, customId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        try {
                            // A body that is not JSON, or that has no integer "code", throws here
                            // and ends in otherError with the exception's message, which can be
                            // null.
                            JSONObject answer = new JSONObject(body.string());
                            if (answer.getInt("code") == 0) {
                                view.submitSuccessfully();
                            } else {
                                // optString gives an empty string when the answer has no codeMsg,
                                // so the view may get an empty message.
                                view.otherError(answer.optString("codeMsg"));
                            }
                        } catch (Exception e) {
                            view.otherError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An IOException is taken as a failed connection. Any other failure goes
                        // to otherError with its message, which can be null.
                        if (e instanceof IOException) {
                            view.networkError();
                        } else {
                            view.otherError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
