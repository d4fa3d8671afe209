package com.dortefen.jiazheng.modules.report.presenter;

/**
 * What the report screen asks of its presenter: the reasons to offer, and sending the chosen one.
 */
public interface ReportPresenter {
    void start();

    void submitReport(long uid, String reportContent, long productId, long customId);
}
