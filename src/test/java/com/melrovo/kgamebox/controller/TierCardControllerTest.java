/*
 * Checks TierCardController's pause handling: resume restarts an animation only after stop halted
 * it, and once released a resume leaves it stopped.
 */
package com.melrovo.kgamebox.controller;

import android.app.Application;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.melrovo.kgamebox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TierCardControllerTest {

    @Test
    public void resumeBringsBackOnlyAnAnimationThatStopInterrupted() {
        View card = new View(RuntimeEnvironment.getApplication());
        TierCardController controller = new TierCardController();
        controller.showAnimation(R.drawable.anim_follow_bc_game, card);
        // showAnimation sets the animation-list drawable as the view's background and starts it,
        // which is why it can be read back through getBackground.
        AnimationDrawable animation = (AnimationDrawable) card.getBackground();
        assertTrue(animation.isRunning());

        controller.stop();
        assertFalse(animation.isRunning());
        controller.resume();
        assertTrue(animation.isRunning());

        // After release, resume must not restart the drawable that is still on the view.
        controller.release();
        controller.resume();
        assertFalse(animation.isRunning());
    }
}
