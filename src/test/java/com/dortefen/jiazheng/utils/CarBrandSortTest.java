package com.dortefen.jiazheng.utils;

import static org.junit.Assert.assertEquals;

import com.dortefen.jiazheng.bean.CarsFirstPageSortBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The car brands list: each brand is filed under the first letter of its name in pinyin (a name
 * that doesn't start with a letter under "#"), and the list runs A to Z with "#" last.
 */
public class CarBrandSortTest {

    private static CarsFirstPageSortBean.CarsBean brand(String name) {
        CarsFirstPageSortBean.CarsBean bean = new CarsFirstPageSortBean.CarsBean();
        bean.setName(name);
        String initial = CharacterParser.getInstance().getSelling(name).substring(0, 1).toUpperCase();
        bean.setInitials(initial.matches("[A-Z]") ? initial : "#");
        return bean;
    }

    @Test
    public void brandsAreFiledByTheirPinyinInitialAndSortedWithHashLast() {
        assertEquals("baoma", CharacterParser.getInstance().getSelling("宝马"));
        assertEquals("aodiA4", CharacterParser.getInstance().getSelling("奥迪A4"));

        List<CarsFirstPageSortBean.CarsBean> brands = new ArrayList<CarsFirstPageSortBean.CarsBean>();
        brands.add(brand("4S店"));
        brands.add(brand("宝马"));
        brands.add(brand("奥迪"));
        brands.add(brand("大众"));
        Collections.sort(brands, new PinyinComparator());
        StringBuilder order = new StringBuilder();
        for (CarsFirstPageSortBean.CarsBean b : brands) {
            order.append(b.getInitials());
        }
        assertEquals("ABD#", order.toString());
    }

    @Test
    public void twoBrandsUnderHashCompareAsEqualEitherWay() {
        PinyinComparator comparator = new PinyinComparator();
        assertEquals(0, comparator.compare(brand("4S店"), brand("3M车膜")));
        assertEquals(0, comparator.compare(brand("3M车膜"), brand("4S店")));
    }
}
