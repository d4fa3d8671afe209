/*
 * Thread that, once started, requests the check-data URL with no parameters, using the service as
 * context and a listener that saves the returned user identity.
 */
package com.dortefen.jiazheng.service;

import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.utils.APPConfig;

class UserInfoService$3 extends Thread {
  final UserInfoService service;

  UserInfoService$3(UserInfoService service) {
    super();
    this.service = service;
  }

  @Override
  public void run() {
    NetworkProxy.getInstance().getWithParams(this.service, null, APPConfig.URLS.getCheckDataUrl(), null, new UserInfoService$3$1(this));
  }
}
