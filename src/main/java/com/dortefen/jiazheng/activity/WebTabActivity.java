/*
 * Shows two web pages as switchable tabs in one screen, each in its own NotitleWebFragment.
 * onCreate registers with EventBus and calls creat, which inflates the layout, wires the buttons
 * and calls initData to build one argument bundle per tab, then shows tab 0. The arguments come
 * from jump parameters holding a JSON array, or else from a "webkey" intent extra. The radio group
 * switches tabs through changeFragments, which adds each fragment on first use and afterwards only
 * hides or shows it, recording the visible tab in mNowShowIndex. Back, the right button and resume
 * are forwarded to the fragment at that index, and EventBus events can reveal the close button.
 */
package com.dortefen.jiazheng.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.BaseBean;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.bean.WebBackBean;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.bean.WebCloseBean;
import com.dortefen.jiazheng.fragment.NotitleWebFragment;
import com.dortefen.jiazheng.manager.JumpManager;
import com.dortefen.jiazheng.manager.WebManager;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.UrlUtils;
import com.dortefen.jiazheng.views.JZButton;

import de.greenrobot.event.EventBus;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebTabActivity extends RalsarioFragmentActivity {

    private LinearLayout layout_back;
	private LinearLayout back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration happens before creat builds the UI and is undone in onDestroy.
		EventBus.getDefault().register(this);
		creat();
	}

	/**
	 * Each fragment is created on the first selection of its tab, so each one stays null until
	 * then.
	 */
	NotitleWebFragment baseWebFragment,baseWebFragment1;
	String title, title1;

	/**
	 * The value -1 means no tab has been shown yet, which makes changeFragments skip the slide
	 * animation on the first display.
	 */
	private int mNowShowIndex = -1;
	private RadioGroup mRadioGroup;
	private RadioButton mRadioButton1;
	private RadioButton mRadioButton2;
	Bundle bundle, bundle1;
	private JZButton btn_right_tip;

	public void creat() {
		setContentView(R.layout.activity_webtab);
		mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		btn_right_tip = (JZButton) findViewById(R.id.btn_right_tip);
		findViewById(R.id.title_left_image_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		btn_right_tip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rightBttonclick();
			}
		});
		layout_back.setEnabled(true);
		if (null != layout_back) {
			layout_back.setOnClickListener(this);
		}

        btnClose = (ImageButton)findViewById(R.id.close_image_btn);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button handles nothing itself; it posts a WebBackBean for EventBus
                // subscribers.
                EventBus.getDefault().post(new WebBackBean());
            }
        });
		// This must run before the radio buttons get their labels, because it fills title and
		// title1.
		initData();

		mRadioGroup.setOnCheckedChangeListener(new RadioGroupListener());
		mRadioButton1 = (RadioButton) findViewById(R.id.ordertab1);
		mRadioButton1.setText(title);
		mRadioButton2 = (RadioButton) findViewById(R.id.ordertab2);
		mRadioButton2.setText(title1);
		// Because mNowShowIndex is still -1, this first display has no animation even though true
		// is passed.
		changeFragments(0, true);

	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.layout_back)
    	{
    		onBackPressed();
    	}
		// A back tap is handled here and still passed on to the superclass.
		super.onClick(v);
	}
	public HashMap<String, Object> intentParam;
	public HashMap<String, Object> nativeDataIntent;

	public void initData() {
		nativeDataIntent = JumpManager.getInstance().getNativeJumpParams(this);
		OrderBean order = (OrderBean)getIntent().getSerializableExtra("order");
		intentParam = JumpManager.getInstance().getJumpParams(this);
		bundle = new Bundle();
		bundle1 = new Bundle();
		WebBundleBean bean = (WebBundleBean) getIntent().getSerializableExtra(
				"webkey");
		// Jump parameters take precedence over the "webkey" extra, and if both are absent the
		// bundles stay empty.
		if(intentParam!=null  && intentParam.size()>0){
			String orderid = "";
			String keyType = "";
			String param = "";
			try {
				JSONArray paramsJson = null;
				// If there is no orderid, it stays empty, so each URL gets "orderid=" with no
				// value appended.
				if(intentParam.get("orderid")!=null )orderid = intentParam.get("orderid").toString();
				if(intentParam.get("key_type")!=null ) keyType = intentParam.get("key_type").toString();
				if(intentParam.get("param")!=null ) param = URLDecoder.decode(intentParam.get("param").toString());
				// param is a URL-encoded JSON array, one entry (title, url, type, key) per tab
				if (!StringUtils.isEmptyNull(param)) {
					paramsJson = new JSONArray(param);
					// Only entries 0 and 1 are read. With a single entry, getJSONObject(1) throws
					// and the catch below leaves bundle filled but bundle1 empty and title1 null.
					JSONObject paramJson = paramsJson.getJSONObject(0);
					title = paramJson.getString("title");
					String url = paramJson.getString("url");
					WebBundleBean bean1 = new WebBundleBean("",UrlUtils.appendParam(url,"orderid=" + orderid));
					int type = paramJson.optInt("type");
					bean1.setType(type);
					// The key is chosen as follows: an empty key_type uses the entry's "key",
					// key_type 1 uses APPConfig.encryptionKey, and any other number uses the
					// entry's "key". A non-numeric key_type throws in parseInt and ends the
					// parsing.
					if(StringUtils.isEmptyNull(keyType)){
						bean1.setKey(paramJson.optString("key"));
					}else if(Integer.parseInt(keyType) == 1){
						bean1.setKey(APPConfig.encryptionKey);
					}else{
						bean1.setKey(paramJson.optString("key"));
					}
					bundle.putSerializable("webkey", bean1);
					JSONObject paramJson1 = paramsJson.getJSONObject(1);
					title1 = paramJson1.getString("title");
					String url1 = paramJson1.getString("url");
					WebBundleBean bean2 = new WebBundleBean("",UrlUtils.appendParam(url1,"orderid=" + orderid));
					bean2.setType(paramJson1.optInt("type"));
					if(StringUtils.isEmptyNull(keyType)){
						bean2.setKey(paramJson1.optString("key"));
					}else if(Integer.parseInt(keyType) == 1){
						bean2.setKey(APPConfig.encryptionKey);
					}else{
						bean2.setKey(paramJson1.optString("key"));
					}
					bundle1.putSerializable("webkey", bean2);
				}
			} catch (Exception e) {
				// A parse failure is only logged, and any tab whose bundle was not filled gets
				// empty arguments.
				e.printStackTrace();
			}
		}else if(bean!=null){

			// In this case only the first tab gets arguments, and title and title1 are not set.
			bundle.putSerializable("webkey", bean);
			
		}
	}

	/**
	 * If the requested tab is already shown, nothing happens.
	 */
	private void changeFragments(int showIndex, boolean isAnimation) {
		if (showIndex != mNowShowIndex) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			if (mNowShowIndex != -1 && isAnimation) {
				// The direction follows the index change: going from 1 to 0 uses the left slide
				// pair, and going from 0 to 1 uses the right pair.
				if (mNowShowIndex > showIndex) {
					transaction.setCustomAnimations(R.anim.slide_in_left,
							R.anim.slide_out_left);
				} else {
					transaction.setCustomAnimations(R.anim.slide_in_right,
							R.anim.slide_out_right);
				}
			}
			// The index is updated before the commit, so back, right-button and resume calls go to
			// the newly chosen fragment.
			mNowShowIndex = showIndex;
			if (showIndex == 0) {
				if (baseWebFragment1 != null) {
					transaction.hide(baseWebFragment1);
				}
				if (baseWebFragment == null) {
					baseWebFragment = new NotitleWebFragment();
					baseWebFragment.setArguments(bundle);
					// Both fragments write to the same btn_right_tip, so it shows whichever right
					// title was set last.
					baseWebFragment
							.setRightTitle(new WebManager.rightTitleSetListener() {

								@Override
								public void onRightTitleSet(String title) {
									btn_right_tip.setText(title);
									btn_right_tip.setVisibility(View.VISIBLE);
								}
							});
					transaction.add(R.id.fragmentcontent, baseWebFragment,
							"base");
				} else {
					transaction.show(baseWebFragment);
				}
			} else if (showIndex == 1) {
				if (baseWebFragment != null) {
					transaction.hide(baseWebFragment);
				}
				if (baseWebFragment1 == null) {
					baseWebFragment1 = new NotitleWebFragment();
					baseWebFragment1.setArguments(bundle1);
					baseWebFragment1
							.setRightTitle(new WebManager.rightTitleSetListener() {

								@Override
								public void onRightTitleSet(String title) {
									btn_right_tip.setText(title);
									btn_right_tip.setVisibility(View.VISIBLE);
								}
							});
					transaction.add(R.id.fragmentcontent, baseWebFragment1,
							"base1");
				} else {
					transaction.show(baseWebFragment1);
				}
			}
			// This commit also goes through after state has been saved, but then the change can be
			// lost if the activity is restored.
			transaction.commitAllowingStateLoss();
		}
	}

	class RadioGroupListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == mRadioButton1.getId()) {
				changeFragments(0, true);
			} else if (checkedId == mRadioButton2.getId()) {
				changeFragments(1, true);
			}

		}
	}

  @Override
  public void onBackPressed() {
    // This method never calls super, so the activity does not finish here; back is always handed
    // to the visible fragment.
    if (mNowShowIndex == 0) {
      baseWebFragment .back();
    } else if(mNowShowIndex==1){
      baseWebFragment1.back();
    }
  }

	public void rightBttonclick() {
		if (mNowShowIndex == 0) {
			baseWebFragment.clickRightButton();
		} else if(mNowShowIndex==1){
			baseWebFragment1.clickRightButton();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any index other than 0 resumes the second fragment.
		if (mNowShowIndex == 0){
			baseWebFragment.resume();
		}else{
		  baseWebFragment1.resume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();

	}

    public void onEvent(){

    }
    protected ImageButton btnClose;

    /**
     * EventBus calls this on the main thread, so changing the view's visibility is allowed. Only a
     * WebCloseBean with isShowClose true has an effect, and nothing here hides the button again.
     */
    public void onEventMainThread(BaseBean bean){
        // 处理和web交互的bean
        if(bean instanceof WebCloseBean){
            if(((WebCloseBean) bean).isShowClose()){
                btnClose.setVisibility(View.VISIBLE);
            }
        }
    }
}
