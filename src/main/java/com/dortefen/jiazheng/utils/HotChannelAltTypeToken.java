/*
 * Names the generic type List<HotChannelBean> for Gson list deserialization.
 */
package com.dortefen.jiazheng.utils;

import com.google.gson.reflect.TypeToken;
import com.dortefen.jiazheng.bean.HotChannelBean;

import java.util.List;

class HotChannelAltTypeToken extends TypeToken<List<HotChannelBean>> {
}
