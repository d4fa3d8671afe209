package com.dortefen.jiazheng.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;

import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Uploads the phone's address book (names and numbers) so that the user's friends among the
 * contacts can be found (the address-book friends of the friend pages).
 */
public class TxlUpdataUtils {

    /**
     * Reads the contacts on a worker thread and posts them as "contacts" (a JSON array of
     * {"name","phone"}); the listener gets the server's answer. Without the contacts permission it
     * gets code -1 at once.
     */
    public static void syncContacts(final Context context, final OnSuccessListener listener) {
        final String url = APPConfig.URLS.getUploadAbUrl();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            CommonBean bean = new CommonBean();
            bean.setCode(-1);
            bean.setCodeMsg("no permission");
            listener.onSuccess(bean, url);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONArray contacts = readContacts(context);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("contacts", contacts.toString());
                        NetworkProxy.getInstance().postWithParams(context, params, url, null, listener);
                    }
                });
            }
        }).start();
    }

    /**
     * Each number once (spaces and dashes dropped), with the name it is saved under.
     */
    static JSONArray readContacts(Context context) {
        Map<String, String> byPhone = new LinkedHashMap<String, String>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(1);
                if (number == null) {
                    continue;
                }
                number = number.replace(" ", "").replace("-", "");
                if (number.length() > 0 && !byPhone.containsKey(number)) {
                    byPhone.put(number, cursor.getString(0) == null ? "" : cursor.getString(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        JSONArray array = new JSONArray();
        for (Map.Entry<String, String> entry : byPhone.entrySet()) {
            try {
                array.put(new JSONObject().put("name", entry.getValue()).put("phone", entry.getKey()));
            } catch (JSONException e) {
                // fixed keys and string values: put does not fail
            }
        }
        return array;
    }
}
