/*
 * Fills a home-page category grid, giving each CategoryBean an icon, a title and an optional hot
 * badge. When AppHomeUtils reports festival mode 1 and the database holds a festival setting with
 * enough icons for the user's city, rows use the festival icons and title colour. Otherwise rows
 * use the category's own image and a red dot that stays until it is clicked within its date
 * window. setCategories must run before the grid is shown, because it supplies both the list and
 * the Context that getView uses. Clicks go to a HomeMenuAdapter.OnItemClickListener and are logged
 * through RalsarioLog.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsario.lib.common.util.CommonImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.bean.CategoryBean;
import com.dortefen.jiazheng.bean.festival.JingangFestivalSettingBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.utils.AppHomeUtils;
import com.dortefen.jiazheng.utils.CheckRedPoint;
import com.dortefen.jiazheng.utils.DisplayUtil;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.JZTextView;

import java.util.List;

/**
 * 首页的分类列表
 */
public class CategoryAdapter extends android.widget.BaseAdapter {
	
	/**
	 * The row layout, which must contain tv_cate_title, icon_hot and icon_cate.
	 */
	private int layoutId;
	private Context context;
	private List<CategoryBean> categories;
	private HomeMenuAdapter.OnItemClickListener onItemClickListener;

	/**
	 * Reloaded from the database on every getView call in festival mode.
	 */
	List<JingangFestivalSettingBean.JingangFestivalIconsBean> jingangIcons = null;
	public CategoryAdapter(int layoutId) {
		this.layoutId = layoutId;
	}
	
	@Override
	public int getCount() {
		return categories == null ? 0 : categories.size();
	}
	
	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0, so callers cannot identify rows through
		// them; the click callback passes the CategoryBean instead.
		return null;
	}
	
	@Override
    public long getItemId(int position) {
        return 0;
    }
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		final CategoryBean category = categories.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext())
				.inflate(layoutId, parent, false);
			holder.title = (JZTextView) convertView.findViewById(R.id.tv_cate_title);
			holder.hotIcon = (ImageView) convertView.findViewById(R.id.icon_hot);
			holder.cateIcon = (SimpleDraweeView) convertView.findViewById(R.id.icon_cate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The festival mode and the database setting are both checked again for every row bound.
		if(AppHomeUtils.getInstance().getFestivalMod(context)==1){
			JingangFestivalSettingBean jingangFestivalSettingBean = RalsaRioApplicationBs.getInstance().getDatabaseUtil().getJingangFestivalSetting(UserUtils.getInstance().getAddressCityId());
			jingangIcons = jingangFestivalSettingBean == null ? null : jingangFestivalSettingBean.getJingangFestivalIcons();
			// Festival styling applies only when there are festival icons and at least the minimum
			// number of categories. With a minimum of 8 and only 7 categories, rows fall through
			// to the normal branch.
			if(jingangIcons != null && jingangFestivalSettingBean != null&&jingangIcons.size()>0&& categories.size() >= jingangFestivalSettingBean.getMinIconCount()){
				// Icons are forced to 53dp square and centered. A row shows the festival icon of its
				// position, or its own picture when the festival icons run out.
				final float itemWidth = 53.0F;
				final float itemHeight = 53.0F;

				// The 53dp size is converted to pixels for the current screen density.
				final int w = DisplayUtil.dip2px(context, itemWidth);
				final int h = DisplayUtil.dip2px(context, itemHeight);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				holder.cateIcon.setLayoutParams(params);
				// With 5 festival icons and 8 categories, rows 0 to 4 show festival icons and rows
				// 5 to 7 show their own images.
				CommonImageUtils.loadNetImage(holder.cateIcon, position < jingangIcons.size() ? jingangIcons.get(position).getImg() : category.getImage());
				holder.title.setText(category.getTitle());
				holder.hotIcon.setVisibility(View.GONE);
				// The colour is accepted with or without a leading '#', so "ff0000" becomes
				// "#ff0000". Any failure to read or parse it is swallowed and leaves the title
				// colour unchanged.
				try {
					//判断JingangFestivalSettingBean 里面的标题颜色
					String titlecolor = jingangFestivalSettingBean.getTitleColor();
					int color =0;
					if(titlecolor.startsWith("#")){
						color = Color.parseColor((titlecolor));
					}else{
						color =Color.parseColor(("#"+titlecolor));
					}
					holder.title.setTextColor(color);
				} catch (Exception e) {
				}

	            // The festival click logs "category_" plus position*10+1, so row 2 logs
	            // "category_21". The normal path logs position+1 instead.
	            convertView.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    onItemClickListener.onItemClick(category);
			            RalsarioLog.logAction(context, "HomeFragment", "category_" + (position * 10 + 1), 0);
	                }
	            });
			}else{
				CommonImageUtils.loadNetImage(holder.cateIcon, category.getImage());
				holder.title.setText(category.getTitle());
				// The red dot shows only if havaRedDot is "1", it has not yet been marked shown
				// under the key beginDate+title, and CheckRedPoint places the current time within
				// the begin and end dates.
				if(!TextUtils.isEmpty(category.getHavaRedDot()) && category.getHavaRedDot().equals("1")&& !CheckRedPoint.isRedPointShown(context, category.getBeginDate()+category.getTitle())&&CheckRedPoint.isWithinPeriod(category.getBeginDate(),category.getEndDate())){

					holder.hotIcon.setVisibility(View.VISIBLE);
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (onItemClickListener != null) {
								RalsarioLog.logAction(parent.getContext(), "HomeFragment", "category_" + (position + 1), 0);
								onItemClickListener.onItemClick(category);
								// Records the dot as seen so later binds skip it, and hides it at
								// once in this holder.
								CheckRedPoint.setRedPointShown(context, category.getBeginDate()+category.getTitle());
								holder.hotIcon.setVisibility(View.GONE);
							}
						}
					});
				}else{
					// Hidden explicitly because a recycled view may still show the badge from
					// another row.
					holder.hotIcon.setVisibility(View.GONE);
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (onItemClickListener != null) {
								RalsarioLog.logAction(parent.getContext(), "HomeFragment", "category_" + (position + 1), 0);
								onItemClickListener.onItemClick(category);
							}
						}
					});
				}
			}
		}else{
			// Outside festival mode, rows bind exactly as in the normal fallback branch above.
			CommonImageUtils.loadNetImage(holder.cateIcon, category.getImage());
			holder.title.setText(category.getTitle());
			if(!TextUtils.isEmpty(category.getHavaRedDot()) && category.getHavaRedDot().equals("1")&& !CheckRedPoint.isRedPointShown(context, category.getBeginDate()+category.getTitle())&&CheckRedPoint.isWithinPeriod(category.getBeginDate(),category.getEndDate())){

				holder.hotIcon.setVisibility(View.VISIBLE);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onItemClickListener != null) {
							RalsarioLog.logAction(parent.getContext(), "HomeFragment", "category_" + (position + 1), 0);
							onItemClickListener.onItemClick(category);
							CheckRedPoint.setRedPointShown(context,  category.getBeginDate()+category.getTitle());
							holder.hotIcon.setVisibility(View.GONE);
						}
					}
				});
			}else{
				holder.hotIcon.setVisibility(View.GONE);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onItemClickListener != null) {
							RalsarioLog.logAction(parent.getContext(), "HomeFragment", "category_" + (position + 1), 0);
							onItemClickListener.onItemClick(category);
						}
					}
				});
			}
		}
		return convertView;
	}

	public List<CategoryBean> getCategories() {
		return categories;
	}
	
	/**
	 * Stores the list and the Context, then refreshes the grid.
	 */
	public void setCategories(Context context, List<CategoryBean> categories) {
		this.categories = categories;
		this.context = context;
		notifyDataSetChanged();
	}
	
	/**
	 * Cached in the row view's tag so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		private JZTextView title;
		private ImageView hotIcon;
		private SimpleDraweeView cateIcon;
	}

	public void setOnItemClickListener(HomeMenuAdapter.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
}
