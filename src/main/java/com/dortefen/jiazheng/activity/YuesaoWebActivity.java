/*
 * Shows a web page for browsing maternity nurses and, on detail pages, a bottom bar that adds the
 * shown nurse to a candidate list held by the YuesaoHouxuanListUtils singleton. initContentView
 * reads the page flags and nurse bean from the page parameters and sizes the WebView. onResume
 * then inflates the bar and switches it to the chosen state, and onClick and addHouxuanYuesao
 * update the shared list. Detail links in the page are caught in dealShouldOverrideUrlLoading,
 * which stores the nurse in the shared map and opens another instance of this activity with that
 * bean, so adding and lookup work on one object.
 */
package com.dortefen.jiazheng.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.YuesaoerBean;
import com.dortefen.jiazheng.utils.UrlUtils;
import com.dortefen.jiazheng.utils.YuesaoHouxuanListUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class YuesaoWebActivity extends BaseWebActivity {

	private YuesaoerBean yuesaoerBean;
	private YuesaoHouxuanListUtils mYuesaoerHouxuan;
	private TextView yuesao_web_num;
	private TextView yuesao_web_bottom_tip;
	private Button yuesao_web_choose_ok;
	private Button yuesao_web_choose_button;
	
	private boolean isYuesaoDetail;//标记是不是月嫂详情信息
	private boolean isFromHouxuan;//标记是不是从候选列表跳转进来的
	
	@Override
	protected void getIntentData() {
		super.getIntentData();
	}

	@Override
	protected void initContentView() {
		super.initContentView();
		mYuesaoerHouxuan = YuesaoHouxuanListUtils.getInstance();
		// Both flags default to false when the page was opened without them, as plain browsing
		// pages are.
		isYuesaoDetail = (Boolean)webBean.getParam("isYuesaoDetail", false);
		isFromHouxuan = (Boolean)webBean.getParam("is_from_houxuan_list", false);
		
		if(isYuesaoDetail){
			// The bean is read only for detail pages; elsewhere it stays null, which
			// addHouxuanYuesao checks before adding.
			yuesaoerBean = (YuesaoerBean)webBean.getParam("yuesao_info", null);
		}
		
		ArrayList houxuanYuesaos = (ArrayList)webBean.getParam("houxuan_yuesaos", null);
		if(isYuesaoDetail){
			// Detail pages get a 240-pixel bottom margin so the bar added in onResume does not
			// cover the end of the page; other pages use the full height.
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)urlWeb.getLayoutParams();
			lp.setMargins(0, 0, 0, 240);
			urlWeb.setLayoutParams(lp);
		}else {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)urlWeb.getLayoutParams();
			lp.setMargins(0, 0, 0, 0);
			urlWeb.setLayoutParams(lp);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Nothing below runs while the shared list reports isClean.
		if(!mYuesaoerHouxuan.isClean){
			// The bar is inflated and wired only while isSetExtraView is false; it appears on
			// detail pages, and on list pages only once at least one candidate exists.
			if (!isSetExtraView && (isYuesaoDetail || (!isYuesaoDetail && mYuesaoerHouxuan.size() > 0))) {// 显示底部加入候选的dialog
				setExtraView(R.layout.activity_yuesao_web_buttom);
				yuesao_web_choose_button = (Button) findViewById(R.id.yuesao_web_choose_button);
				yuesao_web_bottom_tip = (TextView) findViewById(R.id.yuesao_web_bottom_tip);
				yuesao_web_num = (TextView) findViewById(R.id.yuesao_web_num);
				yuesao_web_choose_ok = (Button) findViewById(R.id.yuesao_web_choose_ok);
				// 设置监听
				yuesao_web_choose_button.setOnClickListener(this);
				yuesao_web_bottom_tip.setOnClickListener(this);
				yuesao_web_num.setOnClickListener(this);
				yuesao_web_choose_ok.setOnClickListener(this);
				extra_view.setOnClickListener(this);
			}
			// Switches the bar to the chosen state when the page came from the candidate list, is
			// a list page with candidates, or shows a nurse already in the list; e.g. with two
			// candidates the add button hides and the count reads 2.
			if(isSetExtraView && (isFromHouxuan || (!isYuesaoDetail && mYuesaoerHouxuan.size() > 0)
					|| (mYuesaoerHouxuan.isInHouxuanList(yuesaoerBean)))){
				yuesao_web_choose_button.setVisibility(View.GONE);
				yuesao_web_num.setVisibility(View.VISIBLE);
				yuesao_web_num.setText("" + mYuesaoerHouxuan.size());
				yuesao_web_bottom_tip.setVisibility(View.VISIBLE);
				yuesao_web_choose_ok.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yuesao_web_choose_button:
			addHouxuanYuesao();
			break;
		case R.id.yuesao_web_bottom_tip:
		case R.id.yuesao_web_num:
			// Skipped for pages opened from the candidate list, so that list is not opened on top
			// of itself.
			if(!isFromHouxuan){//如果不是从候选列表跳转进来的都可以跳转
				Intent intent = new Intent(YuesaoWebActivity.this,YuesaoHouxuanActivity.class);
				intent.putExtra("isShowAddYuesao", false);
				startActivity(intent);
			}
			break;
		case R.id.yuesao_web_choose_ok:
			Intent intent = new Intent(YuesaoWebActivity.this, YuesaoOrderActivity.class);
			// Clear-top with single-top reuses an order screen already in the back stack and drops
			// the activities above it, and finish also closes this page.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		default:
			super.onClick(v);
			break;
		}
		
	}

	/**
	 * 添加候选月嫂
	 */
	private void addHouxuanYuesao() {
		// Does nothing on list pages or when no bean was passed; otherwise it marks and adds the
		// bean and shows the same chosen-state bar as onResume with the new count.
		if (isYuesaoDetail && yuesaoerBean != null) {
			//在这里才设置，外面封装数据时如果不是候选的存入map的没有设置候选才对
			yuesaoerBean.setIsHouxuan(true);
			mYuesaoerHouxuan.addHouxuanYuesao(yuesaoerBean);
			yuesao_web_choose_button.setVisibility(View.GONE);
			yuesao_web_num.setVisibility(View.VISIBLE);
			yuesao_web_num.setText("" + mYuesaoerHouxuan.size());
			yuesao_web_bottom_tip.setVisibility(View.VISIBLE);
			yuesao_web_choose_ok.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected boolean dealShouldOverrideUrlLoading(WebView view, String url) {
		// 月嫂详情
		boolean dealdone = false;
		if (url.startsWith("ralsario://yuesaodetail")) {
			String ysid = UrlUtils.getUrlParam(url, "ysid");
			String yspic = UrlUtils.getUrlParam(url, "yspic");
			String ysname = UrlUtils.getUrlParam(url, "ysname");
			String ysprice = UrlUtils.getUrlParam(url, "ysprice");
			String ysage = UrlUtils.getUrlParam(url, "ysage");
			String ysprovince = UrlUtils.getUrlParam(url, "ysprovince");
			String ysday = UrlUtils.getUrlParam(url, "ysday");
			String detailUrl = UrlUtils.getUrlParam(url, "ysdetailurl");
			// 从月嫂候选列表的map里获取候选月嫂，防止url不一致导致多加一个一样的月嫂在候选列表里
			YuesaoerBean yuesaoerBean = mYuesaoerHouxuan.getYuesaoerById(Long
					.valueOf(ysid));
			if (yuesaoerBean == null) {
				yuesaoerBean = new YuesaoerBean();
				// 新建的月嫂默认不是候选
				yuesaoerBean.setIsHouxuan(false);
			}
			// Fields are overwritten even on a bean taken from the map, so the values from the
			// latest link win.
			yuesaoerBean.setUid(Long.valueOf(ysid));
			yuesaoerBean.setPic(yspic);
			yuesaoerBean.setName(ysname);
			yuesaoerBean.setPrice(Double.valueOf(ysprice));
			yuesaoerBean.setAge(Long.valueOf(ysage));
			yuesaoerBean.setProvince(ysprovince);
			yuesaoerBean.setDay(Integer.valueOf(ysday));
			yuesaoerBean.setDetailUrl(detailUrl);
			//放到map里,以便添加月嫂跟获取出来的是同一个对象
			mYuesaoerHouxuan.putYuesaoerInMap(yuesaoerBean);
			
			HashMap<String,Object> param = new HashMap<>();
			param.put("isYuesaoDetail", true);
			param.put("yuesao_info", yuesaoerBean);
			
			// Opens this activity again as a detail page for the bean, which is how isYuesaoDetail
			// and yuesao_info reach initContentView.
			opennewurl("月嫂详情", detailUrl,
					YuesaoWebActivity.class, param);
			dealdone = true;
		} else if(url.equals("yuesao://ljyy")){//判断是否是立即预约如果是就跳往预约页面
			Intent intent = new Intent();
			intent.setClass(YuesaoWebActivity.this, YuesaoOrderActivity.class);
			startActivity(intent);
			dealdone = true;
		}
		return dealdone;
	}

	@SuppressLint("NewApi")
	@Override
	public void onStop() {
		super.onStop();
		// 页面不可见时暂停WebView
		urlWeb.onPause();
	}
}
