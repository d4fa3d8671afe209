/*
 * Names the generic type List<HotChannelBean> so Gson can read a JSON array.
 */
package com.dortefen.jiazheng.utils;

import com.google.gson.reflect.TypeToken;
import com.dortefen.jiazheng.bean.HotChannelBean;

import java.util.List;

class HotChannelTypeToken extends TypeToken<List<HotChannelBean>> {
}
