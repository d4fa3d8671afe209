/*
 * Hosts a BaseWebFragment in one container and builds the fragment's arguments from the launch
 * intent. creat sets the layout, runs initData and then adds a new fragment under the tag base.
 * initData fills bundle with a webkey WebBundleBean and the order extra. Back presses, resume,
 * permission results and activity results are passed on to the fragment. A grant for request code
 * 21 starts a contacts sync whose response goes to NewBaseWebActivity$1, and onDestroy releases
 * the shared DialogUtil.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.NewMenuBean;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.fragment.BaseWebFragment;
import com.dortefen.jiazheng.manager.JumpManager;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.TxlUpdataUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity for webpage
 */
public class NewBaseWebActivity extends RalsarioFragmentActivity {

	BaseWebFragment baseWebFragment;
	Bundle bundle;
	public HashMap<String, Object> intentParam;

	public HashMap<String, Object> nativeDataIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// creat runs on every creation, including recreation after a saved state.
		creat();
	}

	public void creat() {
		setContentView(R.layout.activity_bwfragment);
		// initData must run before setArguments, because it is what creates bundle.
		initData();
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		baseWebFragment = new BaseWebFragment();
		baseWebFragment.setArguments(bundle);
		transaction.add(R.id.fragmentcontent, baseWebFragment, "base");
		transaction.commitAllowingStateLoss();
	}

	public void setItemList(ArrayList<NewMenuBean> listmenu) {
	}

	public void initData() {
		// 拿到原生调用传过来的参数
		nativeDataIntent = JumpManager.getInstance()
				.getNativeJumpParams(this);

		// The order extra may be null; it is stored in bundle either way.
		OrderBean bean = (OrderBean) getIntent().getSerializableExtra(
				"order");
		intentParam = JumpManager.getInstance().getJumpParams(this);

		bundle = new Bundle();
		WebBundleBean webKey = (WebBundleBean) getIntent().getSerializableExtra(
				"webkey");
		// Jump parameters take priority: a non-empty map builds a new WebBundleBean in place of
		// any webkey extra; otherwise that extra is passed through if present.
		if (intentParam != null && intentParam.size() > 0) {
			// A missing type defaults to 0; a non-numeric value makes parseInt throw
			// NumberFormatException.
			String urlType = intentParam.get("type") == null ? "0" : intentParam
					.get("type").toString();
			type = Integer.parseInt(urlType);
			// The url and style values are trimmed, while title, key and phone are used as given.
			String url = intentParam.get("url") == null ? "" : intentParam
					.get("url").toString().trim();
			String title = intentParam.get("title") == null ? "" : intentParam
					.get("title").toString();
			String style = intentParam.get("style") == null ? "" : intentParam
					.get("style").toString().trim();
			String key = intentParam.get("key") == null ? "" : intentParam.get(
					"key").toString();
			String phone = intentParam.get("phone") == null ? "" : intentParam
					.get("phone").toString();
			webKey = new WebBundleBean(title, url);
			webKey.setStyle(style);
			webKey.setType(type);
			webKey.setPhone(phone);
			webKey.setKey(key);
			bundle.putSerializable("webkey", webKey);
		} else {
			if (webKey != null) {
				bundle.putSerializable("webkey", webKey);
			}
		}

		// 把调原生时的信息传到webkey中
		if (webKey != null) {
			webKey.setNativeDataIntent(nativeDataIntent);
		}

		bundle.putSerializable(OrderBean.OrderBeanTag, bean);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so this method never finishes the activity by itself;
		// the fragment's back handles the press.
		baseWebFragment.back();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (baseWebFragment != null) {
			baseWebFragment.resume();
		}
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared DialogUtil is released when this activity is destroyed.
        if (DialogUtil.getInstance() != null) {
        	DialogUtil.getInstance().release();
        }
    }
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (baseWebFragment != null) {
			// The fragment receives every permission result before the request-code-21 check
			// below.
			baseWebFragment.onRalsarioRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		if (requestCode == 21) {
			// Only the first grant result is checked; an empty or null array skips the sync.
			if (grantResults != null && grantResults.length > 0 && 
					grantResults[0] == PackageManager.PERMISSION_GRANTED) {  // 用户同意权限
				TxlUpdataUtils.syncContacts(this, new NewBaseWebActivity$1(this));
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (baseWebFragment != null) {
			// Every activity result is passed on to the fragment unchanged.
			baseWebFragment.onRalsarioActivityResult(requestCode, resultCode, data);
		}
	}
	
}
