package com.dortefen.jiazheng.animation;

import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;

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
