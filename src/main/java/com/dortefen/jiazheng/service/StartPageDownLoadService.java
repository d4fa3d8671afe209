package com.dortefen.jiazheng.service;

import android.app.IntentService;
import android.content.Intent;

import com.dortefen.jiazheng.toolbox.SharedPreferenceUtil;
import com.dortefen.jiazheng.utils.APPConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the start-page picture named by the "imgUrl" extra to startpage.png in the app's
 * files and, once it is whole, stores its URL as "startPageImgUrl", so the next start shows it.
 * A failed download leaves the picture and the stored URL as they were.
 */
public class StartPageDownLoadService extends IntentService {

    public StartPageDownLoadService() {
        super("StartPageDownLoadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String imgUrl = intent == null ? null : intent.getStringExtra("imgUrl");
        if (imgUrl == null || imgUrl.length() == 0) {
            return;
        }
        File target = new File(getFilesDir(), "startpage.png");
        File part = new File(getFilesDir(), "startpage.png.part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(APPConfig.route(imgUrl)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            if (part.renameTo(target)) {
                SharedPreferenceUtil.getInstance().getPreferences(this).edit()
                        .putString("startPageImgUrl", imgUrl).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            part.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
