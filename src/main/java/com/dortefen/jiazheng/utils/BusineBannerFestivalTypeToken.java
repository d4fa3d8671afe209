/*
 * Names the generic type List<BusineBannerFestival> so Gson can deserialize a JSON array into it.
 */
package com.dortefen.jiazheng.utils;

import com.google.gson.reflect.TypeToken;
import com.dortefen.jiazheng.bean.festival.BusineBannerFestival;

import java.util.List;

class BusineBannerFestivalTypeToken extends TypeToken<List<BusineBannerFestival>> {
}
