/*
 * Implements ToMapInterface, but toMap returns null, so a caller gets no parameter map from this
 * class.
 */
package com.dortefen.jiazheng.order.Bean;

import com.dortefen.jiazheng.order.modle.MyParamMap;
import com.dortefen.jiazheng.order.modle.ToMapInterface;

public class DataBean implements ToMapInterface<MyParamMap> {

  public MyParamMap toMap() {
    return null;
  }
}
