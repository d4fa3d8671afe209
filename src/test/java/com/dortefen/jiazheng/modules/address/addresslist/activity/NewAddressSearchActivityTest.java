/*
 * Runs the place search screen without the shared test base, using its own await that polls a
 * condition for up to 15 seconds and idles the main looper between tries. Typing words into the
 * search box opens a NewSearchResultFragment, which results() looks up among the support
 * fragments. The fragment's RecyclerView is measured and laid out by hand at 480 by 4000 pixels,
 * so that its rows exist as children that can be read and tapped. A tapped row sets the result
 * code ADDRESSNAME and the extras the add form reads, and finishes the screen.
 */
package com.dortefen.jiazheng.modules.address.addresslist.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.modules.address.addresslist.fragment.NewSearchResultFragment;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.utils.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/**
 * The place search that the address form opens: the places of the user's city whose names hold
 * the typed words are listed, and the one tapped goes back to the form with its city and position;
 * words that match nothing show the empty view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewAddressSearchActivityTest {

    @Before
    public void inBeijing() {
        SafeModeLoop.takeOut();
        // The address city set here is the city the search looks in and the localId that a tapped
        // place returns.
        UserUtils.getInstance().setAddressCityId("1");
        UserUtils.getInstance().setAddressCityName("北京");
    }

    /**
     * The condition is checked before any idling, so one that already holds returns at once; after
     * 15 seconds an AssertionError ends the test.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The result page's view, once the typed words have opened it. */
    static View results(NewAddressSearchActivity search) {
        // Returns null until typed words have added the result fragment, so the conditions that
        // call it check for null.
        for (android.support.v4.app.Fragment page : search.getSupportFragmentManager().getFragments()) {
            if (page instanceof NewSearchResultFragment) {
                return page.getView();
            }
        }
        return null;
    }

    @Test
    public void listsTheTypedPlacesAndReturnsTheTappedOne() throws Exception {
        final NewAddressSearchActivity search = Robolectric.buildActivity(NewAddressSearchActivity.class,
                new Intent().putExtras(new android.os.Bundle())).setup().get();
        TextView words = (TextView) search.findViewById(R.id.search_text_content);

        // Words that match no place make the result page show its none view rather than rows.
        words.setText("没有这个地方");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View page = results(search);
                View none = page == null ? null : page.findViewById(R.id.gaode_address_none);
                return none != null && none.getVisibility() == View.VISIBLE;
            }
        });

        words.setText("望京");
        // The result page is already open from the earlier words, so its list is looked up at
        // once, and only its rows are awaited.
        final RecyclerView list = (RecyclerView) results(search).findViewById(R.id.add_choose_recyclerview);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for at least three items before laying out; this count does not show which
                // titles are in the list.
                return list.getAdapter() != null && list.getAdapter().getItemCount() >= 3;
            }
        });
        // Without a measure and a layout the RecyclerView makes no child views; a 4000 pixel
        // height lets it bind every row that fits in that space.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        View row = null;
        // The loop stops at the first row whose title is the wanted place, and keeps that row's
        // clickable item view.
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.address_item_search_title);
            if (title != null && "望京SOHO".equals(title.getText().toString())) {
                row = list.getChildAt(i).findViewById(R.id.address_search_gaode_item);
            }
        }
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The tap sets the result code the add form checks and finishes the search screen.
        assertEquals(NewAddressAddActivity.ADDRESSNAME, shadowOf(search).getResultCode());
        Intent result = shadowOf(search).getResultIntent();
        assertEquals("望京SOHO", result.getStringExtra("addressName"));
        assertEquals("1", result.getStringExtra("localId"));
        AMapLocation place = result.getParcelableExtra("mAmapLocation");
        assertEquals("北京市", place.getCity());
        assertEquals("朝阳区", place.getDistrict());
        // Coordinates are compared within 1e-6 degrees.
        assertEquals(39.9964, place.getLatitude(), 1e-6);
        assertEquals(116.4807, place.getLongitude(), 1e-6);
        assertEquals(true, search.isFinishing());
    }

    /** Whether the list, laid out, shows a row with the title. */
    static boolean listsTitle(RecyclerView list, String title) {
        // Lays the list out again on each call, so data that arrived since the last call is bound
        // into rows before they are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = (TextView) list.getChildAt(i).findViewById(R.id.address_item_search_title);
            if (shown != null && title.equals(shown.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void wordsTypedAfterGoingBackFromTheResultsAreSearched() throws Exception {
        final NewAddressSearchActivity search = Robolectric.buildActivity(NewAddressSearchActivity.class,
                new Intent().putExtras(new android.os.Bundle())).setup().get();
        TextView words = (TextView) search.findViewById(R.id.search_text_content);

        words.setText("望京");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View page = results(search);
                return page != null && listsTitle((RecyclerView) page.findViewById(R.id.add_choose_recyclerview), "望京SOHO");
            }
        });
        // The back key, sent through onKeyDown, leaves the result page for the typing page without
        // closing the screen.
        search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();

        words.setText("国贸");
        // The result page is looked up again after going back, since the new words open it afresh.
        final RecyclerView list = (RecyclerView) results(search).findViewById(R.id.add_choose_recyclerview);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listsTitle(list, "国贸公寓");
            }
        });
        // The earlier search's places must not remain among the new results.
        assertEquals(false, listsTitle(list, "望京SOHO"));
    }
}
