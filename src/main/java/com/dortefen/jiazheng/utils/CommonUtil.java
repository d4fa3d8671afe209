package com.dortefen.jiazheng.utils;

import android.content.Context;
import android.text.TextUtils;

public class CommonUtil {
    private static final String DEFTYPE_STRING = "string";

    private static final String DEFTYPE_DRAWABLE = "drawable";

    /**
     * Common function to get a resource ID. You should be sure of the type of
     * resource that you are looking for.
     * 
     * @param resName
     *            - The resource name.
     * @param resType
     *            - The type of resource.
     * @param ctx
     *            - The context.
     * @return The resource ID.
     */
    public static int getResourceId(String resName, String resType,
            Context ctx) {
        // An empty or null name returns -1 without a lookup. A name that is not found returns 0
        // from getIdentifier, so callers must treat both as missing.
        if (TextUtils.isEmpty(resName)) {
                return -1;
            }
            
            // The lookup runs only in this application's own package, so resources from other
            // packages are not found.
            return ctx.getResources().getIdentifier(resName, resType,
                    ctx.getPackageName());
    }

    /**
     * Use this function the get a string ID by name.
     * 
     * @param name
     *            - Resource name.
     * @param ctx
     *            - The context
     * @return The string ID
     */
    public static int getStringByName(String name, Context ctx) {
        return getResourceId(name, DEFTYPE_STRING, ctx);
    }

    /**
     * Use this function the get a drawable ID by name.
     * 
     * @param name
     *            -Resource name.
     * @param ctx
     *            - The context
     * @return The drawable ID.
     */
    public static int getDrawableByName(String name, Context ctx) {
        return getResourceId(name, DEFTYPE_DRAWABLE, ctx);
    }
}
