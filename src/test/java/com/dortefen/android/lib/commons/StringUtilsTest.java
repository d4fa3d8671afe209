/*
 * Pins down the two emptiness checks. isEmpty counts only null and the empty string as empty,
 * while isEmptyNull also counts the text null, as a JSON null read as a string gives.
 */
package com.dortefen.android.lib.commons;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void theTextNullOfAJsonNullCountsAsEmptyOnlyForIsEmptyNull() {
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        assertFalse(StringUtils.isEmpty(" "));
        assertFalse(StringUtils.isEmpty("null"));
        assertTrue(StringUtils.isEmptyNull("null"));
        assertTrue(StringUtils.isEmptyNull(null));
        assertFalse(StringUtils.isEmptyNull("0"));
    }
}
