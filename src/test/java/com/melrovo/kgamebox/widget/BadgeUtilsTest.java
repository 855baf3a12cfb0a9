/*
 * Checks BadgeUtils.setBadge on a bare TextView: a count of zero hides the badge with GONE, and a
 * count above 99 shows it with the capped text 99+.
 */
package com.melrovo.kgamebox.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BadgeUtilsTest {
    @Test
    public void badgeHidesAtZeroAndCapsAt99() {
        TextView badge = new TextView(RuntimeEnvironment.getApplication());
        BadgeUtils.setBadge(0, badge);
        assertEquals(View.GONE, badge.getVisibility());
        // 100 is the first count past the cap, so it is the smallest value that must print 99+
        // instead of the number itself.
        BadgeUtils.setBadge(100, badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("99+", badge.getText().toString());
    }
}
