/*
 * Runs one web-page command for WebManager: args[0] names the action, and args[1], where an action
 * uses it, is a JSON object of parameters. run compares the action with a fixed set of names. For
 * a match it either answers the Cordova callback at once, changes WebManager state (refresh,
 * load-more, title views), or hands off to a helper whose callback class among WebManager$13$1 to
 * $13$10 replies later through this object's plugin and callback. Several actions store a
 * listener, or the callback and plugin, on WebManager so the reply can follow a later event. An
 * empty action gets errorParams and an unknown one gets errorNotSupport.
 */
package com.dortefen.jiazheng.manager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.lorreren.sdk.FMAgent;

import com.cordova.plugins.CD58BasePlugin;
import com.ralsario.sharelib.ShareLib;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.CityBean;
import com.dortefen.jiazheng.bean.LoginBundleBean;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.GetMapList;
import com.dortefen.jiazheng.utils.TxlUpdataUtils;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.utils.WXAuthorUtils;
import com.dortefen.jiazheng.views.JZTextView;
import com.dortefen.jiazheng.views.MaplistDialog;

import de.greenrobot.event.EventBus;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URISyntaxException;

class WebManager$13 implements Runnable {
    /**
     * Command arguments: index 0 is the action name and index 1 is the optional parameter object.
     */
    final JSONArray args;
    /**
     * Reply target for this command; the inner callback classes reach it through their parent
     * reference, even after run has returned.
     */
    final CallbackContext callback;
    final CD58BasePlugin plugin;
    final WebManager manager;
    
    WebManager$13(final WebManager manager, final JSONArray args, final CD58BasePlugin plugin, final CallbackContext callback) {
        this.manager = manager;
        this.args = args;
        this.plugin = plugin;
        this.callback = callback;
    }
    
    /**
     * Parses an intent URI that the page supplies and limits it to a browsable implicit intent. It
     * adds CATEGORY_BROWSABLE and clears any explicit component or selector, so the URI cannot
     * name a target component directly. A malformed URI throws URISyntaxException, which the map
     * cases report as "openMapFail".
     */
    private static Intent buildMapIntent(final String uri) throws URISyntaxException {
        final Intent intent = Intent.parseUri(uri, 0);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }
    
    /**
     * TargetApi M covers Activity.requestPermissions, which the "address_book" branch calls and
     * which exists only from API 23.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void run() {
        final String action = this.args.optString(0);
        if (StringUtils.isEmptyNull(action)) {
            this.plugin.errorParams(this.callback);
            return;
        }
        // Replies {"black_box": value of FMAgent.onEvent}; if the put fails, the reply is
        // errorNoData instead.
        if (action.equals("getTongdunMeeage")) {
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("black_box", FMAgent.onEvent(this.manager.context));
                this.plugin.success(this.callback, jsonObject);
                return;
            }
            catch (JSONException ex) {
                ex.printStackTrace();
                this.plugin.errorNoData(this.callback);
                return;
            }
        }
        // Copies each dj_ key that is present into UserUtils; city id and city name are each
        // written to both the address field and the current field. Then it posts a CityBean event
        // and replies success. If args[1] is not a JSON object, or any step throws, control falls
        // out of this branch and the call gets no reply.
        if (action.equals("changeCity")) {
            final Object param = this.args.opt(1);
            try {
                if (param instanceof JSONObject) {
                    final JSONObject params = (JSONObject)param;
                    if (params.has("dj_cityid")) {
                        UserUtils.getInstance().setAddressCityId(params.getString("dj_cityid"));
                        UserUtils.getInstance().setCityId(params.getString("dj_cityid"));
                    }
                    if (params.has("dj_cityname")) {
                        UserUtils.getInstance().setAddressCityName(params.getString("dj_cityname"));
                        UserUtils.getInstance().setCityName(params.getString("dj_cityname"));
                    }
                    if (params.has("dj_location_detail")) {
                        UserUtils.getInstance().setAddressLocationDetail(params.getString("dj_location_detail"));
                    }
                    if (params.has("dj_addr_id")) {
                        UserUtils.getInstance().setAddressAddrId(params.getString("dj_addr_id"));
                    }
                    if (params.has("dj_current_location_detail")) {
                        UserUtils.getInstance().setDjCurrentLocationDetail(params.getString("dj_current_location_detail"));
                    }
                    // Posted to the default EventBus even when none of the keys was present.
                    EventBus.getDefault().post(new CityBean());
                    this.plugin.success(this.callback, null);
                    return;
                }
            }
            catch (Exception ex) {}
        }
        else {
            // Turns pull-to-refresh on in both cases. A mod of "2" also sets reloadOnBack, and any
            // other or missing mod clears it. No path sends a reply, and a non-object args[1]
            // changes nothing.
            if (action.equals("dragrefresh_enable")) {
                final Object param = this.args.opt(1);
                try {
                    if (param instanceof JSONObject) {
                        final JSONObject params = (JSONObject)param;
                        if (params.has("mod") && "2".equals(params.getString("mod"))) {
                            this.manager.setCanRefresh(true);
                            this.manager.reloadOnBack = true;
                            return;
                        }
                        this.manager.setCanRefresh(true);
                        this.manager.reloadOnBack = false;
                        return;
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
                return;
            }
            if (action.equals("dragrefresh_disable")) {
                this.manager.setCanRefresh(false);
                return;
            }
            if (action.equals("dragloadmore_enable")) {
                // Each enable installs a new scroll listener. loadMoreEnabled decides whether reaching
                // the bottom fires the load-more event.
                this.manager.webView.setDjOnScrollChangeListener(new WebManager$13$1(this));
                this.manager.loadMoreEnabled = true;
                return;
            }
            if (action.equals("dragloadmore_disable")) {
                this.manager.loadMoreEnabled = false;
                return;
            }
            // Only hides the hint and leaves loadMoreEnabled unchanged, so the next time the view
            // reaches the bottom the load-more event fires again.
            if (action.equals("dragloadmore_finish")) {
                this.manager.loadMoreText.setVisibility(View.GONE);
                return;
            }
            // Without READ_CONTACTS it shows an explanation dialog whose button fails the call
            // with no data, stores the callback and plugin on WebManager, and requests the
            // permission with request code 21. With the permission it syncs contacts, and
            // WebManager$13$3 answers from the server reply.
            if (action.equals("address_book")) {
                boolean granted;
                if (ContextCompat.checkSelfPermission(this.manager.context, "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                }
                else {
                    granted = false;
                }
                if (!granted) {
                    DialogUtil.getInstance().setContext(this.manager.context);
                    DialogUtil.getInstance().showMessageDialog("\u901a\u8baf\u5f55\u6388\u6743\u672a\u5f00\u542f", "\u60a8\u5df2\u5173\u95ed\u8bbf\u95ee\u901a\u8baf\u5f55\u6743\u9650,\u73b0\u5728\u53bb\u5f00\u542f\u53ef\u4ee5\u53ef\u67e5\u770b\u901a\u8baf\u5f55\u91cc\u7684\u5230\u5bb6\u597d\u53cb\u5466~", "\u6211\u77e5\u9053\u4e86", new WebManager$13$2(this));
                    // Kept on WebManager because the permission result arrives asynchronously,
                    // after this object's run has returned.
                    this.manager.callbackContext = this.callback;
                    this.manager.cordovaPlugin = this.plugin;
                    ((Activity)this.manager.context).requestPermissions(new String[] { "android.permission.READ_CONTACTS" }, 21);
                    return;
                }
                TxlUpdataUtils.syncContacts(this.manager.context, new WebManager$13$3(this));
                return;
            }
            else if (action.equals("dragrefresh_finish")) {
                if (this.manager.ptrLayout != null) {
                    this.manager.ptrLayout.refreshComplete();
                    return;
                }
                return;
            }
            else if (action.equals("setLocationText")) {
                final Object param = this.args.opt(1);
                try {
                    if (param instanceof JSONObject) {
                        final JSONObject params = (JSONObject)param;
                        if (params.has("location")) {
                            this.manager.rootView.findViewById(R.id.tv_lirentitle_text).setVisibility(View.VISIBLE);
                            this.manager.titleText.setVisibility(View.GONE);
                            ((JZTextView)this.manager.rootView.findViewById(R.id.tv_lirentitle_text)).setText(params.getString("location"));
                            this.manager.leftTitleText.setVisibility(View.VISIBLE);
                            this.manager.rootView.findViewById(R.id.tv_lirentitle_text).setOnClickListener(new WebManager$13$4(this));
                            return;
                        }
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
                return;
            }
            else if (action.equals("sharefunction")) {
                final Object param = this.args.opt(1);
                if (param instanceof JSONObject) {
                    ShareLib.showShareDialog(this.manager.context, ((JSONObject)param).toString(), new WebManager$13$5(this), new WebManager$13$6(this));
                    return;
                }
                this.plugin.errorParams(this.callback);
                return;
            }
            else {
                // With func "bind" it starts an authorization whose LoginBundleBean carries
                // WebManager's uuid, and the reply is left to WebManager$13$7. In every other
                // case, including a throw while reading params, a logged-out user is sent to login
                // with request code 114 and WebManager$13$8 waits for the result. A logged-in user
                // gets "alreadyloggedin".
                if (action.equals("loginfunction")) {
                    final Object param = this.args.opt(1);
                    try {
                        if (param instanceof JSONObject) {
                            final JSONObject params = (JSONObject)param;
                            if (params.has("func") && "bind".equals(params.getString("func"))) {
                                // Set before authorize() starts, so any result delivered to
                                // WebManager finds this call's listener.
                                this.manager.wxAuthorListener = new WebManager$13$7(this);
                                final WXAuthorUtils wxAuthorUtils = new WXAuthorUtils(this.manager.context);
                                final LoginBundleBean loginBundleBean = LoginBundleBean.getLoginBundleBean();
                                loginBundleBean.setUuid(this.manager.uuid);
                                wxAuthorUtils.setLoginBundle(loginBundleBean);
                                wxAuthorUtils.authorize();
                                return;
                            }
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (!UserUtils.getInstance().isLoggedIn()) {
                        this.manager.loginFinishListener = new WebManager$13$8(this);
                        this.manager.handleLogin(this.manager.webUrl, 114);
                        return;
                    }
                    this.plugin.errorWithMSG(this.callback, "alreadyloggedin", null);
                    return;
                }
                else {
                    // A missing gaodeAndroidMapUrl leaves "" and a missing baiduAndroidMapUrl
                    // leaves a single space, so buildMapIntent always receives a non-null string.
                    if (action.equals("mapNavigation")) {
                        final Object param = this.args.opt(1);
                        try {
                            if (param instanceof JSONObject) {
                                final JSONObject params = (JSONObject)param;
                                String gaodeUrl = "";
                                if (params.has("gaodeAndroidMapUrl")) {
                                    gaodeUrl = params.getString("gaodeAndroidMapUrl");
                                }
                                String baiduUrl;
                                if (params.has("baiduAndroidMapUrl")) {
                                    baiduUrl = params.getString("baiduAndroidMapUrl");
                                }
                                else {
                                    baiduUrl = " ";
                                }
                                // Result 0 answers "openMapFail". Result 1 launches the
                                // gaodeAndroidMapUrl value and result 2 the baiduAndroidMapUrl
                                // value, each replying success, or "openMapFail" if parsing or
                                // starting the activity throws. Result 3 lets the user choose in a
                                // MaplistDialog. Any other value returns without a reply.
                                switch (GetMapList.getInstalledMapType()) {
                                    case 0: {
                                        this.plugin.errorWithMSG(this.callback, "openMapFail", null);
                                        return;
                                    }
                                    case 1: {
                                        try {
                                            this.manager.context.startActivity(buildMapIntent(gaodeUrl));
                                            this.plugin.successWithMSG(this.callback, "success", null);
                                            return;
                                        }
                                        catch (Exception ex) {
                                            this.plugin.errorWithMSG(this.callback, "openMapFail", null);
                                            ex.printStackTrace();
                                            return;
                                        }
                                    }
                                    case 2: {
                                        try {
                                            this.manager.context.startActivity(buildMapIntent(baiduUrl));
                                            this.plugin.successWithMSG(this.callback, "success", null);
                                            return;
                                        }
                                        catch (Exception ex) {
                                            this.plugin.errorWithMSG(this.callback, "openMapFail", null);
                                            ex.printStackTrace();
                                            return;
                                        }
                                    }
                                    case 3: {
                                        final MaplistDialog maplistDialog = new MaplistDialog(this.manager.context, baiduUrl, gaodeUrl);
                                        maplistDialog.setCanceledOnTouchOutside(true);
                                        maplistDialog.show();
                                        // WebManager$13$9 answers the call from the choice made in
                                        // the dialog.
                                        maplistDialog.setDialogListener(new WebManager$13$9(this));
                                        return;
                                    }
                                    default: {
                                        return;
                                    }
                                }
                            }
                            // Reached only when args[1] is not a JSON object.
                            this.plugin.errorWithMSG(this.callback, "openMapFail", null);
                            return;
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                            this.plugin.errorWithMSG(this.callback, "openMapFail", null);
                            return;
                        }
                    }
                    // Opens the contact picker and then registers WebManager$13$10 as
                    // readContactCallback to answer with the picked contact. If pickContact
                    // throws, the callback is never set and the reply is "selectfailed".
                    if (action.equals("OpenAddressBook")) {
                        try {
                            this.manager.pickContact();
                            this.manager.readContactCallback = new WebManager$13$10(this);
                        }
                        catch (Exception ex) {
                            this.plugin.errorWithMSG(this.callback, "selectfailed", null);
                        }
                        return;
                    }
                    // Reached by every action name that matches none of the branches above.
                    this.plugin.errorNotSupport(this.callback);
                    return;
                }
            }
        }
    }
}
