package com.melrovo.kgamebox;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrovo.kgamebox.enums.ContactCountType;
import com.melrovo.kgamebox.stub.GameServerStub;
import com.melrovo.kgamebox.stub.ImServerStub;
import com.melrovo.kgamebox.util.AccountManager;
import com.melrovo.kgamebox.util.ToastUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host of the app's start (README "Start"): Robolectric runs the application class and the
 * launcher activity of the manifest against the HTTP and IM stand-ins of stubs/, started here on
 * free ports of this machine. The host plays the device: it runs the services and opens the
 * screens the app starts, grants the storage permission, and prints what each screen shows.
 * With -Dstart.phone=... -Dstart.password=... an account is saved first, so the app logs in by
 * itself; without, it stops at the phone login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartHost {
    static ImServerStub im;
    static GameServerStub http;

    @Test
    public void start() throws Exception {
        startStandIns();
        String phone = System.getProperty("start.phone");
        if (phone != null) {
            saveAccount(phone, System.getProperty("start.password", ""));
        }
        run(phone == null ? "PhoneLoginActivity" : "HomePageActivity", 20000);
    }

    /** Starts the stand-ins once and points the app's settings at them. */
    static void startStandIns() throws Exception {
        if (im == null) {
            im = new ImServerStub();
            System.setProperty("kgamebox.im.port", String.valueOf(im.start("127.0.0.1", 0)));
            http = GameServerStub.start(0);
            System.setProperty("kgamebox.baseUrl", "http://127.0.0.1:" + http.getPort() + "/");
        }
    }

    /**
     * Registers the account on the HTTP stand-in and saves it as a phone login does, then starts
     * the application again (Robolectric started it before the account existed), as the next start
     * of the process would. Returns the account's user id.
     */
    static long saveAccount(String phone, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_phoneumber", ToastUtil.encrypt(phone));
        params.put("user_password", ToastUtil.encrypt(password));
        long uid = http.addUser(ToastUtil.encrypt(phone), ToastUtil.encrypt(password), "player" + phone);
        Application app = RuntimeEnvironment.getApplication();
        AccountManager.saveLogin(app, ContactCountType.PHONE_COUNT, params, 0, null);
        app.onCreate();
        return uid;
    }

    /**
     * Starts the app and follows its screens until one named target shows or timeoutMs passes;
     * returns the last screen.
     */
    static Activity run(String target, long timeoutMs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication device = shadowOf(app);
        device.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(launch);
        boolean loginTapped = false;
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!screen.getClass().getSimpleName().equals(target) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent service;
            while ((service = device.getNextStartedService()) != null) {
                runService(app, service);
            }
            Intent next = device.getNextStartedActivity();
            if (next != null) {
                screen = open(next);
            } else if (!loginTapped && "PhoneLoginActivity".equals(target)) {
                // The user taps "phone" on the login panel once the splash has made way for it.
                View phoneButton = screen.findViewById(R.id.layout_login_phone);
                if (phoneButton != null && phoneButton.isShown()) {
                    print(screen);
                    loginTapped = phoneButton.performClick();
                }
            }
        }
        return screen;
    }

    private static Activity open(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent() != null ? intent.getComponent()
                : app.getPackageManager().resolveActivity(intent, 0).activityInfo.getComponentName();
        // The system reports the shown screen as the top task (TaskHelper asks for it).
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = component;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        Activity screen = Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print(screen);
        return screen;
    }

    private static void runService(Application app, Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            List<ResolveInfo> found = app.getPackageManager().queryIntentServices(intent, 0);
            if (found.isEmpty()) {
                return;
            }
            component = new ComponentName(app, found.get(0).serviceInfo.name);
        }
        Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class), intent)
                .create().startCommand(0, 1);
    }

    /** Prints the screen's name and the texts it shows. */
    static List<String> print(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("[" + screen.getClass().getSimpleName() + "] " + texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
