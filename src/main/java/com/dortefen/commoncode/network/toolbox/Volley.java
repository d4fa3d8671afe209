package com.dortefen.commoncode.network.toolbox;

import android.content.Context;

import com.dortefen.commoncode.network.Network;
import com.dortefen.commoncode.network.RequestQueue;

/**
 * Makes the app's request queue: no answer cache, an HttpClient stack, started at once.
 */
public class Volley {

    public static RequestQueue newRequestQueue(Context context) {
        Network network = new BasicNetwork(new HttpClientStack());
        RequestQueue queue = new RequestQueue(new NoCache(), network);
        queue.start();
        return queue;
    }
}
