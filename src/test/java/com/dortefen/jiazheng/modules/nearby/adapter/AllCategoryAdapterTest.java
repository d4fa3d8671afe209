/*
 * Tests AllCategoryAdapter by calling its RecyclerView methods directly, with no list view
 * involved. categories(n) builds n beans titled "类0" to "类n-1". The item count shows the rules: an
 * empty list gives 0, five or fewer categories give their own count, and larger lists are padded
 * with blank cells to whole rows. Holders are created on a bare FrameLayout and bound by position.
 * The tests check that the header is category 0 and that a real cell at position p reports
 * category p to the click listener. A blank cell shows no text and has no listener, even when its
 * holder was last bound to a real cell.
 */
package com.dortefen.jiazheng.modules.nearby.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.modules.nearby.logic.model.CategoryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import org.junit.Before;

/**
 * The nearby page's category grid: a full-width header, then the categories padded with blank
 * cells to whole rows of three once there are more than five; only real cells answer a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class AllCategoryAdapterTest extends AppTestSupport {

    @Before
    public void dropSafeModeLoop() {
        // Called before each test, ahead of any adapter that is built.
        SafeModeLoop.takeOut();
    }

    /**
     * Only the title is set on each bean, and titles follow the index, so a tap can be traced back
     * to its position.
     */
    private static List<CategoryModel.DataBeanX.DataBean> categories(int n) {
        List<CategoryModel.DataBeanX.DataBean> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            CategoryModel.DataBeanX.DataBean bean = new CategoryModel.DataBeanX.DataBean();
            bean.setTitle("类" + i);
            list.add(bean);
        }
        return list;
    }

    @Test
    public void padsToWholeRowsAndOnlyRealCellsAnswer() {
        AllCategoryAdapter adapter = new AllCategoryAdapter();
        assertEquals(0, adapter.getItemCount());
        adapter.setData(categories(5));
        // Five categories come back as five items, with no padding.
        assertEquals("five or fewer are not padded", 5, adapter.getItemCount());
        adapter.setData(categories(8));
        // header + 7 cells: one short of three rows, so two blanks
        assertEquals(10, adapter.getItemCount());
        // 7 categories are the header plus 6 cells, which make exactly two rows of three, so no
        // blanks are added.
        adapter.setData(categories(7));
        assertEquals("header + two full rows", 7, adapter.getItemCount());

        // Back to 8 categories: positions 0 to 7 are real and 8 and 9 are blanks.
        adapter.setData(categories(8));
        adapter.getItemCount(); // as the list asks before it binds
        final List<String> tapped = new ArrayList<>();
        // Records the position and the title together, so a tap on position 7 adds "7类7".
        adapter.setOnItemCategoryClickListener((bean, position) -> tapped.add(position + bean.getTitle()));
        // Used only as the parent when item views are inflated.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        assertEquals(AllCategoryAdapter.ITEM_TYPE.HEAD, adapter.getItemViewType(0));
        RecyclerView.ViewHolder head = adapter.onCreateViewHolder(parent, AllCategoryAdapter.ITEM_TYPE.HEAD);
        // Position 0 shows the first category, "类0", in the header.
        adapter.onBindViewHolder(head, 0);
        assertEquals("类0", ((TextView) head.itemView.findViewById(R.id.tv_all_category_name)).getText().toString());
        RecyclerView.ViewHolder last = adapter.onCreateViewHolder(parent, AllCategoryAdapter.ITEM_TYPE.ITEM);
        // Position 7 is the last real cell and shows category 7.
        adapter.onBindViewHolder(last, 7);
        last.itemView.performClick();
        RecyclerView.ViewHolder blank = adapter.onCreateViewHolder(parent, AllCategoryAdapter.ITEM_TYPE.ITEM);
        // Position 9 is the second blank cell.
        adapter.onBindViewHolder(blank, 9);
        assertEquals("", ((TextView) blank.itemView.findViewById(R.id.tv_category_name)).getText().toString());
        // A blank cell has no click listener, so it cannot answer a tap.
        assertFalse(blank.itemView.hasOnClickListeners());
        // Only the tap on the real cell reached the listener.
        assertEquals(List.of("7类7"), tapped);
    }

    @Test
    public void aCellRecycledIntoAPaddingSlotAnswersNoTap() {
        AllCategoryAdapter adapter = new AllCategoryAdapter();
        adapter.setData(categories(8));
        adapter.getItemCount();
        final List<String> tapped = new ArrayList<>();
        adapter.setOnItemCategoryClickListener((bean, position) -> tapped.add(position + bean.getTitle()));
        RecyclerView.ViewHolder cell = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()),
                AllCategoryAdapter.ITEM_TYPE.ITEM);
        // The same holder is bound first to a real cell and then to a blank one, as happens when
        // RecyclerView reuses a holder.
        adapter.onBindViewHolder(cell, 7);
        adapter.onBindViewHolder(cell, 9);
        // After the holder is rebound to the blank slot, the tap must not reach the listener, so
        // binding a blank has to remove the earlier listener.
        cell.itemView.performClick();
        // Rebinding as a blank also clears the name left over from category 7.
        assertEquals("", ((TextView) cell.itemView.findViewById(R.id.tv_category_name)).getText().toString());
        assertEquals(List.of(), tapped);
    }
}
