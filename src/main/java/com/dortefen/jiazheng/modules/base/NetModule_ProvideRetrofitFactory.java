/*
 * Implements Dagger's Factory contract for Retrofit; get() hands back null.
 */
package com.dortefen.jiazheng.modules.base;

import dagger.internal.Factory;

import retrofit2.Retrofit;

public final class NetModule_ProvideRetrofitFactory implements Factory<Retrofit> {

  @Override
  public Retrofit get() {
    return null;
  }
}
