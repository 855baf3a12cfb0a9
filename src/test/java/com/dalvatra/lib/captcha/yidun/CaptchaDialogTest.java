/*
 * Checks that the captcha dialog loads its page with the captcha id and device id in the URL's
 * query, and that a passed check reported through the page's JavaScript bridge reaches the
 * listener as a captcha-id/token pair and closes the dialog.
 */
package com.dalvatra.lib.captcha.yidun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v4.util.Pair;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalvatra.lib.captcha.R;
import com.dalvatra.lib.captcha.ResultListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The captcha page (stand-in web view and JS bridge) reports a pass and the dialog hands the token on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaptchaDialogTest {

    @Test
    public void passedPageCheckReachesListenerAndClosesDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every listener callback appends one entry, so the final comparison also proves that only
        // the success callback ran, and only once.
        final List<String> got = new ArrayList<>();
        CaptchaDialog dialog = new CaptchaDialog(activity).setDeviceId("dev1")
                .setCaptchaIds(Collections.singletonList("cid")).setListener(new ResultListener() {
                    public void onValidateSuccess(List<Pair<String, String>> validate, Pair<String, String> sms) {
                        got.add(validate.get(0).first + "=" + validate.get(0).second + " sms=" + sms);
                    }
                    public void onCancel() { got.add("cancel"); }
                    public void onFailed(String message) { got.add("failed"); }
                });
        dialog.show();
        ViewGroup root = (ViewGroup) dialog.findViewById(R.id.root_group);
        // The page is taken as the last child of the root group, so this lookup depends on the
        // dialog adding its web view after its other children.
        WebView page = (WebView) root.getChildAt(root.getChildCount() - 1);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("captchaId=cid&deviceId=dev1"));

        // Robolectric's web view shadow keeps each object registered with addJavascriptInterface
        // under its name, so the test can call the bridge as the page's script would.
        JSInterface bridge = (JSInterface) shadowOf(page).getJavascriptInterface("JSInterface");
        bridge.onValidate("true", "token1", "");

        // validate.get(0) is ("cid", "token1") and no SMS pair is passed, giving "cid=token1
        // sms=null" inside the list's brackets.
        assertEquals("[cid=token1 sms=null]", got.toString());
        assertFalse(dialog.isShowing());
    }
}
