/*
 * Volley network image view that draws its loaded bitmap with rounded corners when cornerRadius is
 * positive. The radius comes from attribute index 2 of the CircleImageView styleable (default 60dp
 * converted to pixels) or from setRadius, and index 3 may set a default image. onDraw rebuilds the
 * rounded bitmap on every draw and stretches it over the view. Nine-patch images, a missing
 * drawable and a radius that is not positive all fall back to normal drawing.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.utils.MyHelp;

public class RoundCornerNetImageView extends NetworkImageView {
	private Paint paint;

	/**
	 * Must be positive for the bitmap to be rounded; otherwise it is drawn as usual.
	 * The context-only constructor leaves it 0.
	 */
	private int cornerRadius = 0;

	public RoundCornerNetImageView(Context context, AttributeSet attrs,
										   int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
		initPaint();
	}

	public RoundCornerNetImageView(Context context) {
		super(context);
		initPaint();
	}

	public RoundCornerNetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		initPaint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();

		if (d instanceof NinePatchDrawable) {
			super.onDraw(canvas);
		} else if (d != null) {
			// Only nine-patch drawables are sent to super first. Any other drawable is read as a
			// BitmapDrawable, which is the type setImageBitmap produces.
			Bitmap bitmap = roundBitmap(((BitmapDrawable) getDrawable()).getBitmap());
			if (bitmap != null) {
				// The whole cornerRadius square is mapped onto the full view; for example, a 60x60
				// result is stretched to fill a 200x120 view.
				Rect rec = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				Rect drec = new Rect(0, 0, getWidth(), getHeight());

				paint.reset();

				canvas.drawBitmap(bitmap, rec, drec, paint);
			} else {
				super.onDraw(canvas);
			}
		} else {
			super.onDraw(canvas);
		}
	}

	private void initPaint() {
		paint = new Paint();
	}

	public void setRadius(int radius) {
		cornerRadius = radius;
		invalidate();
	}

	/**
	 * 获取圆角位图的方法
	 *
	 * @param bitmap
	 *            需要转化成圆角的位图
	 * @return 圆角位图
	 */
	private Bitmap roundBitmap(Bitmap bitmap) {
		// Returning null makes onDraw use the normal drawing path.
		if (bitmap == null || cornerRadius <= 0) {
			return null;
		}

		/** 处理1：把图片切成正方形 **/
		// 创建新的长和宽相等的位图，边长取圆角大小
		Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, cornerRadius,
				cornerRadius, true);

		/** 处理2：圆角 **/
		// 创建和指定新位图等宽、等高的位图对象
		Bitmap output = Bitmap.createBitmap(cornerRadius, cornerRadius,
				Bitmap.Config.ARGB_8888);
		// 得到画布对象
		Canvas canvas = new Canvas(output);
		// 新建画笔
		Paint paint = new Paint();
		// 得到与图片同大小的区域
		Rect rect = new Rect(0, 0, cornerRadius, cornerRadius);
		// 转换成RectF对象
		RectF rectF = new RectF(rect);
		// 圆角大小
		float roundPx = cornerRadius;
		// 抗锯齿
		paint.setAntiAlias(true);
		// 画出与位图相等的透明图
		canvas.drawARGB(0, 0, 0, 0);
		// 画圆角区域
		paint.setColor(Color.WHITE);
		// The white rounded rectangle acts as the mask: with SRC_IN, the bitmap drawn next keeps
		// only the pixels inside this shape and the corners stay transparent. The corner radius
		// equals the full side length.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		/** 处理3：把真实的位图放在画布上 **/
		// 设置xfermode
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		// 在画布上画出真实的位图，圆角形式
		canvas.drawBitmap(newBitmap, rect, rect, paint);

		// A new bitmap is created on every call, and onDraw calls this on every draw.
		return output;
	}

	private void readAttributes( Context context, AttributeSet attrs ) {
		// Index 2 of this styleable is read as the size in pixels and index 3 as a default image
		// id. The array is recycled at the end.
		TypedArray attributes = context.obtainStyledAttributes( attrs, R.styleable.CircleImageView );

		// 读取设置的圆角大小，默认为60
		float round_r = attributes.getDimension(
				2, MyHelp.dpToPxSafe( getContext(), 60.0F ) );

		// 默认差值图片
		int resId = attributes.getResourceId(
				3, 0 );
		// An id of 0 means no default image was given, so setDefaultImageResId is not called.
		if (resId > 0)
			setDefaultImageResId( resId );

		// Attribute index 2 of R.styleable.CircleImageView, already in pixels.
		cornerRadius = Math.round( round_r );

		attributes.recycle();
	}

}
