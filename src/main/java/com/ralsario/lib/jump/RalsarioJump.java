/*
 * Keeps a static list of routes and starts the Activity registered for a uri. Routes are added
 * through map, and jump loads them lazily by calling JumpMapping.map by reflection whenever the
 * list is empty. jump turns the uri into a host-plus-path key and takes the first Mapping whose
 * match accepts it. It then builds an Intent with typed extras from the query string and starts
 * it. A uri with no matching route, or one whose key cannot be parsed, goes to the JumpBack
 * callback.
 */
package com.ralsario.lib.jump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralsario.lib.jump.bean.Mapping;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Des：大家跳转类
 */

public class RalsarioJump {

    /**
     * Kept in registration order, and jump stops at the first match, so a later duplicate route is
     * never reached.
     */
    private static List<Mapping> mappings = new ArrayList();


    public static void map(String path, Class<? extends Activity> activity, ExtraType type) {
        mappings.add(new Mapping(path, activity, type));
    }

    private static void initIfNeed() {
        long now = System.currentTimeMillis();
        if (mappings.isEmpty()) {
            try {
                // The class and method are looked up by name; if either is missing the exception
                // is only printed, the list stays empty, and this lookup repeats on every later
                // jump.
                Method method = Class.forName("com.ralsario.lib.jump.JumpMapping").getMethod("map");
                method.invoke(null);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            Log.d("JUMP", "Routers.init() cost " + (System.currentTimeMillis() - now) + "ms");
        }
    }

    /**
     * 跳转
     *
     * @param context  上下文对象
     * @param uri      跳转路径
     * @param jumpBack 未找到路由时的回调
     */
    public static void jump(Context context, String uri,JumpBack jumpBack) {
        //如果没初始化，初始化一下
        initIfNeed();
        // The list can still be empty here when the reflective load failed, and then the uri goes
        // straight to the callback.
        if (mappings.size() > 0) {
            String jumpKey = "";
            try {
                jumpKey = RalsarioJumpUtils.getJumpKey(uri);
            } catch (Exception e) {
                //跳转失败打日志什么
                if (jumpBack!=null) {
                    jumpBack.jump(uri);
                }
                e.printStackTrace();
                return;
            }
            Iterator iterator = mappings.iterator();
            Mapping mapping;
            do {
                //没有匹配的路由，交给回调处理
                if (!iterator.hasNext()) {
                    if (jumpBack!=null) {
                        jumpBack.jump(uri);
                    }
                    return;
                }

                mapping = (Mapping) iterator.next();
                //没找到和跳转的类继续找直至找到，并添加http参数找到对应的intent
            } while (!mapping.match(jumpKey));

            // Query parameters become extras only where the mapping's ExtraType supplies a type
            // for that key.
            Intent intent = RalsarioJumpUtils.getIntent(new Intent(context, mapping.getActivty()), uri, mapping);
            // startActivity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            if (jumpBack!=null) {
                jumpBack.jump(uri);
            }
        }
    }

}
