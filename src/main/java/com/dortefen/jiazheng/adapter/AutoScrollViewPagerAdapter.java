/*
 * Supplies a ViewPager with one SimpleDraweeView per banner, loads each banner's picture and opens
 * its link when the page is tapped, and also listens for page changes to move a PageMarker
 * indicator. setData stores the list and its size and resets the marker to the first dot, and
 * setPageMarker does the same reset for a marker attached later. When infinite looping is on and
 * there are at least two banners, the pager reports 3000 pages, and getPosition folds each page
 * index back into the list with a modulo. Images, clicks and the marker all use that same mapping.
 * Every item reports POSITION_NONE, so notifyDataSetChanged rebuilds all pages.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.BannerBean;
import com.dortefen.jiazheng.utils.DisplayUtil;
import com.dortefen.jiazheng.utils.ForwardHelper;
import com.dortefen.jiazheng.views.PageMarker;

import java.util.List;

/**
 * 滚动适配器
 *
 */
public class AutoScrollViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

	/**
	 * Number of banners in the last list given to setData. It stays 0 until data is set, and
	 * getPosition divides by it in loop mode.
	 */
	private int size ;
	private Context mContext;
	private PageMarker marker;
	private List<BannerBean> data;
	/**
	 * Only takes effect with two or more banners; getCount then reports 3000 pages instead of the
	 * list size.
	 */
	private boolean infiniteLoop = false;
	private boolean isRoundCorner = false ;

	public AutoScrollViewPagerAdapter(Context context , boolean isRoundCorner) {
		this.mContext = context;
		this.isRoundCorner = isRoundCorner;
	}

	public void setPageMarker(PageMarker marker){
		this.marker = marker;
		// Uses the cached size, so a marker attached before setData gets a count of 0 until
		// setData updates it.
		marker.setCount(size);
		try {
			marker.setIndex(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setData(List<BannerBean> data){
		size = data.size();
		this.data = data;
		if(marker != null){
			marker.setCount(size);
			try{
				marker.setIndex(0);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * A new hierarchy is built for each page, with the pager placeholder and a 5 dp corner radius
	 * converted to pixels; it is only used when isRoundCorner is set.
	 */
	private GenericDraweeHierarchy getHierarchy(){
		GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mContext.getResources());
		GenericDraweeHierarchy hierarchy = builder.build();
		hierarchy.setPlaceholderImage(R.drawable.pager_empty);
		RoundingParams roundingParams = new RoundingParams();
		roundingParams.setCornersRadius(DisplayUtil.dip2px(mContext , 5.0f));
		hierarchy.setRoundingParams(roundingParams);
		return hierarchy ;
	}


	@Override
	public int getCount() {
		// Example: with 0 or 1 banners the count is the list size, so a single banner never loops.
		// With 4 banners it is 3000 when looping and 4 when not.
		return data == null ? 0 : (data != null && data.size() <= 1) ? data.size() : infiniteLoop ? 3000 : data.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		SimpleDraweeView img = new SimpleDraweeView(mContext);
		if(isRoundCorner){
			img.setHierarchy(getHierarchy());
		}
		if(data != null){
			img.setImageURI(Uri.parse(data.get(getPosition(position)).getPic()));
		}
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page position is captured when the page is built, and the banner is looked
				// up from the current list at click time.
				ForwardHelper.openUrl(mContext , data.get(getPosition(position)).getUrl());
			}
		});
		container.addView(img);
		return img;
	}

	private int getPosition(int position){
		// Example: with 4 banners and looping on, page 2999 maps to 2999 % 4 = 3, and with one
		// banner every page maps to 0. The size check comes first, so the modulo never divides by
		// zero.
		position = size <= 0 ? 0 : (data != null && data.size() <= 1) ? 0 : infiniteLoop ? position % size : position;
		return position;
	} 
	
	public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
    }	

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		if(marker != null){
			try{
				// The folded index keeps the marker within 0..size-1, even on a high page such as
				// 2999.
				marker.setIndex(getPosition(position));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
