/*
 * Checks values derived from resources. BaseChatResource.create with theme 0 must give the default
 * chat colours. RoundProgressBar must read its circle colour and maximum from an AttributeSet
 * built by Robolectric.
 */
package com.melrovo.kgamebox.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.widget.RoundProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceValuesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** An unknown bubble theme falls back to white sent text and black received text. */
    @Test
    public void defaultChatThemeColours() {
        BaseChatResource resource = BaseChatResource.create(0, context);
        assertEquals(Color.WHITE, resource.getSendColor());
        assertEquals(Color.BLACK, resource.getReceiveColor());
        // Only requires the game send colour to differ from the default send colour; its own value
        // is not pinned.
        assertNotEquals(resource.getGameSendColor(), resource.getSendColor());
    }

    /** RoundProgressBar reads its colour and maximum from its styleable attributes. */
    @Test
    public void roundProgressBarAttributes() {
        // Attributes are given as strings, a colour reference and the text "50", and are resolved
        // when the view reads them in its constructor.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.circleColor, "@color/stepBadType")
                .addAttribute(R.attr.max, "50")
                .build();
        RoundProgressBar bar = new RoundProgressBar(context, attrs);
        // The expected value is the colour resolved from R.color.stepBadType, so the test follows
        // the resource rather than a literal number.
        assertEquals(context.getResources().getColor(R.color.stepBadType), bar.getCircleColor());
        assertEquals(50, bar.getMax());
    }
}
