/*
 * Checks InputLengthFilter with a limit of 5 against a destination "ab" that already uses 2
 * counts.
 */
package com.melrovo.kgamebox.library;

import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InputLengthFilterTest {

    /** Guild names: 20 counts, a Chinese character counting two. */
    @Test
    public void cutsInputAtTheCountWithChineseCountingTwo() {
        InputLengthFilter filter = new InputLengthFilter(5);
        SpannedString dest = new SpannedString("ab");
        // "c" raises the count to 3, within 5, so the filter returns null, which in the
        // InputFilter contract keeps the input as typed.
        assertNull(filter.filter("c", 0, 1, dest, 2, 2));
        // "公会" would add 4 to make 6, over 5. Keeping only "公" gives 4, so the source is cut to
        // its first character.
        assertEquals("公", filter.filter("公会", 0, 2, dest, 2, 2).toString());
    }
}
