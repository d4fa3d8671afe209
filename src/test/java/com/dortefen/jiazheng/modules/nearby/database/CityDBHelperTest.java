/*
 * Checks that CityDBHelper keeps city rows and clears them, under Robolectric. The test builds
 * beans with `city`, saves a list that mixes letter-header rows and city rows, and reads them
 * back. It turns each row into a string, so one equality check covers the fields of both kinds and
 * their order. It then clears the cache and checks that it reads back empty.
 */
package com.dortefen.jiazheng.modules.nearby.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortefen.jiazheng.modules.nearby.logic.model.CityListModel.DataBeanX.DataBean.CitySetBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The nearby page's city cache: the letter headers and cities it keeps, and its clearing. */
@RunWith(RobolectricTestRunner.class)
public class CityDBHelperTest {

    /**
     * Header rows pass id 0 and a null name, so their alias is also null and only the letter
     * counts; city rows get alias "alias" plus their id, so id 1 gives "alias1".
     */
    private static CitySetBean city(int id, String name, String letter, boolean isLetter) {
        CitySetBean bean = new CitySetBean();
        bean.setCityid(id);
        bean.setName(name);
        bean.setFirstLetter(letter);
        bean.setAlias(name == null ? null : "alias" + id);
        bean.setLetter(isLetter);
        return bean;
    }

    @Test
    public void keepsHeadersAndCitiesUntilCleared() {
        CityDBHelper helper = new CityDBHelper(RuntimeEnvironment.getApplication());
        // On a fresh helper `clearCities` returns false, so the true returned after saving shows
        // that the result tells a filled cache from an empty one.
        assertFalse("an empty cache has nothing to clear", helper.clearCities());

        helper.saveCities(Arrays.asList(city(0, null, "B", true), city(1, "北京", "B", false),
                city(0, null, "S", true), city(2, "上海", "S", false)));
        List<String> rows = new ArrayList<String>();
        // A header becomes "[B]"; a city joins id, name, letter and alias, so city 1 becomes
        // "1北京Balias1".
        for (CitySetBean bean : helper.getAllCities()) {
            rows.add(bean.isLetter() ? "[" + bean.getFirstLetter() + "]"
                    : bean.getCityid() + bean.getName() + bean.getFirstLetter() + bean.getAlias());
        }
        // Expects the saved order kept, with each header directly before its city.
        assertEquals(Arrays.asList("[B]", "1北京Balias1", "[S]", "2上海Salias2"), rows);

        assertTrue(helper.clearCities());
        assertTrue(helper.getAllCities().isEmpty());
    }
}
