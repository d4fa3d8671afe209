/*
 * Builds one row of CommentListAdapter from a CommentBean that Gson parses from a lenient JSON
 * literal (unquoted keys, single quotes) and reads its text views and visibilities. Three cases
 * are covered: an addition more than a day later, an addition within a day on an anonymous comment
 * whose desc is the string 'null', and a comment with no addition.
 */
package com.dortefen.jiazheng.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.CommentBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import org.junit.Before;

/**
 * The evaluations list: a comment's text or placeholders, its time unless anonymous, and how long
 * after it the addition came.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentListAdapterTest extends AppTestSupport {

    @Before
    public void dropSafeModeLoop() {
        SafeModeLoop.takeOut();
    }

    /**
     * Each call makes a fresh adapter over a one-item list and inflates position 0 with no view to
     * reuse.
     */
    private static View row(String json) {
        ArrayList<CommentBean> list = new ArrayList<CommentBean>();
        list.add(new Gson().fromJson(json, CommentBean.class));
        CommentListAdapter adapter = new CommentListAdapter(RuntimeEnvironment.getApplication(), list);
        return adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void anAdditionTellsHowManyWholeDaysLaterItCame() {
        View later = row("{userphone:'138****0000',score:5,desc:'很好',createtime:'2017-03-01 10:00:00',"
                + "addTime:'2017-03-03 16:00:00',addComment:'又来了'}");
        assertEquals("很好", text(later, R.id.text_comment));
        assertEquals("2017-03-01 10:00:00", text(later, R.id.user_time));
        // From 03-01 10:00 to 03-03 16:00 is 2 days 6 hours, which counts as 2 whole days.
        assertEquals("【2天后追加】：又来了", text(later, R.id.text_addcomment));
        assertEquals(View.VISIBLE, later.findViewById(R.id.linear_addcomment).getVisibility());

        View sameDay = row("{desc:'null',anonymous:true,createtime:'2017-03-01 10:00:00',"
                + "addTime:'2017-03-02 09:59:59',addComment:'补充'}");
        // From 03-01 10:00:00 to 03-02 09:59:59 is one second short of 24 hours, so no whole day
        // has passed and the within-a-day text is used.
        assertEquals("【追加于一天内】：补充", text(sameDay, R.id.text_addcomment));
        // A desc that is the literal string null hides the comment text and shows the placeholder
        // instead.
        assertEquals(View.GONE, sameDay.findViewById(R.id.text_comment).getVisibility());
        assertEquals(View.VISIBLE, sameDay.findViewById(R.id.place_hold).getVisibility());
        // An anonymous comment hides its time.
        assertEquals(View.GONE, sameDay.findViewById(R.id.user_time).getVisibility());

        View none = row("{desc:'好',createtime:'2017-03-01 10:00:00'}");
        assertEquals(View.GONE, none.findViewById(R.id.text_addcomment).getVisibility());
        // With no addTime or addComment, both the addition text and its container are hidden.
        assertEquals(View.GONE, none.findViewById(R.id.linear_addcomment).getVisibility());
    }
}
