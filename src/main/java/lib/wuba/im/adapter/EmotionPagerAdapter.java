/*
 * Serves a fixed list of prebuilt grids. Each page's view is also its key object, which is why
 * isViewFromObject compares identity. instantiateItem adds the grid from the list to the
 * container, and destroyItem only removes it, so the same grid object is reused when the page
 * comes back.
 */
package lib.wuba.im.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * The pages of the emoji board, one grid each.
 */
public class EmotionPagerAdapter extends PagerAdapter {
	private final List<GridView> pages;

	public EmotionPagerAdapter(List<GridView> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages.get(position));
		return pages.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
