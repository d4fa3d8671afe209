/*
 * NetComponent implementation whose nested Builder has only a private constructor.
 */
package com.dortefen.jiazheng.modules.base;

public final class DaggerNetComponent implements NetComponent {

  public static final class Builder {
    private Builder() {}
  }
}
