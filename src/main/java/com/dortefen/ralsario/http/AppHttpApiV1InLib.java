/*
 * Wraps one Apache HTTP client for signed GET calls. The constructor sets the user agent and
 * attaches an HttpApiWithAuthInLib, which adds auth headers to every request. It then refreshes
 * proxy state and registers a receiver that refreshes it again on each network change.
 * getCommonBeanList normalises the caller's uid field and turns the map into query pairs led by a
 * random "r" value. It signs those pairs into the "c" header and parses the reply with
 * CommonParsesInLib.
 */
package com.dortefen.ralsario.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.dortefen.android.lib.commons.LOGGER;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.android.lib.network.HttpClientUtils;
import com.dortefen.android.lib.network.NetUtils;
import com.dortefen.android.lib.network.NetworkProxy;
import com.dortefen.android.lib.network.parse.AbstractHttpApi;
import com.dortefen.android.lib.network.parse.CommParseException;
import com.dortefen.ralsario.utils.PayHelp;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpProtocolParams;

public class AppHttpApiV1InLib {

    private static final String TAG = "AppHttpApiV1";

    private final DefaultHttpClient mHttpClient = HttpClientUtils.createHttpClient(11);

    private AbstractHttpApi mHttpApi;

    /**
     * 网络变化广播接收
     */
    private class ConnectivityBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                try {
                    changeProxyParams();
                } catch (Exception e) {
                    LOGGER.e("Exception", "", e);
                }
            }
        }

        public void register(Context mContext) {
            IntentFilter filters = new IntentFilter();
            filters.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(this, filters);
        }
    }

    private Context mContext;

    /**
     * Shared by all instances, so at most one receiver is registered at a time; each new
     * instance's receiver replaces the previous one.
     */
    private static ConnectivityBroadcastReceiver sReceiver;

    /**
     * 构造函数
     */
    public AppHttpApiV1InLib(String baseUrl, String version, boolean flag, Context context,
                             Map<String, String> map) {
        mContext = context;

        //设置userAgent
        HttpProtocolParams.setUserAgent(mHttpClient.getParams(),
                "58daojiaandroid");

        if (flag) {
            mHttpApi = new HttpApiWithAuthInLib(mHttpClient, version, mContext, map);
        } else {
            mHttpApi = new HttpApiWithAuthInLib(mHttpClient, version, mContext, map);
        }

        // 改变代理参数
        changeProxyParams();

        try {
            Context appContext = context.getApplicationContext();
            // Locking on the class stops two constructors from both unregistering the same old
            // receiver or leaving two registered. Registration failures are only logged.
            synchronized (AppHttpApiV1InLib.class) {
                if (sReceiver != null) {
                    appContext.unregisterReceiver(sReceiver);
                    sReceiver = null;
                }
                ConnectivityBroadcastReceiver receiver = new ConnectivityBroadcastReceiver();
                receiver.register(appContext);
                sReceiver = receiver;
            }
        } catch (Exception e) {
            LOGGER.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * 获取请求类
     */
    public AbstractHttpApi getmHttpApi() {
        return mHttpApi;
    }


    /**
     * 修改网络代理参数
     */
    private void changeProxyParams() {
        // Runs at construction and on every CONNECTIVITY_ACTION broadcast.
        // HttpApiWithAuthInLib.doHttpRequest refuses to send when NetworkProxy.isConnected() is
        // false, so this state is set before any request.
        String net_type = NetUtils.getNetType(mContext);
        NetworkProxy.setApn(net_type);

        // 设置代理标志
        NetworkProxy.judgeNetworkIsConnected(mContext);
    }

    /**
     * 带有map参数
     *
     * @throws IOException
     */
    public CommonBeanInLib getCommonBeanList(Map<Object, Object> map, String url)
            throws CommParseException, IOException {
        try {
            // Precedence is uid, then userid, then bid, and the chosen value is written back under
            // "uid" in the caller's map. A null map makes containsKey throw; that is caught here,
            // and the next block then builds a request with only "r".
            if (map.containsKey("uid")) {
                String uid_bid = map.get("uid").toString();
                map.put("uid", uid_bid);
            } else if (map.containsKey("userid")) {
                String uid_bid = map.get("userid").toString();
                map.put("uid", uid_bid);
            } else if (map.containsKey("bid")) {
                String uid_bid = map.get("bid").toString();
                map.put("uid", uid_bid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BasicNameValuePair[] param = null;

            if (map != null) {
                param = new BasicNameValuePair[map.size() + 1];
            } else {
                param = new BasicNameValuePair[1];
            }
            // Slot 0 always holds the random "r" value, and map entries fill the slots from 1 on.
            param[0] = new BasicNameValuePair("r", String.valueOf(Math.random()));
            int i = 0;
            if (map != null) {
                for (Map.Entry<Object, Object> entry : map.entrySet()) {
                    // Entries whose value text StringUtils.isEmpty treats as empty are skipped, so
                    // the array is trimmed afterwards. For example, a 3-entry map with one empty
                    // value allocates 4 slots and fills 3 (i = 2), and copyOf keeps 1 + 2 = 3.
                    if (StringUtils.isEmpty("" + entry.getValue())) {
                        continue;
                    }
                    param[1 + i++] = new BasicNameValuePair(entry.getKey().toString(), entry.getValue()
                            .toString());
                }
                param = java.util.Arrays.copyOf(param, 1 + i);
            }
            HttpGet getMethod = mHttpApi.createHttpGet(url, param);
            getMethod.addHeader("i", "1");
            // The signature covers the same trimmed array sent in the query, including the random
            // "r", so it changes on every call.
            getMethod.addHeader("c", PayHelp.encryptURL(param,  "YOUR_MD5_KEY"));
            CommonBeanInLib actionBean = (CommonBeanInLib) mHttpApi.doHttpRequest(getMethod, new CommonParsesInLib());

            return actionBean;
        } catch (IOException e) {
            throw e;
        } catch (CommParseException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
