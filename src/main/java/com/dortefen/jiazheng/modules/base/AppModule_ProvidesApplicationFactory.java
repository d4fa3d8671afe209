package com.dortefen.jiazheng.modules.base;

import com.dortefen.jiazheng.application.RalsaRioApplicationLike;

import dagger.internal.Factory;

/**
 * Implements Dagger's Factory contract for a RalsaRioApplicationLike binding.
 */
public final class AppModule_ProvidesApplicationFactory implements Factory<RalsaRioApplicationLike> {

  @Override
  public RalsaRioApplicationLike get() {
    return null;
  }
}
