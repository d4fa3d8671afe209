package com.dortefen.android.lib.commons;

/**
 * 通过 SharedPreferencesProvider 读写的持久化：记下 provider 的 authority
 */
public class SharePersistentUtils {

    private static String sAuthority = LibConstant.PreferencesCP.AUTHORITY;

    /**
     * Takes the authority under which the app's manifest declares SharedPreferencesProvider.
     */
    public static void init(String authority) {
        sAuthority = authority;
    }
}
