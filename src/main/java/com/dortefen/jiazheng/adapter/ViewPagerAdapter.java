/*
 * Feeds a looping image banner to a ViewPager and keeps a PageMarker in step with it. Each list
 * entry is a string: the text before its first underscore is the image URL, and the text after it
 * is the link opened on click. With more than one entry, the pager gets an extra page at each end:
 * page 0 shows the last image and the final page shows the first. When scrolling settles on either
 * extra page, onPageScrollStateChanged jumps without animation to the matching real page, and
 * onPageSelected maps pager positions back to marker indices.
 */
package com.dortefen.jiazheng.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.MemberCenterActivity;
import com.dortefen.jiazheng.activity.MemberOpenFragmentActivity;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.PageMarker;
import com.dortefen.jiazheng.views.RoundCornerImageView;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
	Context mContext;
	ViewPager mPager;
	PageMarker mMarker;
	List<String> mList;
	/**
	 * True from a finger-down on a banner image or a drag until the scroll becomes idle or
	 * settling; public so outside code can read or reset it.
	 */
	public boolean isStop = false;

	public ViewPagerAdapter(Context context, ViewPager vp, PageMarker marker) {
		mContext = context;
		mPager = vp;
		mMarker = marker;
	}
	
	public void setData(List<String> list) {

		mList = list;
		// The marker counts real entries, not the padded page count; a null list gives 0.
		mMarker.setCount(mList == null? 0:mList.size());
		try {
			mMarker.setIndex(0);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		isStop = false;
		
		// Because getItemPosition returns POSITION_NONE, this makes the pager rebuild every page
		// from the new list.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		
		int count = 0;
		if( null == mList ){
		
		}else{
			// With more than one item, an extra page at each end lets the banner loop
			count = mList.size() <= 1? mList.size(): mList.size() + 2;
		}
		
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		
		RoundCornerImageView img = new RoundCornerImageView(mContext);
		
		// With a null or empty list no view is created and null is returned.
		if (mList != null && mList.size() != 0){
			if (mList.size() == 1) {
				Picasso.with(mContext).load(mList.get(position).split("_")[0]).placeholder(R.drawable.pager_empty).fit()
				.into(img);
			} else {
				// Mapping example with 3 entries (5 pages): page 0 shows entry 2, page 4 shows
				// entry 0, and pages 1 to 3 show entries 0 to 2.
				if( position == 0){ 

					Picasso.with(mContext).load(mList.get(mList.size() - 1).split("_")[0])
					.placeholder(R.drawable.pager_empty).into(img);
				} else if (position == getCount() - 1) {
					
					Picasso.with(mContext).load(mList.get(0).split("_")[0])
					.placeholder(R.drawable.pager_empty).fit().into(img);
				} else {
					Picasso.with(mContext).load(mList.get(position - 1).split("_")[0])
					.placeholder(R.drawable.pager_empty).fit().into(img);
				}
			}
	
			((ViewPager) container).addView(img, 0); 

			// Returning false leaves the event unconsumed, so the click listener and the pager's
			// swipe handling still receive it.
			img.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						isStop = true; 
					}
					return false;
				}
			});
	
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					
					RalsarioLog.writeLogAction((Activity) mContext,"MainPageFragment",mContext.getString(R.string.tag_banner),-1);

					// With one entry the position is the list index. The link is split("_", 2)[1],
					// so underscores inside the link are kept. An entry with no underscore throws,
					// and the catch below only prints the exception.
					if( mList.size() == 1 ){
						try{ 

							// The event name uses the pager position, so on a padded banner the
							// first real entry logs as main_banner1.
							APPYOUMENG.eventLog( mContext, "main_banner"+position );
							// Checked in order: the exact membership-card link opens a membership
							// screen, links containing "meijiaid" go through opennewurl with a
							// fixed title, festival links open a web page with isShare set, and
							// any other link opens a plain web page.
							if(mList.get(position).split("_", 2)[1].equals("http://static.example-host.example/app/membercard.html")){
								gotoMemerShip();
							}else if (mList.get(position).split("_", 2)[1].indexOf("meijiaid") != -1){
								MyHelp.opennewurl(mContext, "甲样详情", mList.get(position).split("_", 2)[1]);
							}else if (mList.get(position).split("_", 2)[1].contains("activityFor58Festival")) {
								Bundle bundle = new Bundle();
								bundle.putBoolean("isShare", true);
								MyHelp.showWebActivityWithData(mContext,mList.get(position).split("_", 2)[1], bundle);
							}else{
								MyHelp.showWebActivity(mContext,mList.get(position).split("_", 2)[1]);
							}
							
						}catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						// The two padding pages ignore clicks.
						if( position == 0 ){
	
						}else if ( position == getCount()-1 ){
	
						}else{
							try{ 

								APPYOUMENG.eventLog( mContext, "main_banner"+position );
								if(mList.get(position-1).split("_", 2)[1].equals("http://static.example-host.example/app/membercard.html")){
									gotoMemerShip();
								}else if (mList.get(position-1).split("_", 2)[1].indexOf("meijiaid") != -1){
									MyHelp.opennewurl(mContext, "甲样详情", mList.get(position-1).split("_", 2)[1]);
								}else if (mList.get(position-1).split("_", 2)[1].contains("activityFor58Festival")) {
									Bundle bundle = new Bundle();
									bundle.putBoolean("isShare", true);
									MyHelp.showWebActivityWithData(mContext,mList.get(position-1).split("_", 2)[1], bundle);
								}else{
									MyHelp.showWebActivity(mContext,mList.get(position-1).split("_", 2)[1]);
								}
								
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					}
				}
			});
		} else {
			img = null;
		}
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone forces all views to be recreated on each
		// notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
		if( mList.size() == 1 ){

		}else{
			switch (state) {
	
			// 0, 1 and 2 are ViewPager's idle, dragging and settling states.
			case 0:
	
			  isStop = false;
			  break;
			case 1:
				isStop = true;
				break;
			case 2:
	
				isStop = false;
				break;
			}
			
			// Wrap example with 3 entries (5 pages): idle on page 0 jumps to page 3 (the last real
			// entry), and idle on page 4 jumps to page 1. Passing false avoids a visible scroll.
			if (state == ViewPager.SCROLL_STATE_IDLE) { 
				int index = mPager.getCurrentItem();
				if (index == 0) {
					mPager.setCurrentItem(getCount() - 2, false);
				} else if (index > getCount() - 2) {
					mPager.setCurrentItem(1, false);
				}
			}
		}

	}

	@Override
	public void onPageSelected(int position) {
	
		try {
			
			// Any exception the marker throws here is printed and ignored.
			if (position == 0) {
	
				mMarker.setIndex(mMarker.getCount() - 1);
			} else if (position == getCount() - 1) {
	
				mMarker.setIndex(0);
			} else {
	
				mMarker.setIndex(position - 1);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Opens the member centre for members and the membership-opening screen otherwise, based on
	 * the flag in UserUtils.
	 */
	private void gotoMemerShip(){
		Intent intent=new Intent();
		if(UserUtils.getInstance().getIsMember()){
			intent.setClass(mContext, MemberCenterActivity.class);
		}else{
			intent.setClass(mContext, MemberOpenFragmentActivity.class);
		}
		mContext.startActivity(intent);
	}
	
}
