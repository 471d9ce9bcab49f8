/*
 * Checks how ParamsUtils pairs keys with values: alternating varargs, two parallel arrays, or
 * alternating arguments to a JSON string. Input with a missing partner gives an empty map or an
 * empty JSON object rather than a partial one.
 */
package com.raldevo.zy.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pairing rules that every form request of the app is built with. */
@RunWith(RobolectricTestRunner.class)
public class ParamsUtilsTest {

    @Test
    public void pairsKeysWithValuesInOrderAndLastValueWins() {
        // b appears twice: its later value 3 replaces 1, and b keeps its first position in the
        // iteration order.
        Map<String, String> map = ParamsUtils.transformMap("b", "1", "a", "2", "b", "3");
        assertEquals("{b=3, a=2}", map.toString());
        assertEquals("{k=v, n=1}", ParamsUtils.transformMap(new String[]{"k", "n"}, new String[]{"v", "1"}).toString());
        // An alternating key and value become one JSON object with string fields.
        assertEquals("{\"phone\":\"123\"}", ParamsUtils.transformJson("phone", "123"));
    }

    @Test
    public void oddCountsAndUnequalArraysGiveNothing() {
        // Three arguments leave b with no value, so even the complete pair a=1 is not kept.
        assertTrue(ParamsUtils.transformMap("a", "1", "b").isEmpty());
        assertTrue(ParamsUtils.transformMap2("a", 1, "b").isEmpty());
        // Arrays of different lengths, or a null key array, give an empty map.
        assertTrue(ParamsUtils.transformMap(new String[]{"a", "b"}, new String[]{"1"}).isEmpty());
        assertTrue(ParamsUtils.transformMap(null, new String[]{"1"}).isEmpty());
        // A lone key gives an empty JSON object.
        assertEquals("{}", ParamsUtils.transformJson("a"));
    }
}
