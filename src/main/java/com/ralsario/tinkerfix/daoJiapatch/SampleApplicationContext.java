package com.ralsario.tinkerfix.daoJiapatch;

import android.app.Application;
import android.content.Context;

/**
 * The application and its context, set by the Tinker delegate before Tinker is installed, for code
 * that runs before the application's onCreate.
 */
public class SampleApplicationContext {
    public static Application application = null;
    public static Context context = null;
}
