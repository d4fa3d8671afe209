/*
 * Searches seven words through SearchActivity, each of which must start SearchResultActivity, then
 * pauses and resumes the page as a return to it. After a 100 ms idle lets the history be laid out,
 * it walks the children of the history WordFlowLayout in order, reading each word's text and
 * checking the order, the rows and the bounds.
 */
package com.dortefen.jiazheng.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.views.WordFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The search page keeps what was searched: back on it, the words stand newest first in rows that
 * wrap within the page's width, each word whole.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchHistoryTest extends AppTestSupport {

    @Before
    public void dropSafeModeLoop() {
        // Runs before each test.
        SafeModeLoop.takeOut();
    }

    @Test
    public void searchedWordsComeBackNewestFirstInWrappedRows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("type", 0);
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        SearchActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        // 日常保洁 comes first and last, so seven searches leave six distinct words, with the repeat
        // expected at the front rather than listed twice.
        String[] words = {"日常保洁", "深度保洁服务", "擦玻璃", "家电清洗空调", "搬家", "月嫂育儿嫂", "日常保洁"};
        EditText box = (EditText) activity.findViewById(R.id.et_search_box);
        for (String word : words) {
            box.setText(word);
            activity.findViewById(R.id.bt_search).performClick();
            // getNextStartedActivity also takes the intent off the queue, so each pass of the loop
            // reads the activity started by its own click.
            Intent result = shadowOf(activity).getNextStartedActivity();
            assertEquals(SearchResultActivity.class.getName(), result.getComponent().getClassName());
        }
        controller.pause().resume();
        // a frame passes: the new words are laid out
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);

        WordFlowLayout history = (WordFlowLayout) activity.findViewById(R.id.wfl_history);
        List<String> shown = new ArrayList<String>();
        int rows = 0;
        // lastTop starts at -1 so the first child always opens a row; rowRight holds the right
        // edge of the previous child.
        int lastTop = -1;
        int rowRight = 0;
        for (int i = 0; i < history.getChildCount(); i++) {
            View word = history.getChildAt(i);
            shown.add(text(word));
            // Each word lies wholly inside the layout's width, so no word is cut at the edge.
            assertTrue(word.getLeft() >= 0 && word.getRight() <= history.getWidth());
            if (word.getTop() != lastTop) {
                // Rows only go downward: a new top must be below the previous one.
                assertTrue(word.getTop() > lastTop);
                rows++;
                lastTop = word.getTop();
            } else {
                // Within a row a word starts at or after where the previous one ended, so words
                // never overlap.
                assertTrue(word.getLeft() >= rowRight);
            }
            rowRight = word.getRight();
        }
        // a word searched again moves to the front
        assertEquals("[日常保洁, 月嫂育儿嫂, 搬家, 家电清洗空调, 擦玻璃, 深度保洁服务]", shown.toString());
        // At least two rows shows the six words wrapped instead of staying on one line.
        assertTrue("rows: " + rows, rows >= 2);
    }

    /**
     * Returns the text of the first TextView found depth-first, or null when a group holds none; a
     * child whose text is null is skipped and the search goes on to the next.
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            String text = text(group.getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }
}
