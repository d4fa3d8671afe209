/*
 * Plain JUnit tests that build option beans by hand and read back the two maps each one produces:
 * getOrderParam, sent with the order, and getDescParam, keyed by the option's type. A MyParamMap
 * is then compared with others to check its equality and text form.
 */
package com.dortefen.jiazheng.order.Bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortefen.jiazheng.order.modle.MyParamMap;

import org.junit.Test;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The extra options of an order form and the parameters they add to the order and to its
 * description.
 */
public class OrderOptionBeansTest {

    /**
     * Builds a shoe-shine option with a duration table for counts 1 and 3 only; the count is
     * written straight into the public num field.
     */
    private static ShoesBean shoes(int count) {
        ShoesBean shoes = new ShoesBean();
        LinkedHashMap<String, Float> times = new LinkedHashMap<String, Float>();
        times.put("1", 0.5f);
        times.put("3", 1.5f);
        shoes.setShoeshinetime(times);
        shoes.num = count;
        return shoes;
    }

    @Test
    public void shoeShineIsSentWithItsCountAndTheDurationOfThatCount() {
        ShoesBean shoes = shoes(3);
        // With table keys "1" and "3", the highest count is 3.
        assertEquals(3, shoes.getNumMax());
        Map order = shoes.getOrderParam();
        assertEquals(2, order.get("shoeshinetype"));
        assertEquals(3, order.get("shoeshinecount"));
        // Count 3 looks up key "3" in the table and gets 1.5f.
        assertEquals(1.5f, order.get("shoeshineduration"));
        // The description is keyed by the type as text ("2") and holds the count as text.
        assertEquals("3", shoes.getDescParam().get("2"));

        // a count the table has no duration for is sent with -1
        assertEquals(-1f, shoes(2).getOrderParam().get("shoeshineduration"));
    }

    @Test
    public void aYesNoOptionIsSentUnderItsKeyAsOneOrZero() {
        AdditionalInfoYNBean option = new AdditionalInfoYNBean();
        option.setKey("cleanser");
        // An option that is not selected is still sent under its key, with 0.
        assertEquals(0, option.getOrderParam().get("cleanser"));
        option.setIsSelect(true);
        assertEquals(1, option.getOrderParam().get("cleanser"));
        assertEquals("1", option.getDescParam().get("1"));
    }

    @Test
    public void orderParamMapsAreEqualByEntriesOnlyAmongThemselves() {
        MyParamMap<String, Object> a = new MyParamMap<String, Object>();
        MyParamMap<String, Object> b = new MyParamMap<String, Object>();
        a.put("type", 1);
        b.put("type", 1);
        assertTrue(a.equals(b));
        b.put("hour", 3);
        assertFalse(a.equals(b));
        // A HashMap holding the same entries is still unequal, so equality also requires the other
        // map to be a MyParamMap.
        HashMap<String, Object> plain = new HashMap<String, Object>(a);
        assertFalse(a.equals(plain));
        // The text form quotes keys and values in single quotes, even the number 1.
        assertEquals("{'type':'1'}", a.toString());
    }
}
