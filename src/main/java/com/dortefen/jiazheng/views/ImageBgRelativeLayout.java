/*
 * A RelativeLayout whose background is an image loaded through a Fresco DraweeHolder. The holder
 * is created in each constructor and is attached and detached along with the view's window attach,
 * detach and temporary detach, keeping its state in step with the view's. setImageURI swaps in a
 * new controller and shows the holder's top-level drawable as the background.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ImageBgRelativeLayout extends RelativeLayout {

	DraweeHolder<GenericDraweeHierarchy> holder;

	public ImageBgRelativeLayout(Context context) {
		super(context);
		initHolder(context);
	}

	public ImageBgRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHolder(context);
	}

	public ImageBgRelativeLayout(Context context, AttributeSet attrs,
								 int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initHolder(context);
	}

	private void initHolder(Context context) {
		if (holder == null) {
			holder = DraweeHolder
					.create(new GenericDraweeHierarchyBuilder(getResources())
							.build(), getContext());
		}
	}

	@Override
	protected void onDetachedFromWindow() {

		super.onDetachedFromWindow();
		holder.onDetach();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		holder.onAttach();
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		super.verifyDrawable(who);
		// Only the holder's top-level drawable counts as this view's own, so its invalidations,
		// such as progressive updates, redraw the background.
		return who == holder.getHierarchy().getTopLevelDrawable();
	}

	@Override
	public void onStartTemporaryDetach() {
		super.onStartTemporaryDetach();
		holder.onDetach();
	}

	@Override
	public void onFinishTemporaryDetach() {
		super.onFinishTemporaryDetach();
		holder.onAttach();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The holder gets the event first; the layout's own handling runs only if the holder does
		// not consume it.
		return holder.onTouchEvent(event) || super.onTouchEvent(event);
	}

	public void setImageURI(String url) {
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
				.setProgressiveRenderingEnabled(true).build();
		AbstractDraweeController controller = Fresco
				.newDraweeControllerBuilder().setOldController(holder.getController()).setImageRequest(request).build();
		holder.setController(controller);
		setBackgroundDrawable(holder.getTopLevelDrawable());
	}

}
