/*
 * Keeps a bitmap and one Matrix that maps it onto the view. place sets the matrix so the picture
 * just covers the crop square, while touch pans and pinch zooms change it afterwards. After each
 * change keepSquareCovered pulls the edges back out of the square. onDraw and clip both draw
 * through the same matrix, so the saved crop matches what is on screen. placed makes the first fit
 * happen once per bitmap and per size.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * Crops a picture to a square: the square spans the width less a margin on each side and sits in
 * the middle; outside it the picture is dimmed. The picture fills the square at least, and is
 * moved with a finger and zoomed with two; clip() gives what the square shows.
 */
public class ClipImageLayout extends FrameLayout {

    /**
     * Upper bound on zoom as a multiple of minScale, not of the bitmap's own size.
     */
    private static final float MAX_ZOOM = 4f;

    private final int horizontalPadding;
    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    /**
     * True once place has fitted the current bitmap, so later calls don't undo the user's pans and
     * zooms.
     */
    private boolean placed;
    private float lastX;
    private float lastY;
    /**
     * Fingers seen at the last event; a different count means the pan reference must restart.
     */
    private int lastPointerCount;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default, and without this neither the picture nor the shade
        // would be drawn.
        setWillNotDraw(false);
        horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        shadePaint.setColor(0xAA000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new bitmap always gets a fresh fit; if the view has no size yet, place waits for
        // onSizeChanged.
        placed = false;
        place();
        invalidate();
    }

    /**
     * The square's place in this layout.
     */
    public RectF getClipRect() {
        // E.g. 1080x1920 with 60 px padding gives side 960, top 480, rectangle 60,480 to
        // 1020,1440.
        float side = getWidth() - 2f * horizontalPadding;
        float top = (getHeight() - side) / 2f;
        return new RectF(horizontalPadding, top, horizontalPadding + side, top + side);
    }

    /**
     * What the square shows, at the screen's size of the square.
     */
    public Bitmap clip() {
        RectF square = getClipRect();
        // Rounded to whole pixels, and at least 1 because createBitmap rejects a zero side.
        int side = Math.max(1, Math.round(square.width()));
        Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            Canvas canvas = new Canvas(out);
            // Shifts the canvas so the square's top-left corner lands at the output's origin.
            canvas.translate(-square.left, -square.top);
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
        return out;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size moves the square, so the picture is fitted again and any zoom or pan is
        // dropped.
        placed = false;
        place();
    }

    /**
     * Scales the picture just to cover the square and centres it there.
     */
    private void place() {
        if (bitmap == null || placed || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF square = getClipRect();
        // The larger ratio covers both sides; a 800x600 picture on a 960 square gets max(1.2, 1.6)
        // = 1.6, 1280x960.
        float scale = minScale();
        matrix.reset();
        matrix.postScale(scale, scale);
        // Centres on the square; with the square above, x = 540 - 640 = -100 and y = 960 - 480 =
        // 480.
        matrix.postTranslate(square.centerX() - bitmap.getWidth() * scale / 2f,
                square.centerY() - bitmap.getHeight() * scale / 2f);
        placed = true;
    }

    private float minScale() {
        RectF square = getClipRect();
        return Math.max(square.width() / bitmap.getWidth(), square.height() / bitmap.getHeight());
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Only uniform scales and translations are applied, so the x scale is the whole scale.
        return values[Matrix.MSCALE_X];
    }

    private void zoom(float factor, float focusX, float focusY) {
        if (bitmap == null) {
            return;
        }
        // Clamps the wanted scale into minScale to 4 x minScale, so a pinch can neither reveal the
        // square's background nor zoom in past the limit.
        float target = Math.max(minScale(), Math.min(minScale() * MAX_ZOOM, currentScale() * factor));
        // Relative factor that moves the current scale to the clamped target, about the pinch
        // focus.
        float f = target / currentScale();
        matrix.postScale(f, f, focusX, focusY);
        keepSquareCovered();
        invalidate();
    }

    /**
     * Moves the picture back so that no edge of it comes inside the square.
     */
    private void keepSquareCovered() {
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(image);
        RectF square = getClipRect();
        float dx = 0;
        float dy = 0;
        // Since the scale never drops below minScale, the picture is at least as big as the
        // square, and on each axis only one edge can be inside.
        if (image.left > square.left) {
            dx = square.left - image.left;
        } else if (image.right < square.right) {
            dx = square.right - image.right;
        }
        if (image.top > square.top) {
            dy = square.top - image.top;
        } else if (image.bottom < square.bottom) {
            dy = square.bottom - image.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        // The pan follows the average of all fingers, so it doesn't jump when a second finger
        // joins or leaves.
        float x = 0;
        float y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // On a change of finger count the reference point restarts, or the next move would shift
        // by the distance between the old and new averages.
        if (count != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // While pinching, only the scale detector moves the picture; the reference still
                // advances.
                if (!scaleDetector.isInProgress()) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    keepSquareCovered();
                    invalidate();
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Forces the next gesture's first event to reset the reference point.
                lastPointerCount = 0;
                break;
            default:
                break;
        }
        // Claims the whole gesture so that later move events keep arriving.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
        RectF square = getClipRect();
        // The four rectangles cover the top strip, the bottom strip, and left and right of the
        // square, leaving the square itself undimmed.
        canvas.drawRect(0, 0, getWidth(), square.top, shadePaint);
        canvas.drawRect(0, square.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, square.top, square.left, square.bottom, shadePaint);
        canvas.drawRect(square.right, square.top, getWidth(), square.bottom, shadePaint);
        canvas.drawRect(square, borderPaint);
    }
}
