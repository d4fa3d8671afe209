package com.dortefen.jiazheng.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;

import com.dortefen.jiazheng.views.WordFlowLayout;

public class TagLayoutAnimationController extends LayoutAnimationController {
	/**
	 * Maps an item index to the index used for its animation delay.
	 */
	public interface IndexCallBack {
		int computeIndex(TagLayoutAnimationController controller, int totalItem, int index);
	}

	private IndexCallBack indexCallBack;

	/**
	 * @param indexCallBack the indexCallBack to set
	 */
	public void setIndexCallBack(IndexCallBack indexCallBack) {
		this.indexCallBack = indexCallBack;
	}

	public TagLayoutAnimationController(Animation animation) {
		super(animation);
	}

	/**
	 * With order 3, the tags of layout pop in row by row, left to right: a tag's delay index is
	 * the number of tags above it or before it on its row.
	 */
	public void setTargetLayout(final WordFlowLayout layout) {
		setIndexCallBack(new IndexCallBack() {
			@Override
			public int computeIndex(TagLayoutAnimationController controller, int totalItem, int index) {
				if (index >= layout.getChildCount()) {
					return index;
				}
				View tag = layout.getChildAt(index);
				int rank = 0;
				for (int i = 0; i < layout.getChildCount(); i++) {
					View other = layout.getChildAt(i);
					if (other.getTop() < tag.getTop()
							|| (other.getTop() == tag.getTop() && other.getLeft() < tag.getLeft())) {
						rank++;
					}
				}
				return rank;
			}
		});
	}

	/**
	 * A callback is used only with order 3, which lies outside the parent's normal, reverse and
	 * random orders. In every other case the parent's ordering applies.
	 */
	@Override
	protected int getTransformedIndex(LayoutAnimationController.AnimationParameters params) {
		// 自定义顺序 3 时由回调决定动画下标
		if (indexCallBack != null && getOrder() == 3) {
			return indexCallBack.computeIndex(this, params.count, params.index);
		} else {
			return super.getTransformedIndex(params);
		}
	}
}
