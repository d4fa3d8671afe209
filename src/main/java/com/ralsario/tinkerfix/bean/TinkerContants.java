/*
 * Holds the check and upload endpoints used by the data manager, plus the preference keys for the
 * fix state, the patch create time and the failure count.
 */
package com.ralsario.tinkerfix.bean;

public class TinkerContants {

    public static final String CHECK_URL = "https://api.patchservice.example/api/guest/v41/patchcheck";
    public static final String UPLOAD_URL = "https://api.patchservice.example/api/guest/v41/tinkerPatchUpload";

    public static final String TINKER_Fix_STATE = "tinker_fix_state";
    public static final String TINKER_CREATE_TIME = "tinker_create_time";
    public static final String TINKER_FIX_FAILURE_TIMES = "TINKER_FIX_FAILURE_TIMES";

}
