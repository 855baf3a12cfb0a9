/*
 * Checks that the fingerprint wrapper throws IllegalStateException when a black box is asked for
 * before init, and returns a non-empty one after init.
 */
package com.dalvatra.lib.tdcapture;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The device-fingerprint wrapper over the fingerprint SDK stand-in (cn.zenbedex). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TDCaptureTest {

    @Test
    public void blackBoxNeedsInitFirst() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            TDCapture.blackBox(app);
            // fail throws an AssertionError, which the IllegalStateException catch does not take,
            // so a missing exception fails the test.
            fail("blackBox before init");
        } catch (IllegalStateException expected) {
            // init() not called yet
        }
        TDCapture.init(app, false, "kgamebox", "partner");
        assertFalse(TDCapture.blackBox(app).isEmpty());
    }
}
