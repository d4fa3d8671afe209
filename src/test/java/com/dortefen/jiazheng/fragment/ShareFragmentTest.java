/*
 * Checks that a promotion row whose picture address is empty starts no activity when its picture
 * view is clicked. The fragment is never attached: the test builds its inner adapter by hand on a
 * bare Robolectric activity, renders row 0 and asks the host's shadow for the next started
 * activity.
 */
package com.dortefen.jiazheng.fragment;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.SafeModeLoop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The share tab's promotion list: a promotion without a picture shows no link, and a tap on its
 * picture area opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareFragmentTest extends AppTestSupport {

    @Test
    public void aTapOnAPromotionWithoutAPictureOpensNothing() {
        // The start-up's safe-mode loop is taken out of the main queue first, as the helpers in
        // AppTestSupport also do.
        SafeModeLoop.takeOut();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareFragment share = new ShareFragment();
        ArrayList<ShareFragment.PromotedtweetsItem> items = new ArrayList<ShareFragment.PromotedtweetsItem>();
        // The empty first argument gives the promotion no picture, which is the case under test.
        // The inner-class constructor needs the fragment instance (share.new).
        items.add(share.new PromotedtweetsItem("", "邀请好友", "http://content.example/invite.html"));
        ShareFragment.PromotedtweetsViewAdapter promotions = share.new PromotedtweetsViewAdapter(host, items);
        // A null convertView makes getView build a new row; the ListView only serves as its
        // parent.
        View row = promotions.getView(0, null, new ListView(host));
        row.findViewById(R.id.img_showpic).performClick();
        // A null result means the click started nothing on the host activity.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
