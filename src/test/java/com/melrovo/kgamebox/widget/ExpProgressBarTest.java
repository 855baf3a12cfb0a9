/*
 * Builds an ExpProgressBar inside a started Activity with an empty attribute set, finds the track
 * and fill views through the bar, and checks that setPercent(0.25) makes the fill's layout width a
 * quarter of the track's width in pixels.
 */
package com.melrovo.kgamebox.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.melrovo.kgamebox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExpProgressBarTest {

    /** The inflated binding finds the track and fill, and the fill takes its share of the track's width. */
    @Test
    public void fillWidthIsTheTrackWidthTimesThePercent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The empty AttributeSet lets the two-argument constructor run as it would from XML, with
        // no attributes set.
        ExpProgressBar bar = new ExpProgressBar(activity, Robolectric.buildAttributeSet().build());
        View track = bar.findViewById(R.id.progress_track);
        View fill = bar.findViewById(R.id.progress_fill);

        bar.setPercent(0.25);

        // Converts the layout's 200dp to pixels with the display density: at density 1 the track
        // is 200 px and the fill is expected at 50.
        int trackWidth = Math.round(200 * activity.getResources().getDisplayMetrics().density);   // 200dp in the layout
        assertEquals(trackWidth, track.getLayoutParams().width);
        assertEquals(trackWidth / 4, fill.getLayoutParams().width);
    }
}
