/*
 * Names the generic type List<HomeThemeBean> so Gson can deserialize JSON arrays into it.
 */
package com.dortefen.jiazheng.utils;

import com.google.gson.reflect.TypeToken;
import com.dortefen.jiazheng.bean.HomeThemeBean;

import java.util.List;

class HomeThemeTypeToken extends TypeToken<List<HomeThemeBean>> {
}
