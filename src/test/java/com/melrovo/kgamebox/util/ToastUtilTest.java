/*
 * Plain JUnit checks of ToastUtil's text helpers: digit-only detection, a character count in which
 * CJK characters count double, and whether a string parses into a given numeric type.
 */
package com.melrovo.kgamebox.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ToastUtilTest {

    @Test
    public void textChecksUsedForIdsAndNames() {
        assertTrue(ToastUtil.isNumeric("10086"));
        assertFalse(ToastUtil.isNumeric("system"));
        assertFalse(ToastUtil.isNumeric(""));
        // Each of the two CJK characters counts 2 and each ASCII letter counts 1, giving 7.
        assertEquals(2 + 2 + 3, ToastUtil.getCharCount("公会abc"));
        // 2147483648 is one above Integer.MAX_VALUE, so it fits a long but not an int.
        assertTrue(ToastUtil.isParsable("2147483648", long.class));
        assertFalse(ToastUtil.isParsable("2147483648", int.class));
        assertFalse(ToastUtil.isConvertible(null, long.class));
    }
}
