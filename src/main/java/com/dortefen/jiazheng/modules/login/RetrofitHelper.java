package com.dortefen.jiazheng.modules.login;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.dortefen.jiazheng.modules.base.helper.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class RetrofitHelper {
    //Note ： static+volatile+synchronized
    private static volatile Retrofit retrofit = null;

    private static Retrofit getRetrofit() {
        // Double-checked locking. The volatile field ensures other threads see a fully built
        // instance, so only one Retrofit and one HTTP client are ever created.
        if (retrofit == null) {
            synchronized (Retrofit.class) {
                if (retrofit == null) {
                    retrofit = new Retrofit.Builder()
                            .baseUrl("https://user.service.example/")
                            .client(createHttpClient())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.a())
                            .addConverterFactory(GsonConverterFactory.a())
                            .build();
                }
            }
        }
        return retrofit;
    }

    private static OkHttpClient createHttpClient() {
        return new OkHttpClient.Builder()
                .a(true)
                .a(20L, TimeUnit.SECONDS)
                .b(60L, TimeUnit.SECONDS)
                .c(60L, TimeUnit.SECONDS)
                .a();
    }

    /**
     * All services share the single Retrofit instance and its client settings.
     */
    public static <T> T createService(Class<T> clz) {
        return getRetrofit().create(clz);
    }
}
