/*
 * Exercises the UserUtils singleton against the Robolectric application. It checks what logout
 * clears and keeps, and how city settings are looked up in the city_category table. The singleton
 * and database outlive each test's application, so setUp rebinds the context and logs out, and the
 * city test deletes and re-inserts its row.
 */
package com.dortefen.jiazheng.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserUtilsTest {

    private UserUtils user;

    @Before
    public void setUp() {
        user = UserUtils.getInstance();
        // The singleton may still hold an earlier test's application, so the context is rebound
        // before logout touches storage.
        user.setContext(RuntimeEnvironment.getApplication());
        user.logout();
    }

    @Test
    public void logoutForgetsTheUserButKeepsTheCity() {
        user.setUserId("1001");
        user.setToken("t");
        user.setIsMember(true);
        user.setMemberMoney(12.5);
        user.setAddressCityId("1");
        user.setAddressCityName("北京");
        Bundle login = new Bundle();
        login.putLong("seq_id", 7L);
        // The bundle given to updateUserInfo is what getLoginInfo returns later; seq_id 7 is read
        // back to show it was kept.
        user.updateUserInfo(login);
        assertTrue(user.isLoggedIn());
        assertEquals(7L, user.getLoginInfo().getLong("seq_id"));
        assertEquals(12.5, user.getMemberMoney(), 0.0);

        user.logout();

        assertFalse(user.isLoggedIn());
        assertEquals("", user.getToken());
        assertFalse(user.getIsMember());
        assertEquals(0.0, user.getMemberMoney(), 0.0);
        assertNull(user.getLoginInfo());
        // Logout clears id, token, membership, balance and the login bundle, but the address city
        // id and name survive it.
        assertEquals("1", user.getAddressCityId());
        assertEquals("北京", user.getAddressCityName());
    }

    @Test
    public void cityConfigComesFromTheCityTableAndIsReadAgainAfterACityChange() {
        ContentValues beijing = new ContentValues();
        beijing.put("city_id", "1");
        beijing.put("city_name", "北京");
        beijing.put("version", "v1");
        beijing.put("user_group", "g1");
        // the app's one database and user outlive earlier tests' applications
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .delete("city_category", "city_id = ?", new String[]{"1"});
        // Called after the delete so that no value read earlier for city 1 can be served in place
        // of the new row.
        user.clearCache();
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .insert("city_category", null, beijing);

        user.setAddressCityId("1");
        user.setAddressCityName("北京");
        // City 1 now has a row, so it counts as open, and its version and user_group come back as
        // v1 and g1.
        assertTrue(user.isAddressCityOpen());
        assertEquals("v1", user.getCachedUserValue());
        assertEquals("g1", user.getUserGroup());

        // City 99 has no row, and the same getters now return empty strings rather than v1 and g1,
        // which shows the lookup is redone after a city change; getUserInfo still returns an
        // object.
        user.setAddressCityId("99");
        user.setAddressCityName("无此城");
        assertFalse(user.isAddressCityOpen());
        assertEquals("", user.getCachedUserValue());
        assertEquals("", user.getUserGroup());
        assertNotNull(user.getUserInfo());
    }
}
