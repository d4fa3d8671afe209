/*
 * Delivers a share's result: success JSON, or a failure reason.
 */
package com.ralsario.sharelib;

/**
 * 分享结果回调：成功时返回分享结果json，失败时返回原因（nosupport、usercancel）
 */
public interface ShareCallBack {
    void onSuccess(String msg);

    void onFailed(String msg);
}
