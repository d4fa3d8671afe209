package com.dortefen.jiazheng.modules.base.helper;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class RetrofitHelper {

  /**
   * volatile is required for the double-checked lock in getRetrofit to publish a fully built
   * instance.
   */
  private volatile static Retrofit retrofit = null;

  /**
   * Each call creates a new service proxy over the shared Retrofit instance.
   */
  public static <T> T create2(Class<T> cls) {
    return getRetrofit().create(cls);
  }

  private static Retrofit getRetrofit() {
    if (retrofit == null) {
      synchronized (Retrofit.class) {
        if (retrofit == null) {
          retrofit = new Retrofit.Builder()
              .baseUrl("https://backend.example/")
              .client(createHttpClient())
              .addCallAdapterFactory(RxJava2CallAdapterFactory.a())
              .addConverterFactory(GsonConverterFactory.createDefault())
              .build();
        }
      }
    }
    return retrofit;
  }

  private static OkHttpClient createHttpClient() {

    return new OkHttpClient.Builder()
        .a(true)
        .a(20, TimeUnit.SECONDS)
        .b(60, TimeUnit.SECONDS)
        .c(60, TimeUnit.SECONDS)
        .a();
  }
}
