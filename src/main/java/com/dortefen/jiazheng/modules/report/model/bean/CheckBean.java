package com.dortefen.jiazheng.modules.report.model.bean;

/**
 * One report reason as the report list shows it: its text and whether the user has checked it.
 */
public class CheckBean {

    private ReasonBean.ReportreasonEntity reason;
    private boolean checked;

    public CheckBean(ReasonBean.ReportreasonEntity reason) {
        this.reason = reason;
    }

    /** The reason's text, which a report sends as its content. */
    public String getContent() {
        return reason == null ? null : reason.getContent();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
