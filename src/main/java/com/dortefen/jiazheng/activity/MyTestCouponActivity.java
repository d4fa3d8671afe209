/*
 * Test screen for CouponManagerV2 and related pages. initContentView gives the manager fixed
 * business parameters, a container view, a callback and a click listener that opens the coupon
 * list, then calls manager.onResume. The buttons reset the coupon, toast its first discount
 * description, set a discount price, or open the coupon, share and share-web screens. It also adds
 * a transparent view directly through the WindowManager that removes itself when clicked.
 * onDestroy removes that view if it is still there and releases the manager.
 */
package com.dortefen.jiazheng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.CouponBean;
import com.dortefen.jiazheng.manager.CouponManagerV2;
import com.dortefen.jiazheng.manager.PageJumpClass;

import java.util.HashMap;
import java.util.Map;

public class MyTestCouponActivity extends BaseActivity {
	
	private Button clearBtn, showBtn, jumpBtn, setCurrBtn, shareBtn, testWebBtn;
	private CouponManagerV2 manager;
	private RelativeLayout couponRootView;
	private CouponBean bean;
	private View overlayView;
	
	/**
	 * Receives messages 0 and 1, which the coupon callback posts after storing the coupon in bean;
	 * the switch lists only 0 and takes no action for it.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 0:
			    break;
			}
			
		}
		
	};

	@Override
	protected void initContentView() {
		setContentView(R.layout.layout_my_test);

        // Fixed test inputs for the coupon query: type, service time, cleanser and hours.
        manager = new CouponManagerV2(this);
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("type", 1);
        params.put("serviceTime", "2015-10-21 13:00:00");
        params.put("cleanser", 0);
        params.put("hour", 2);
        manager.setBusinessParams(params);
        couponRootView = (RelativeLayout) findViewById(R.id.gouponRootView);
        manager.setContainer(couponRootView);
        manager.setCallback(new CouponManagerV2.LoadConponCallBack() {

            @Override
            public void onCouponLoaded(int couponCount, Object data) {

                // Data is taken as the CouponBean only when exactly one coupon was loaded.
                if (couponCount == 1) {

                    bean = (CouponBean) data;
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onCouponSelected(int couponType, Object data) {

                // Any selection stores data cast to CouponBean; data of another type would throw
                // ClassCastException.
                bean = (CouponBean) data;
                handler.sendEmptyMessage(1);
            }
        });
        manager.setClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				manager.openCouponList();
			}
		});
		manager.onResume();
		
		clearBtn = (Button) findViewById(R.id.clearBtn);
		clearBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The null checks matter because onDestroy sets manager to null.
				if (manager != null) {
					
					manager.resetCoupon();
				}
			}
		});
		
		showBtn = (Button) findViewById(R.id.showBtn);
		showBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (manager != null) {
					CouponBean coupon = manager.getCoupon();
					if (coupon != null) {
					
						// An empty discount description list would throw IndexOutOfBoundsException
						// at get(0).
						ToastUtils.showToast(MyTestCouponActivity.this, coupon.getDiscountrightdesc().get(0));
					}
				}
			}
		});
		
		jumpBtn = (Button) findViewById(R.id.jumpBtn);
		jumpBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				PageJumpClass.getInstance().showCoupon(MyTestCouponActivity.this, null, 0);
			}
		});
		
		setCurrBtn = (Button) findViewById(R.id.setCurrBtn);
		setCurrBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (manager != null) {
					
					// Sets a fixed price of 100.0 to test discount handling.
					manager.setDiscountPrice(100.0);
				}
			}
		});
		
		shareBtn = (Button) findViewById(R.id.shareBtn);
		shareBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				startActivity(new Intent(MyTestCouponActivity.this, ShareActivity.class));
			}
		});
		
		testWebBtn = (Button) findViewById(R.id.testWebBtn);
		testWebBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				startActivity(new Intent(MyTestCouponActivity.this, ShareWebActivity.class));
			}
		});
		
		final WindowManager mWindowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		View mView = new View(this);
		mView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		// Default layout parameters, with the view placed at x 0, y 0.
		WindowManager.LayoutParams mParam = new WindowManager.LayoutParams();
		mParam.x=0;
		mParam.y=0;
		mWindowManager.addView(mView, mParam);
		// Kept in a field so that onDestroy can remove the view if it was never clicked.
		overlayView = mView;
		mView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Log.i("test", "window click");
				// Removing the view and clearing the field stops onDestroy from removing it a
				// second time.
				mWindowManager.removeView(v);
				overlayView = null;
			}
		});
	}

	@Override
	protected void initTitle() {
		
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		if (overlayView != null) {
			
			((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(overlayView);
			overlayView = null;
		}
		
		if (manager != null) {
			
			// Releasing and then nulling makes the buttons' null checks skip any later calls.
			manager.release();
			manager = null;
		}
	}
	
}
