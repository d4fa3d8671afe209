/*
 * Callbacks the report presenter uses to show loaded reasons, a network or other failure, and a
 * successful submit.
 */
package com.dortefen.jiazheng.modules.report.view;

import com.dortefen.jiazheng.modules.report.model.bean.ReasonBean;

import java.util.List;

public interface ReportView {
    void showReason(List<ReasonBean.ReportreasonEntity> reportreasonEntityList);
    void networkError();
    void otherError(String msg);
    void submitSuccessfully();
}
