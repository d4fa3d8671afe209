/*
 * Application entry that gives its superclass the flag value 7, the delegate class
 * RalsaRioApplicationLike, Tinker's loader class and false.
 */
package com.dortefen.jiazheng.application;

import com.tencent.tinker.loader.app.TinkerApplication;

public class RealApplication extends JiaZhengApplication {
    public RealApplication() {
        super(7, "com.dortefen.jiazheng.application.RalsaRioApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
