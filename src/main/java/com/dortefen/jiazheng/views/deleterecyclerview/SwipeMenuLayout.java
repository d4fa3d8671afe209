package com.dortefen.jiazheng.views.deleterecyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row with its swipe menu laid to the right of its content: dragging the row left brings the
 * menu in; let go past half the menu's width it stays open, else it closes.
 */
public class SwipeMenuLayout extends ViewGroup implements Closeable {
    private final View contentView;
    private final LinearLayout menuView;
    private final int touchSlop;
    private OnMenuItemClickListener menuItemClickListener;

    private float downX;
    private float downY;
    private int downScroll;
    private boolean dragging;

    interface OnMenuItemClickListener {
        void onMenuItemClick(SwipeMenuLayout layout, int menuPosition);
    }

    public SwipeMenuLayout(Context context, View contentView, SwipeMenu menu) {
        super(context);
        this.contentView = contentView;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addView(contentView);
        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            menuView.addView(createItemView(context, items.get(i), i));
        }
        addView(menuView);
    }

    private View createItemView(Context context, SwipeMenuItem item, final int index) {
        LinearLayout itemView = new LinearLayout(context);
        itemView.setGravity(Gravity.CENTER);
        itemView.setOrientation(LinearLayout.VERTICAL);
        itemView.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(),
                item.getHeight() == -1 ? LinearLayout.LayoutParams.MATCH_PARENT : item.getHeight()));
        if (item.getBackground() != null) {
            itemView.setBackground(item.getBackground());
        }
        if (item.getImage() != null) {
            ImageView image = new ImageView(context);
            image.setImageDrawable(item.getImage());
            itemView.addView(image);
        }
        if (item.getText() != null) {
            TextView text = new TextView(context);
            text.setText(item.getText());
            text.setGravity(Gravity.CENTER);
            itemView.addView(text);
        }
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuItemClickListener != null && isMenuOpen()) {
                    menuItemClickListener.onMenuItemClick(SwipeMenuLayout.this, index);
                }
            }
        });
        return itemView;
    }

    void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public View getContentView() {
        return contentView;
    }

    int getMenuWidth() {
        return menuView.getMeasuredWidth();
    }

    public boolean isMenuOpen() {
        return getScrollX() > 0;
    }

    public void openMenu() {
        scrollTo(getMenuWidth(), 0);
    }

    @Override
    public void closeMenu() {
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        contentView.layout(0, 0, width, height);
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downScroll = getScrollX();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY) && getMenuWidth() > 0) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                // A tap on the content of an open row closes it.
                if (isMenuOpen() && ev.getX() < getWidth() - getScrollX()) {
                    closeMenu();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downScroll = getScrollX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    int scroll = downScroll + (int) (downX - ev.getX());
                    scrollTo(Math.max(0, Math.min(scroll, getMenuWidth())), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    if (getScrollX() > getMenuWidth() / 2) {
                        openMenu();
                    } else {
                        closeMenu();
                    }
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
