/*
 * Anonymous TypeToken subclass that keeps the type List<RecommendBean> at runtime, so Gson in
 * HomeFragment$10 can build a typed list.
 */
package com.dortefen.jiazheng.fragment;

import com.google.gson.reflect.TypeToken;
import com.dortefen.jiazheng.bean.RecommendBean;

import java.util.List;

class HomeFragment$10$1 extends TypeToken<List<RecommendBean>> {
   final HomeFragment$10 listener;   HomeFragment$10$1(HomeFragment$10 listener) {
		super();
		this.listener = listener;
	}
}
