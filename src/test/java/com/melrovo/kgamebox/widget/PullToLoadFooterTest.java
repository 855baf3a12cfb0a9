/*
 * Builds a PullToLoadFooter from the application context and checks that NO_MORE_DATA shows the
 * hint text and hides the progress bar. It also checks that the footer reports a content size that
 * is not negative.
 */
package com.melrovo.kgamebox.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.widget.refresh.RefreshHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToLoadFooterTest {

    @Test
    public void inflatesItsLayoutAndShowsTheNoMoreDataHint() {
        Context context = RuntimeEnvironment.getApplication();
        // The views are looked up on the footer itself, so building the footer must already have
        // inflated its layout.
        PullToLoadFooter footer = new PullToLoadFooter(context);

        footer.setState(RefreshHeader.RefreshState.NO_MORE_DATA);

        TextView hint = (TextView) footer.findViewById(R.id.pull_to_load_footer_hint_textview);
        // The hint text is compared literally against the footer's built-in no-more-data string.
        assertEquals("没有更多了", hint.getText().toString());
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.pull_to_load_footer_progressbar).getVisibility());
        // Only a lower bound is checked, because the footer is never measured or laid out here and
        // its size may be zero.
        assertTrue(footer.getContentSize() >= 0);
    }
}
