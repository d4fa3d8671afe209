/*
 * Lazily builds one shared Retrofit instance, with RxJava2 call adapters, a Gson converter and an
 * OkHttp client whose interceptor rewrites each request URL through APPConfig.route, and makes
 * service proxies from it in createService.
 */
package com.dortefen.jiazheng.modules.login;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.dortefen.jiazheng.modules.base.helper.GsonConverterFactory;
import com.dortefen.jiazheng.utils.APPConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

public class RetrofitHelper {
    //Note ： static+volatile+synchronized
    private static volatile Retrofit retrofit = null;

    private static Retrofit getRetrofit() {
        // Double-checked locking: the outer check skips the lock once built, the inner one keeps
        // two racing threads from each building one; volatile makes the finished instance visible
        // to other threads.
        if (retrofit == null) {
            synchronized (Retrofit.class) {
                if (retrofit == null) {
                    retrofit = new Retrofit.Builder()
                            .baseUrl("https://user.service.example/")
                            .client(createHttpClient())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.createDefault())
                            .build();
                }
            }
        }
        return retrofit;
    }

    private static OkHttpClient createHttpClient() {
        // Retries on connection failure, allowing 20 s to connect and 60 s each to read and write.
        return new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .addInterceptor(ROUTE)
                .build();
    }

    /**
     * Sends each request where APPConfig.route points its URL (the backend setting), path and
     * query included.
     */
    private static final Interceptor ROUTE = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // newBuilder keeps method, headers and body; only the URL is replaced.
            return chain.proceed(request.newBuilder().url(APPConfig.route(request.url().toString())).build());
        }
    };

    public static <T> T createService(Class<T> clz) {
        // Each call builds a new proxy from the same shared Retrofit and client.
        return getRetrofit().create(clz);
    }
}
