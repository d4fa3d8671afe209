package com.ralsario.tinkerfix.daoJiapatch;

/**
 * Hands what Tinker reports about a received patch to the one Reporter set (the patch presenter):
 * codes and messages along the way, and the final result of applying a patch (0 success, 1
 * failure).
 */
public class RalsaRioTinkerReport {

    public interface Reporter {
        void onReport(int date);

        void onReport(String result);

        void onResultReport(int date);

        void onResultReport(String result);
    }

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILURE = 1;

    private static Reporter reporter = null;

    public void setReporter(Reporter reporter) {
        RalsaRioTinkerReport.reporter = reporter;
    }

    public static void onReport(int code) {
        if (reporter != null) {
            reporter.onReport(code);
        }
    }

    public static void onReport(String message) {
        if (reporter != null) {
            reporter.onReport(message);
        }
    }

    public static void onResultReport(boolean success) {
        if (reporter != null) {
            reporter.onResultReport(success ? RESULT_SUCCESS : RESULT_FAILURE);
        }
    }
}
