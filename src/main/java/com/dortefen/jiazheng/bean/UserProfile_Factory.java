/*
 * A Dagger factory built as a single-value enum; create() returns INSTANCE, and each get() builds
 * a new UserProfile.
 */
package com.dortefen.jiazheng.bean;

import dagger.internal.Factory;

public enum UserProfile_Factory implements Factory<UserProfile> {
  INSTANCE;

  @Override public UserProfile get() {  
    return new UserProfile();
  }

  public static Factory<UserProfile> create() {
    return INSTANCE;
  }
}
