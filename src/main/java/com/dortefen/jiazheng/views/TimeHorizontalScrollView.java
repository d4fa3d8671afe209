/*
 * Shows a horizontally scrolling strip of date items from a BaseAdapter. It keeps only a window of
 * items-per-screen plus two child views inside an inner LinearLayout. The first measure pass
 * measures adapter item 0 to learn the item size, works out how many whole items fit, and fills
 * the window. While the finger drags, onTouchEvent slides the window one item forward or back and
 * adjusts the scroll so the content does not jump. Each slide reuses the view that left the other
 * end. Positions are absolute adapter indexes, converted to child indexes via mLastShowPosition.
 * Selection goes through setSelectedState, which casts the adapter to DateTitleAdpter.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.dortefen.jiazheng.adapter.DateTitleAdpter;

import java.util.HashMap;

/**
 * 可横向滚动的日期选择控件
 *
 */
public class TimeHorizontalScrollView extends HorizontalScrollView implements View.OnClickListener {
    /**
     * On invalidation, once the item width is known, rebuilds the window from item 0 and scrolls
     * back to the start. onChanged does nothing, so the notifyDataSetChanged sent on every
     * selection does not rebuild the window.
     */
    class AdapterDataSetObserver extends DataSetObserver{

        @Override
        public void onInvalidated() {
            if (mItemWidth > 0) {
                complementShowedItemsCount(mItemWidth);
                initScreen();
                scrollTo(0, 0);
            }
            requestLayout();
        }

        @Override
        public void onChanged() {

        }
        
    }

    private OnItemChangeListener mOnItemChange;
    private OnItemTouchListener mOnItemTouch;
    private OnItemClickListener mOnItemClick;
    private Scroller mScroller;
    private LinearLayout mContainer;
    private int mItemWidth;
    private int mItemHeight;
    /**
     * The leftmost child is this index minus (mItemCountInScreen + 1), since the window holds
     * mItemCountInScreen + 2 children.
     */
    private int mLastShowPosition = -1;//最后一个显示的绝对位置，从0开始
    /**
     * Container width minus view width minus one item, so the largest possible scroll is
     * mItemWidth + offsetX.
     */
    private int offsetX;//要显示的左边和右边隐藏的item的宽度
    /**
     * Both flags are recomputed in computeScroll. The load methods also clear them when no item
     * remains on that side.
     */
    public boolean isLeftShow = true;
    public boolean isRightShow = false;
    private boolean isInit = false;//是否初始化
    float startX = -1;
    float moveX = -1;
    private int mSelectedPostion = 0;//当前选中位置(绝对位置)，从0开始
    private int mItemCountInScreen;//一屏中包含完整Item的个数
    private BaseAdapter mAdapter;
    private Context mContext;
    private AdapterDataSetObserver mDataSetObserver;

    //缓存
    private HashMap<Integer, View> cycleView;

    public TimeHorizontalScrollView(Context context, AttributeSet attrs){
        super(context,attrs);
        mContext = context;
        cycleView = new HashMap<Integer, View>();
        mScroller = new Scroller(context);
        if (mContainer == null) {
            mContainer = new LinearLayout(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mContainer.setOrientation(LinearLayout.HORIZONTAL);
            mContainer.setLayoutParams(params);
        }
        // The container is the scroll view's only child; every item view lives inside it.
        addView(mContainer);
    }

    /**
     * 设置选中日期(绝对位置)
     *
     * @param selected
     */
    public void setSelected(final int selected) {
        // Before initScreen has filled the window, the selection is deferred with post so it runs
        // later on the UI thread.
        if (!isInit) {
            post(new Runnable() {

                @Override
                public void run() {
                    dealSetSelected(selected);
                }
            });
        } else {
            dealSetSelected(selected);
        }
    }

    private void dealSetSelected(int selected) {
        int index = absToRel(selected);
        //如果要选择的position超出了容器
        //循环加载数据
        if (index > mContainer.getChildCount() - 1) {
            // Slides the window one item at a time until the target becomes a valid child index,
            // or until no further item can load.
            while (index > mContainer.getChildCount() - 1) {
                boolean isLoad = loadNextDate();
                if (!isLoad) {
                    break;
                }
                index = absToRel(selected);
            }
        } else if (index < 0) {//如果position < 0
            while (index < 0) {//加载上一页数据
                boolean isLoad = loadPreDate();
                if (!isLoad) {
                    break;
                }
                index = absToRel(selected);
            }
        }
        View view = mContainer.getChildAt(index);
        setSelectedState(selected, view);
        adjustLoaction();
        requestLayout();
    }

    /**
     * 获取选中的日 按绝对位置
     *
     * @return 日期Index
     */
    public int getSelected() {
        return mSelectedPostion;
    }

    private void adjustLoaction() {
        int index = absToRel(mSelectedPostion);
        // Scrolls only when the selected child lies past the first mItemCountInScreen children.
        // With 5 per screen, child 6 (the last) gives 6 - 5 = 1, so the strip scrolls one item
        // width.
        if (index >= 0 && index <= mContainer.getChildCount() - 1) {
            index = index - mItemCountInScreen;
            if (index >= 1) {
                scrollTo(index * mItemWidth, 0);
            }
        }
    }

    /**
     * 获取当前选中对象
     */
    public Object getSelectedItem() {
        if (mAdapter != null && mAdapter.getCount() > 0
                && mSelectedPostion >= 0 && mSelectedPostion < mAdapter.getCount()) {
            return mAdapter.getItem(mSelectedPostion);
        }
        return null;
    }

    /**
     * 获取容器中显示的最后一个Item在总数据中的index,计数从0开始,如果数据总为空则返回-1
     *
     * @return
     */
    public int getLastShowIndex() {
        return mLastShowPosition;
    }

    /**
     * 获取一屏所包含的Item的个数
     *
     * @return
     */
    public int getItemCountInScreen() {
        return mItemCountInScreen;
    }

    public void setOnItemChangeListener(OnItemChangeListener l) {
        mOnItemChange = l;
    }

    public void setOnItemTouchListener(OnItemTouchListener l) {
        mOnItemTouch = l;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClick = l;
    }

    /**
     * 设置Adapter
     *
     * @param adapter
     */
    public void setAdapter(BaseAdapter adapter) {
        if (adapter != null) {
            // A null adapter is ignored and the current one is kept. The old observer is
            // unregistered so only the newest adapter triggers rebuilds.
            if (mAdapter != null && mDataSetObserver != null) {
                mAdapter.unregisterDataSetObserver(mDataSetObserver);
            }
            mAdapter = adapter;
            mDataSetObserver = new AdapterDataSetObserver();
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * 完善屏幕中包含item的个数mItemCountInScreen,补齐两边隐藏的个数offsetX
     *
     * @param width
     */
    private void complementShowedItemsCount(int width) {
        int screenWidth = getMeasuredWidth();//获取容器的宽度
        // Example: a 1080 px view with 200 px items fits 5 whole items, and offsetX = 6×200 − 1080
        // = 120.
        mItemCountInScreen = screenWidth / width;
        offsetX = (mItemCountInScreen + 1) * width - screenWidth;
    }
    /**
     * 初始化第一屏
     */
    private void initScreen() {
        mContainer.removeAllViews();
        cycleView.clear();
        mLastShowPosition = -1;
        //初始化两边隐藏的部分，为+2
        for (int i = 0; mAdapter.getCount() > 0 && i < mItemCountInScreen + 2; i++) {
            View view = mAdapter.getView(i, null, mContainer);
            view.setOnClickListener(this);
            mContainer.addView(view);
            cycleView.put(i, view);
            mLastShowPosition += 1;
        }
        if (mContainer.getChildCount() > 0) {
            // Selection resets to item 0 whenever the window is rebuilt.
            setSelectedState(0, mContainer.getChildAt(0));
        }
        isInit = true;
    }

    /**
     * 加载后一个Item
     */
    private boolean loadNextDate() {
        //判断最后一个绝对位置是否是最后一个,是就不执行
        if (mLastShowPosition == mAdapter.getCount() - 1) {
            isRightShow = false;
            return false;
        } else {
            // Resetting the scroll and then dropping the leftmost child shifts the content left by
            // one item width. A strip scrolled exactly one item therefore shows the same picture,
            // and onTouchEvent adds back any extra scroll.
            scrollTo(0, 0);
            mContainer.removeViewAt(0);/*移除容器最左边第一个View*/
            mLastShowPosition += 1;/*向后移动一个*/
            // Runs after mLastShowPosition moves, so the in-window test uses the new window, and
            // before the removed view's slot is reused.
            judegeSelected();
            // Slot mLastShowPosition % (count + 2) belongs to the child just removed, because the
            // old first index equals the new last index minus (count + 2). Its view goes back to
            // the adapter for reuse.
            View view = mAdapter.getView(mLastShowPosition, cycleView.get(mLastShowPosition % (mItemCountInScreen + 2)), mContainer);
            view.setOnClickListener(this);
            mContainer.addView(view);
            return true;
        }
    }

    private boolean loadPreDate() {
        // No earlier item remains once the leftmost child is already item 0.
        if (mLastShowPosition - mItemCountInScreen - 1 <= 0) {
            isLeftShow = false;
            return false;
        } else {

            //移除最后一个，在最前面添加一个
            mContainer.removeViewAt(mContainer.getChildCount() - 1);
            mLastShowPosition -= 1;
            // After the decrement this is the new first index, equal to the old last index minus
            // (count + 2). It therefore shares the removed child's cache slot.
            int itemIndex = mLastShowPosition - 1 - mItemCountInScreen;

            judegeSelected();
            View view = mAdapter.getView(itemIndex, cycleView.get(itemIndex % (mItemCountInScreen + 2)), mContainer);
            view.setOnClickListener(this);
            mContainer.addView(view, 0);
            // Inserting at the front pushes the content right by one item, and this runs at scroll
            // 0. Scrolling one item width keeps the visible items in place.
            scrollTo(mItemWidth, 0);
            return true;
        }
    }

    private void judegeSelected() {
        // Only a selected position inside the window, from its first index to mLastShowPosition,
        // is rebound through the adapter into its cache slot.
        int itemIndex = mLastShowPosition - 1 - mItemCountInScreen;
        if (mSelectedPostion < itemIndex || mSelectedPostion > mLastShowPosition) {
            return;
        }
        View view = cycleView.get(mSelectedPostion % (mItemCountInScreen + 2));

        view = getAdapter().getView(mSelectedPostion, view, mContainer);
        cycleView.put(mSelectedPostion % (mItemCountInScreen + 2), view);
    }

    /**
     * 设为选择 或者取消选择状态
     *
     * @param pos
     * @param view
     */
    private void setSelectedState(int pos, View view) {
        ((DateTitleAdpter) getAdapter()).setCurDate(pos);
        getAdapter().notifyDataSetChanged();
        // The adapter is told the position and refreshed every time, but listeners fire only when
        // the position actually changes.
        if (pos != mSelectedPostion) {
            mSelectedPostion = pos;
            notifySelectedItemChange();
        }
    }

    //绝对位置转相对位置,子元素的位置为从0开始
    private int absToRel(int abs) {
        // Example: with 5 per screen and mLastShowPosition 10, the first child is item 4, so
        // absolute 6 maps to child 2.
        return abs - (mLastShowPosition - 1 - mItemCountInScreen);
    }

    //相对位置转绝对位置
    private int relToAbs(int rel) {
        return mLastShowPosition - 1 - mItemCountInScreen + rel;
    }

    private void notifySelectedItemChange() {
        if (mOnItemChange != null) {
            mOnItemChange.onItemChange();
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //测量容器中的item
        View firstView = null;
        if (mAdapter != null)
            firstView = mAdapter.getView(0, null, mContainer);
        // A view for item 0 is created on every measure. Only the first pass that finds no item
        // size yet uses it to set the size and build the window, so later size changes do not
        // rebuild the window.
        if (mItemWidth == 0 && mItemHeight == 0 && mAdapter != null && firstView != null) {
            try {
                // Measured without constraints so the item reports its natural size.
                int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                firstView.measure(w, h);
                mItemWidth = firstView.getMeasuredWidth();
                mItemHeight = firstView.getMeasuredHeight();
                
                complementShowedItemsCount(mItemWidth);

                initScreen();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int pos = mContainer.indexOfChild(view);//获取子元素的下标，从0开始
        // The child index is offset by the window's first absolute index before selecting.
        pos = relToAbs(pos);//转换为绝对位置，从0开始
        setSelectedState(pos, view);
        if (mOnItemClick != null) {
            mOnItemClick.OnItemClick(view);
        }
    }

    /**
     * 左右滑动时智能加载左右选项
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                //获取x方向上的偏移量
                int distanceX = getScrollX();
                if (distanceX == 0) {
                    loadPreDate();
                } else if (distanceX >= mItemWidth) {
                    //加载后一个Item成功
                    if (loadNextDate()) {
                        int extraX = distanceX - mItemWidth;
                        if (extraX > 0) {
                            scrollBy(extraX, 0);
                        }
                    }
                }
                Log.e("X方向偏移量,item宽度", distanceX + "," + mItemWidth);
                break;

        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.isFinished()) {
            isLeftShow = true;
            isRightShow = true;
            int distanceX = getScrollX();
            // The largest scroll is mItemWidth + offsetX because the container holds count + 2
            // items: 7×200 − 1080 = 320 = 200 + 120. The right flag clears only there with the
            // last item loaded; the left flag clears only at scroll 0 with item 0 first.
            if (distanceX <= 0 && mLastShowPosition - mItemCountInScreen - 1 <= 0) {
                isLeftShow = false;
            } else if (distanceX >= mItemWidth + offsetX && mLastShowPosition == mAdapter.getCount() - 1) {
                isRightShow = false;
            }
            // The touch listener is called on every computeScroll pass in which the scroller
            // reports finished.
            if (mOnItemTouch != null) {
                mOnItemTouch.OnItemTouch();
            }
            Log.e("滚动结束时X方向偏移量,item宽度", distanceX + "," + mItemWidth);
        }
    }

    public interface OnItemChangeListener {
        void onItemChange();
    }

    public interface OnItemClickListener {

        void OnItemClick(View item);
    }

    public interface OnItemTouchListener {
        void OnItemTouch();
    }
}
