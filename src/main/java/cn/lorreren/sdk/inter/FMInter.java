package cn.lorreren.sdk.inter;

import android.content.Context;

/**
 * Implementation behind FMAgent. FMAgent calls only init and onEvent.
 */
public interface FMInter {
    void init(Context context, boolean isEnvTest);
    String onEvent(Context context);
    void error(boolean isEnvTest);
    void info(boolean isEnvTest);
    void debug(boolean isEnvTest);
}
