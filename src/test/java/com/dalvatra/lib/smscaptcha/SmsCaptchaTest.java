/*
 * Checks the SMS captcha dialog's resend button once the dialog shows: it is disabled and its
 * label counts down as label(seconds). The test polls the main looper until the first countdown
 * text appears, then until the text changes, and compares the seconds in the two texts.
 */
package com.dalvatra.lib.smscaptcha;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.regex.Pattern;

/** The SMS dialog's resend countdown: the mended RxJava interval chain. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmsCaptchaTest {

    /**
     * Reads the number between "label(" and the final ")": with label "Resend", the text
     * "Resend(59)" gives substring(7, 9), which is "59".
     */
    private static int secondsLeft(String text, String label) {
        return Integer.parseInt(text.substring(label.length() + 1, text.length() - 1));
    }

    @Test
    public void resendButtonCountsDownWhileShowing() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The listener does nothing because the test only watches the resend button.
        SmsCaptcha.buildCaptcha(activity, "13800000000", "", 6, 4, new SmsListener() {
            @Override
            public void onSuccess(String content) {
            }

            @Override
            public void onCancel() {
            }
        });
        // The lookup depends on buildCaptcha adding the dialog under the "sms_captcha" tag.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("sms_captcha");
        Button resend = dialog.getView().findViewById(R.id.sms_get);
        String resendLabel = activity.getString(R.string.sms_resend);
        // Pattern.quote keeps regex characters in the localized label literal; the rest matches
        // "(digits)".
        String counting = Pattern.quote(resendLabel) + "\\(\\d+\\)";
        // Each wait is bounded to 5 s, so a countdown that never starts or never moves fails at
        // the assertions instead of hanging.
        long end = System.currentTimeMillis() + 5000;
        do {   // the interval's first tick comes from another thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!resend.getText().toString().matches(counting) && System.currentTimeMillis() < end);
        String first = resend.getText().toString();
        end = System.currentTimeMillis() + 5000;
        // Waits for the next tick; an unchanged text after 5 s fails the less-than assertion
        // below.
        while (resend.getText().toString().equals(first) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The text found after the first wait is the failure message, so a timeout shows what the
        // button said.
        assertTrue(first, first.matches(counting));
        assertTrue(secondsLeft(resend.getText().toString(), resendLabel) < secondsLeft(first, resendLabel));
        assertFalse(resend.isEnabled());
    }
}
