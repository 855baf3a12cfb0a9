/*
 * Keeps a process-wide stack of the app's BaseActivity screens so code can find the top screen,
 * look screens up by exact class, and finish one, some or all of them, plus restart the process.
 * It also holds static log switches and a log() helper that writes to the Android log only when
 * uploading is enabled or the call is forced. The static initializer reads the upload switch from
 * preferences the first time the class is used, so PreferencesUtil's default instance must already
 * work at that point.
 */
package com.melrovo.kgamebox;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ActivityStack {

    /**
     * Gates log(); MApplication.init also reads it to set library debug modes, so changing it
     * after startup only affects later log() calls.
     */
    public static boolean logUploadEnabled;
    public static boolean logSwitch = false;

    static {
        // Runs once, at class load, before any log() call can read the flag.
        reloadLogUploadSwitch();
    }

    /**
     * Created only in the constructor, so any instance method, reachable only through
     * getInstance(), sees a non-null stack.
     */
    private static Stack<BaseActivity> activityStack;
    private static ActivityStack instance;

    public static void reloadLogUploadSwitch() {
        logUploadEnabled = PreferencesUtil.getDefaultInstance().getImPreferences().getBoolean("isOpenLogUpload", false);
    }

    private ActivityStack() {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * Adds to the top with no duplicate check, so pushing the same activity twice leaves two
     * entries.
     */
    public void push(BaseActivity activity) {
        activityStack.add(activity);
    }

    /**
     * Returns null on an empty stack instead of throwing.
     */
    public BaseActivity peek() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * Requires a non-empty stack: lastElement() throws NoSuchElementException when empty.
     */
    public void finishTop() {
        finishActivity(activityStack.lastElement());
    }

    /**
     * Removes only the first equal entry, then finishes the activity; null is ignored.
     */
    public void finishActivity(BaseActivity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * Matches the exact runtime class, so subclasses of cls are not finished.
     */
    public void finishActivityByClass(Class<?> cls) {
        // iterate over a copy, finishActivity removes from the stack
        for (BaseActivity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * Finishes entries directly and clears once at the end, so the list is not changed while the
     * index loop runs.
     */
    public void finishAll() {
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    /**
     * If any step throws before System.exit, the error is only printed and the process keeps
     * running with its activities already finished.
     */
    public void restartApp(Context context) {
        try {
            finishAll();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            manager.restartPackage(context.getPackageName());
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses exact class identity, so a subclass does not count.
     */
    public boolean hasActivity(Class<? extends Activity> cls) {
        for (Activity activity : activityStack) {
            if (activity.getClass() == cls) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a new list each call, empty when nothing matches.
     */
    public List<Activity> getActivities(Class<? extends Activity> cls) {
        List<Activity> activityList = new ArrayList<>();
        for (Activity activity : activityStack) {
            if (activity.getClass() == cls) {
                activityList.add(activity);
            }
        }
        return activityList;
    }

    /**
     * Iterates from the bottom, so with several matches the oldest pushed one is returned.
     */
    public BaseActivity findActivity(Class<? extends BaseActivity> cls) {
        for (BaseActivity activity : activityStack) {
            if (activity.getClass() == cls) {
                return activity;
            }
        }
        return null;
    }

    public static void log(char type, String s1, String s2) {
        log(type, s1, s2, false);
    }

    /**
     * The "" + prefix turns a null tag or message into "null" before it reaches Log; any type
     * other than v, d, w, e, i is written at debug level.
     */
    public static void log(char type, String s1, String s2, boolean force) {
        if (logUploadEnabled || force) {
            switch (type) {
                case 'v':
                    Log.v("" + s1, "" + s2);
                    break;
                case 'd':
                    Log.d("" + s1, "" + s2);
                    break;
                case 'w':
                    Log.w("" + s1, "" + s2);
                    break;
                case 'e':
                    Log.e("" + s1, "" + s2);
                    break;
                case 'i':
                    Log.i("" + s1, "" + s2);
                    break;
                default:
                    Log.d("" + s1, "" + s2);
                    break;
            }

        }
    }
}
