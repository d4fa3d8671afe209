/*
 * Checks how SortFirstLetterSideBar maps a touch height to an entry index: A to Z at 0 to 25 and #
 * at 26.
 */
package com.dortefen.jiazheng.views;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import org.junit.Before;

@RunWith(RobolectricTestRunner.class)
public class SideBarTest extends AppTestSupport {

    @Before
    public void dropSafeModeLoop() {
        SafeModeLoop.takeOut();
    }

    @Test
    public void sortBarIndexesTheAlphabetAndHash() {
        SortFirstLetterSideBar bar = new SortFirstLetterSideBar(RuntimeEnvironment.getApplication());
        // A height of 270 px over 27 entries gives 10 px each, so y 255 falls in entry 25 and y
        // 269 in entry 26.
        bar.layout(0, 0, 20, 270);
        assertEquals(0, bar.letterIndexAt(0));
        assertEquals(25, bar.letterIndexAt(255));
        assertEquals(26, bar.letterIndexAt(269));
    }
}
