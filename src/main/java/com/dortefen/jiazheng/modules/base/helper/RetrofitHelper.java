/*
 * Lazily builds one process-wide Retrofit and creates API interfaces from it. create2 goes through
 * getRetrofit, which uses double-checked locking on the volatile field, so concurrent first
 * callers build a single instance. That Retrofit combines an OkHttp client (retry, fixed timeouts,
 * the ROUTE interceptor) with RxJava2 call adapters and the Gson converter factory defined
 * alongside.
 */
package com.dortefen.jiazheng.modules.base.helper;

import com.dortefen.jiazheng.utils.APPConfig;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

public class RetrofitHelper {

  private volatile static Retrofit retrofit = null;

  public static <T> T create2(Class<T> cls) {
    return getRetrofit().create(cls);
  }

  private static Retrofit getRetrofit() {
    // The outer check skips the lock once built; the inner check stops a thread that waited on the
    // lock from building a second instance.
    if (retrofit == null) {
      synchronized (Retrofit.class) {
        if (retrofit == null) {
          retrofit = new Retrofit.Builder()
              .baseUrl("https://backend.example/")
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

    // Connect times out after 20 s, reads and writes after 60 s; ROUTE is assigned during class
    // initialization, so it is set before any method here runs.
    return new OkHttpClient.Builder()
        .retryOnConnectionFailure(true)
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .addInterceptor(ROUTE)
        .build();
  }

  /**
   * Sends each request where APPConfig.route points its URL (the backend setting).
   */
  private static final Interceptor ROUTE = new Interceptor() {
    @Override
    public Response intercept(Chain chain) throws IOException {
      Request request = chain.request();
      return chain.proceed(request.newBuilder().url(APPConfig.route(request.url().toString())).build());
    }
  };
}
