/*
 * Builds a paged emoji picker: the keys of EmojiUtils.EMPTY_MAP are cut into pages of 23, each
 * shown by its own GridView inside a ViewPager. The indicator view is sized to the page count and,
 * on each page change, animates from the previous page to the new one. Every grid sends item
 * clicks to the one listener from GlobalOnItemClickManagerUtils. onCreateView runs initView, which
 * finds the views and builds the pages, before initListener, which needs mViewPager to exist.
 */
package lib.wuba.im.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.wuba.im.adapter.EmotionGridViewAdapter;
import lib.wuba.im.adapter.EmotionPagerAdapter;
import lib.wuba.im.myapplication.R;
import lib.wuba.im.utils.DisplayUtil;
import lib.wuba.im.utils.EmojiUtils;
import lib.wuba.im.utils.GlobalOnItemClickManagerUtils;
import lib.wuba.im.views.EmojiIndicatorView;

/**
 * 贴图聊天
 */
public class EmotionFragment extends Fragment {

    private ViewPager mViewPager;

    /**
     * Page indicator; initEmotion gives it one point per grid page.
     */
    private EmojiIndicatorView ll_point_group;

    private EmotionPagerAdapter mPagerAdapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emotion_fragment, container, false);
        initView(view);
        initListener();
        return view;
    }

    private void initView(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.emotion_pager);
        ll_point_group = (EmojiIndicatorView) view.findViewById(R.id.ll_point_group);
        initEmotion();
    }

    protected void initListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Last selected page; starts at 0 to match the pager's first page.
            int oldPagerPos = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Animates the indicator from the old page to the newly selected one.
                ll_point_group.playByStartPointToNext(oldPagerPos, arg0);

                oldPagerPos = arg0;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    /**
     * Example: 50 emoji keys give pages of 23, 23 and 4; the last is padded with 19 empty strings,
     * so three pages. With 46 keys the list is empty after the loop and no padding page is added.
     * Page order follows the map's iteration order.
     */
    private void initEmotion() {

        int screenWidth = DisplayUtil.getScreenWidth(getActivity());
        // Holds 27dp in pixels; passed to each grid adapter as the cell height.
        int screenHeight = DisplayUtil.dip2px(getActivity(), 27);

        // Used as each grid's top padding; e.g. width 1080 gives (1080 - 540) / 7 = 77 after
        // integer truncation, and widths under 540 give a negative value.
        int spacing = (screenWidth - 60 * 9) / 7;
        // Four cell rows plus two 21dp gaps; at density 3 this is 81 * 4 + 63 * 2 = 450 pixels.
        int gridHeight = screenHeight * 4 + DisplayUtil.dip2px(getActivity(), 21) * 2;

        GridView gridView;
        List<GridView> gridViews = new ArrayList<>();
        List<String> emojiList = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : EmojiUtils.EMPTY_MAP.entrySet()) {
            emojiList.add(entry.getKey());
            if (emojiList.size() == 23) {
                gridView = initEmotionGrideView(emojiList, screenWidth, spacing, screenHeight, gridHeight);
                gridViews.add(gridView);
                emojiList = new ArrayList<>();
            }
        }
        // Padding with empty strings keeps every page at 23 cells.
        if(emojiList.size() > 0) {
            while(emojiList.size()<23){
                emojiList.add("");
            }
            gridView = initEmotionGrideView(emojiList, screenWidth, spacing, screenHeight, gridHeight);
            gridViews.add(gridView);
        }

        // The indicator count must equal the number of pages handed to the pager adapter.
        ll_point_group.initIndicator(gridViews.size());
        mPagerAdapter = new EmotionPagerAdapter(gridViews);
        mViewPager.setAdapter(mPagerAdapter);

        // LinearLayout params fix the pager at screen width by gridHeight, which assumes the
        // pager's parent is a LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, gridHeight);
        mViewPager.setLayoutParams(params);

    }

    /**
     * Builds one page: 8 columns, left padding 54 and vertical spacing 42 in raw pixels, and top
     * padding from spacing; width and gridHeight size the grid, while height goes to the adapter
     * as the cell size.
     */
    private GridView initEmotionGrideView(List<String> emojiList, int width, int spacing, int height, int gridHeight) {
        GridView view = new GridView(getActivity());
        view.setSelector(android.R.color.transparent);
        view.setNumColumns(8);
        view.setPadding(54, spacing, 0, 0);
        view.setVerticalSpacing(42);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, gridHeight);
        view.setLayoutParams(params);
        view.setAdapter(new EmotionGridViewAdapter(getActivity(), emojiList, height));
        view.setOnItemClickListener(GlobalOnItemClickManagerUtils.getInstance().getOnItemClickListener());
        return view;
    }
}
