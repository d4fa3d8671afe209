/*
 * Routes a menu item click to a page. openUrl logs the click, sends "homeservice:" links to
 * JumpManager, and sends all other links to a PageJumpClass web page chosen by the bean's logic
 * id. exitToMain leaves the current activity and, when needed, starts the main page first. The
 * remaining static methods are aliases for these or for MyHelp.openUrl.
 */
package com.dortefen.jiazheng.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.FragmentTabPager;
import com.dortefen.jiazheng.bean.NewMenuBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.manager.JumpManager;
import com.dortefen.jiazheng.manager.PageJumpClass;

public class ForwardHelper {
    /**
     * Holds the last logic id taken from a clicked bean by openUrl; being public and static, it
     * persists across clicks.
     */
    public static int logicId = 0;

    public static void openUrl(Context context, NewMenuBean bean, String tag) {
        Intent intent = new Intent();
        intent.putExtra("logic_id", bean.getCategoryType());
        logicId = bean.getLogicId();

        int jumpType = bean.getClassification() == 1
                ? bean.getParentJumpType() : bean.getJumpType();

        // 记录点击日志
        RalsarioLog.logAction(context, context.getClass().getSimpleName(),
                context.getString(R.string.tag_category), logicId);

        // This return comes after the log call, so items with an empty jump URL are still logged
        // but open nothing.
        if (StringUtils.isEmptyNull(bean.getJumpUrl()))
            return;
        // Links with the "homeservice:" prefix are handed to JumpManager; the switch below only
        // sees other URLs.
        if (bean.getJumpUrl().startsWith("homeservice:")) {
            JumpManager.getInstance().openUrl(context, bean.getJumpUrl());
        } else {
            switch (logicId) {
                // These ids share one page call that always passes 104 rather than the clicked id,
                // so id 16 opens the same way as 104.
                case 2:
                case 16:
                case 20:
                case 104:
                    PageJumpClass.getInstance()
                            .showWebManicureSimple(context, "", 
                                    bean.getJumpUrl(),
                                    104, false,
                                    bean.getEncryptkey(), bean.getPhone());
                    break;
                // Opens with the real id and the three fixed flags false, true, false.
                case 27:
                case 127:
                    PageJumpClass.getInstance()
                            .showWebWithOptions(context, "", bean.getJumpUrl(),
                                    logicId, false, true, false);
                    break;
                // Uses showWebThird with the id, the encryption key and the phone.
                case 31:
                case 32:
                case 33:
                    PageJumpClass.getInstance()
                            .showWebThird(context, "", bean.getJumpUrl(),
                                    logicId, bean.getEncryptkey(),
                                    bean.getPhone());
                    break;
                // Same call as the default branch, but with the flag false instead of true.
                case 37:
                    PageJumpClass.getInstance()
                            .showWebManicureSimple(
                                    context, "",
                                    bean.getJumpUrl(), logicId, false,
                                    bean.getEncryptkey(), bean.getPhone());
                    break;
                // Also stores the bean's encryption key in APPConfig.encryptionKey before opening
                // the page.
                case 101:
                    if (bean != null) {
                        APPConfig.encryptionKey = bean.getEncryptkey();
                        PageJumpClass.getInstance()
                                .showWebManicureSimple(
                                        context, "",
                                        bean.getJumpUrl(),
                                        logicId, true,
                                        bean.getEncryptkey(), bean.getPhone());
                    }
                    break;
                    // Uses showWebManicure, passing "" where the other branches pass the phone,
                    // and adding the bean's parent id.
                    case 102:
                        if (bean != null && !StringUtils.isEmptyNull(bean.getJumpUrl())) {

                            PageJumpClass.getInstance()
                                    .showWebManicure(
                                            context,
                                            "",
                                            bean.getJumpUrl(),
                                            logicId, false,
                                            bean.getEncryptkey(),
                                            "", bean.getParentId());
                        }
                        break;
                // Any other id, including 0, opens showWebManicureSimple with the flag true.
                default:
                    if (!StringUtils.isEmptyNull(bean.getJumpUrl())) {
                        String url = bean.getJumpUrl();
                        if (bean.getJumpUrl().startsWith("homeservice:")) {
                            JumpManager.getInstance().openUrl(context, url);
                        } else {
                            PageJumpClass
                                    .getInstance()
                                    .showWebManicureSimple(
                                            context, "", bean.getJumpUrl(), logicId,
                                            true, bean.getEncryptkey(), bean.getPhone());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 返回首页；首页已存在时直接关闭当前页面
     */
    public static void exitToMain(Activity activity) {
        if (activity != null) {
            try {
                // When FragmentTabPager.alive is set, finishing returns to the existing main page.
                // Otherwise jumpToMain starts it with CLEAR_TOP and SINGLE_TOP, so an existing
                // instance is reused rather than stacked, and the current page still finishes.
                if (FragmentTabPager.alive) {
                    activity.finish();
                } else {
                    PageJumpClass.getInstance().jumpToMain(activity, 0,
                            Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.finish();
                }
            } catch (Exception e) {
                // Any failure while jumping still finishes the activity.
                activity.finish();
            }
        }
    }

    public static void openUrl(Context context, String url) {
        MyHelp.openUrl(context, url);
    }

    public static void forward(Context context, NewMenuBean bean, String tag) {
        openUrl(context, bean, tag);
    }

    public static void forwardUrl(Context context, String url) {
        openUrl(context, url);
    }

    public static void finishActivity(Activity activity) {
        exitToMain(activity);
    }
}
