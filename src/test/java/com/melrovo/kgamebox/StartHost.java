package com.melrovo.kgamebox;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrovo.kgamebox.db.DatabaseManager2;
import com.melrovo.kgamebox.receiver.NotificationDispatcher;
import com.melrovo.kgamebox.enums.ContactCountType;
import com.melrovo.kgamebox.im.manager.BaseManager;
import com.melrovo.kgamebox.im.manager.HeartBeatManager;
import com.melrovo.kgamebox.im.manager.IMController;
import com.melrovo.kgamebox.im.manager.LoginManager;
import com.melrovo.kgamebox.im.manager.ReconnectManager;
import com.melrovo.kgamebox.im.manager.SocketManager;
import com.melrovo.kgamebox.im.manager.TaskManager;
import com.melrovo.kgamebox.stub.GameServerStub;
import com.melrovo.kgamebox.stub.ImServerStub;
import com.melrovo.kgamebox.util.AccountManager;
import com.melrovo.kgamebox.util.ToastUtil;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/**
 * The host of the app's start (README "Start"): Robolectric runs the application class and the
 * launcher activity of the manifest against the HTTP and IM stand-ins of stubs/, started here on
 * free ports of this machine. The host plays the device: it mounts storage and gives the device an
 * id before the application starts, allows each permission the app asks for, creates each service
 * once and runs it as soon as it is started, fires alarms when they fall due, keeps the screens in a
 * back stack (opened, paused, resumed and destroyed as Android would, results handed back), and
 * prints what each screen shows. With -Dstart.phone=... -Dstart.password=... an account is saved
 * first, so the app logs in by itself; without, it stops at the phone login screen.
 * Test classes that start the app through it carry {@code @LazyApplication(ON)}, so that the
 * application starts only once the device is ready.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class StartHost {
    /**
     * Shared by every test in this JVM: started once by startStandIns and kept, so later starts
     * find the same ports.
     */
    public static ImServerStub im;
    public static GameServerStub http;
    /** the host of the last launch, whose process has not ended */
    private static StartHost last;

    private final Application app;
    private final Map<String, Service> services = new HashMap<>();
    private final List<Screen> stack = new ArrayList<>();
    /** intents for other apps' screens (an installer, a browser, a composer), in the order started */
    public final List<Intent> outside = new ArrayList<>();
    /**
     * getLastRequestedPermission keeps returning the same request, so the one answered is kept to
     * answer each request once.
     */
    private ShadowActivity.PermissionsRequest answered;
    private final List<String> refused = new ArrayList<>();

    /** One screen of the back stack, with the request code it was started for (-1: none). */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    @Test
    public void start() throws Exception {
        startStandIns();
        String phone = System.getProperty("start.phone");
        if (phone != null) {
            saveAccount(phone, System.getProperty("start.password", ""));
        }
        launch().runUntil(phone == null ? "PhoneLoginActivity" : "HomePageActivity", 20000);
    }

    /**
     * Starts the stand-ins once and points the app's settings at them; the HTTP one again when a
     * screen test has put its own server on the port since.
     */
    public static void startStandIns() throws Exception {
        // The singletons an earlier test left are reset before anything of this start runs.
        newProcess();
        if (im == null) {
            im = new ImServerStub();
            // Port 0 lets the stub take a free port; the property carries the port it got, set
            // before device() first starts the application.
            System.setProperty("kgamebox.im.port", String.valueOf(im.start("127.0.0.1", 0)));
        }
        if (http == null) {
            http = com.melrovo.kgamebox.stub.TestGameServer.start();
            http.setIm(im);
        }
    }

    /**
     * The device before the application starts: storage mounted. Then the application starts (the
     * first call of RuntimeEnvironment.getApplication()) and the device gets its id.
     */
    private static Application device() {
        // With @LazyApplication(ON) the application is created on the next line's first call, so
        // storage is already mounted when its onCreate runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // Set after the application exists, because it needs its content resolver.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        return app;
    }

    /**
     * Registers the account on the HTTP stand-in and saves it as a phone login does, then starts
     * the application again (it started before the account existed), as the next start of the
     * process would. Returns the account's user id.
     */
    public static long saveAccount(String phone, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_phoneumber", ToastUtil.encrypt(phone));
        params.put("user_password", ToastUtil.encrypt(password));
        long uid = http.addUser(ToastUtil.encrypt(phone), ToastUtil.encrypt(password), "player" + phone);
        Application app = device();
        AccountManager.saveLogin(app, ContactCountType.PHONE_COUNT, params, 0, null);
        // The application already ran onCreate in device() without an account; running it again
        // makes it read the saved login.
        app.onCreate();
        return uid;
    }

    /**
     * The end of the app's process, for the end of a test that started the app (an @After): its
     * screens close, the system destroys the services that run, and the IM controller, a
     * process-wide singleton, goes with the process. Left running, the IM stack would carry into the next start in this JVM,
     * bound to this test's context.
     */
    public static void endProcess() {
        // last is null when nothing was launched since the previous end; the IM controller is
        // released either way.
        if (last != null) {
            // the screens close first, as when the user leaves the app for good
            for (Screen screen : last.stack) {
                // finish only marks the screens; closeFinished pauses, stops and destroys them.
                screen.controller.get().finish();
            }
            try {
                last.closeFinished();
            } catch (RuntimeException receiverWentWithTheOldContext) {
                // a test that did not end its process: its application has gone
            }
            for (Service running : last.services.values()) {
                try {
                    running.onDestroy();
                } catch (IllegalArgumentException receiverWentWithTheOldContext) {
                    // a test that did not end its process: its application has gone
                }
            }
            last.services.clear();
            // A second call then only releases the controller and drains the main thread.
            last = null;
        }
        IMController.getInstance().release();
        // What the destroyed screens and services posted runs now, in this test, not in the next.
        drainMainThread();
    }

    /**
     * A new process for the app of this test: the process-wide singletons that an app or IM test
     * before it in this JVM left running (the IM managers bound to its gone context, the IM
     * controller, the event bus with its registrations) start afresh, as they would in a process
     * of its own.
     */
    private static void newProcess() throws Exception {
        // No application of this app has been created yet in this JVM.
        if (MApplication.mContext == null) {
            return; // nothing ran before
        }
        for (BaseManager manager : new BaseManager[]{ReconnectManager.getInstance(), SocketManager.getInstance(),
                HeartBeatManager.getInstance(), TaskManager.getInstance(), LoginManager.getInstance()}) {
            // Only a started manager is reset; each is released whether started or not.
            if (manager.isStarted()) {
                try {
                    manager.reset();
                } catch (IllegalArgumentException receiverWentWithTheOldContext) {
                    // the test that registered it has ended
                }
            }
            manager.release();
        }
        endProcess();
        // EventBus.getDefault() builds a new bus once this field is null, so the old registrations
        // go with the old bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // the user's database, opened once per process in the app's data directory, is opened afresh
        Field database = DatabaseManager2.class.getDeclaredField("instance");
        database.setAccessible(true);
        database.set(null, null);
        // and the notification dispatcher, whose listeners were the old process's screens
        Field dispatcher = NotificationDispatcher.class.getDeclaredField("instance");
        dispatcher.setAccessible(true);
        dispatcher.set(null, null);
    }

    /**
     * What is queued for the main thread runs, for the end of a test: the test's end drops the
     * queue, and the event bus, a process-wide singleton waiting on a dropped message, would deliver
     * nothing more to the main thread in this JVM.
     */
    public static void drainMainThread() {
        // Five rounds of idle and a 20 ms pause let messages posted from other threads during a
        // pause run too; the last idle takes what came during the last pause.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app from its launcher entry, as a tap on its icon does. */
    public static StartHost launch() throws Exception {
        // With an account saved the application already exists and device() returns it. last is
        // set here so the next endProcess closes these screens.
        StartHost host = last = new StartHost(device());
        Intent launch = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        // This step runs the services and alarms the application's onCreate started; with the
        // stack empty no permission is answered yet.
        host.step();
        host.open(launch);
        return host;
    }

    /**
     * JUnit needs a public constructor to run start(); app stays null, and start() uses only
     * static members.
     */
    public StartHost() {
        app = null;
    }

    private StartHost(Application app) {
        this.app = app;
    }

    /**
     * Follows the app's screens until one named target shows or timeoutMs passes; returns the
     * screen on top. On the way, the user taps "phone" on the login panel when the target is the
     * phone login.
     */
    public Activity runUntil(String target, long timeoutMs) throws Exception {
        boolean loginTapped = false;
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!top().getClass().getSimpleName().equals(target) && System.currentTimeMillis() < deadline) {
            step();
            // performClick is true only when a listener took the click, so the tap is tried again
            // each turn until one does.
            if (!loginTapped && "PhoneLoginActivity".equals(target)) {
                View phoneButton = top().findViewById(R.id.layout_login_phone);
                if (phoneButton != null && phoneButton.isShown()) {
                    print(top());
                    loginTapped = phoneButton.performClick();
                }
            }
        }
        return top();
    }

    /** Steps the device until done answers true; fails after 30 s (a slow machine; the longest reconnect wait). */
    public void waitFor(Callable<Boolean> done) throws Exception {
        boolean met;   // asked once per turn: a condition may act (scroll to a row) as it looks
        // The condition is asked before the first step, so one already met costs no turn.
        for (long end = System.currentTimeMillis() + 30000; !(met = done.call()) && System.currentTimeMillis() < end; ) {
            step();
        }
        assertTrue("timed out", met);
    }

    public Activity top() {
        // Only valid once launch has opened a screen; an empty stack throws.
        return stack.get(stack.size() - 1).controller.get();
    }

    /** The user presses back on the screen on top. */
    public void back() throws Exception {
        top().onBackPressed();
        step();
    }

    /**
     * One turn of the device: started services run, the main looper runs 100 ms, due alarms fire,
     * permission requests are allowed, started screens open and finished ones close.
     */
    public void step() throws Exception {
        // Services run both before and after the main thread and the alarms, so one started by a
        // message or an alarm of this turn runs in the same turn.
        runServices();
        runMainThreadFor(100);
        // Wall-clock time for work off the main thread (sockets, HTTP) to answer before the alarms
        // are checked.
        Thread.sleep(20);
        fireDueAlarms();
        runServices();
        if (!stack.isEmpty()) {
            allowPermissions(top());
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            open(next);
        }
        // Runs last, so a screen that finished while another was opening is closed in the same
        // turn.
        closeFinished();
    }

    /**
     * The main thread runs what falls due in the next ms of device time, one message at a time: a
     * frame comes each vsync, so an animation that asks for frames without end (a list's smooth
     * scroll that cannot see its row come) runs beside the rest, as on a device, instead of holding
     * the thread in one endless idle.
     */
    private static void runMainThreadFor(long ms) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        Duration next;
        // Duration.ZERO means nothing is queued. The cap of 100000 tasks keeps a chain of tasks
        // that keep falling due from holding the turn. E.g. uptime 5000 and ms 100: tasks due up
        // to 5100 run, then the clock stands at 5100.
        for (int i = 0; i < 100000 && !(next = main.getNextScheduledTaskTime()).isZero() && next.toMillis() <= end; i++) {
            main.runOneTask();
        }
        // A task may already have moved the clock past end; the clock only moves forward.
        if (SystemClock.uptimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
        }
    }

    private void runServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            // Services are keyed by class name, so there is at most one instance of each class.
            Service stopped = services.remove(intent.getComponent().getClassName());
            if (stopped != null) {
                stopped.onDestroy();
            }
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            if (component == null) {
                // An intent without a component goes to the first matching service; with no match
                // it is dropped.
                List<ResolveInfo> found = app.getPackageManager().queryIntentServices(intent, 0);
                if (found.isEmpty()) {
                    continue;
                }
                component = new ComponentName(app, found.get(0).serviceInfo.name);
            }
            Service running = services.get(component.getClassName());
            if (running == null) {
                // Created once; its binder is registered once, so each bindService gets this same
                // instance.
                running = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class), intent)
                        .create().get();
                services.put(component.getClassName(), running);
                shadowOf(app).setComponentNameAndServiceForBindService(component, running.onBind(intent));
            }
            // Each start gets flags 0 and start id 1.
            running.onStartCommand(intent, 0, 1);
        }
    }

    private void fireDueAlarms() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.triggerAtTime <= System.currentTimeMillis()) {
                alarms.fireAlarm(alarm);
            }
        }
    }

    /** From now on the user refuses the permission for good ("deny", "don't ask again"). */
    public void refuse(String permission) {
        refused.add(permission);
    }

    /**
     * The user taps "allow" on each permission request (or "deny" on one refused for good); the
     * answer reaches the screen as Android hands it back, through its dispatch of the prompt's result.
     */
    private void allowPermissions(Activity screen) throws Exception {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Compared by identity: a new request for the same permissions is a new object and is
        // answered again.
        if (request != null && request != answered) {
            answered = request;
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                if (refused.contains(request.requestedPermissions[i])) {
                    // Entries not refused stay 0, PERMISSION_GRANTED. E.g. [A, B] with B refused
                    // gives [0, -1].
                    results[i] = PackageManager.PERMISSION_DENIED;
                } else {
                    // Granted on the application too, so later permission checks see it.
                    shadowOf(app).grantPermissions(request.requestedPermissions[i]);
                }
            }
            Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
            Method dispatch = Activity.class.getDeclaredMethod("dispatchActivityResult",
                    String.class, int.class, int.class, Intent.class, String.class);
            dispatch.setAccessible(true);
            // This who-prefix is what Activity routes to onRequestPermissionsResult, as for a real
            // prompt's result.
            dispatch.invoke(screen, "@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer, "permissions");
        }
    }

    private void open(Intent intent) throws Exception {
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
        // No activity of this app matches the intent.
        if (resolved == null) {
            // another app's screen (the permission prompt, answered above; a composer, a browser)
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                outside.add(intent);
                System.out.println("[outside the app] " + intent);
            }
            return;
        }
        ComponentName component = resolved.activityInfo.getComponentName();
        int requestCode = -1;
        if (!stack.isEmpty()) {
            // Taken only when it matches this intent (filterEquals ignores extras), so the result
            // of the opened screen goes back to the one on top now.
            ShadowActivity.IntentForResult forResult = shadowOf(top()).peekNextStartedActivityForResult();
            if (forResult != null && forResult.intent.filterEquals(intent)) {
                shadowOf(top()).getNextStartedActivityForResult();
                requestCode = forResult.requestCode;
            }
        }
        boolean singleTask = app.getPackageManager().getActivityInfo(component, 0).launchMode
                == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK;
        // An existing instance takes the intent through onNewIntent and the screens above it
        // close; with none on the stack the screen opens as a new one.
        if (singleTask || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().getClass().getName().equals(component.getClassName())) {
                    for (int j = stack.size() - 1; j > i; j--) {
                        stack.get(j).controller.get().finish();
                    }
                    closeFinished();
                    stack.get(i).controller.newIntent(intent);
                    return;
                }
            }
        }
        // A finishing top screen is left to closeFinished, which pauses and destroys it.
        if (!stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        // Reported as the top task before setup, so the screen sees itself on top while it is
        // created and resumed.
        showOnTop(component);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(component.getClassName()).asSubclass(Activity.class), intent);
        stack.add(new Screen(controller, requestCode));
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        print(controller.get());
    }

    /** Destroys the screens that finished; the one that comes on top gets its result and resumes. */
    private void closeFinished() {
        boolean topClosed = false;
        // From the top down, so i equal to the stack's size after the removal means the removed
        // screen was the top one.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            Activity activity = screen.controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            stack.remove(i);
            if (i == stack.size()) {
                topClosed = true;
                // Only a screen started for a result hands one back, and only when a screen lies
                // below it.
                if (screen.requestCode >= 0 && i > 0) {
                    shadowOf(stack.get(i - 1).controller.get()).callOnActivityResult(screen.requestCode,
                            shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                // Only the top screen was still resumed; those below were paused and stopped when
                // covered.
                screen.controller.pause();
            }
            screen.controller.stop().destroy();
        }
        if (topClosed && !stack.isEmpty()) {
            Screen now = stack.get(stack.size() - 1);
            showOnTop(now.controller.get().getComponentName());
            // Restart before resume: the screen below was stopped when it was covered.
            now.controller.restart().resume();
            print(now.controller.get());
        }
    }

    /** The system reports the shown screen as the top task (TaskHelper asks for it). */
    private void showOnTop(ComponentName component) {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = component;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
    }

    /** The device's gallery: its media store lists these photo files (newest first), as apps read it. */
    public static void putPhotos(String... paths) {
        // Each call builds a new provider under MediaStore.AUTHORITY; the paths of the last call
        // are what queries see.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY).get().paths = paths;
    }

    /** The device's media store (see putPhotos): a query lists the photos' paths in each column asked for. */
    public static class MediaStoreProvider extends ContentProvider {
        String[] paths = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A query must name its columns: each row repeats the path in every column asked for.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : paths) {
                Object[] row = new Object[projection.length];
                java.util.Arrays.fill(row, path);
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Prints the screen's name and the texts it shows. */
    public static List<String> print(Activity screen) {
        List<String> texts = texts(screen.getWindow().getDecorView());
        System.out.println("[" + screen.getClass().getSimpleName() + "] " + texts);
        return texts;
    }

    /** The texts shown in a window, e.g. a dialog's decor view. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or detached view is skipped with all its children.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out.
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
