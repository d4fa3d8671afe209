/*
 * Model implementation that builds a MyWebService client through RetrofitHelper.create2 on
 * construction.
 */
package com.dortefen.jiazheng.modules.my;

import com.dortefen.jiazheng.modules.base.helper.RetrofitHelper;

public class MyModelImpl implements MyModel{
    MyWebService webService = RetrofitHelper.create2(MyWebService.class);


}
