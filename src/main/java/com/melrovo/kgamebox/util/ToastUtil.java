package com.melrovo.kgamebox.util;

import android.content.Context;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.melrovo.kgamebox.core.ContextManager;
import com.melrovo.kgamebox.library.NativeLibInvoke;
import com.melrovo.kgamebox.model.BaseModel;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Toasts, and the small text, file, id and device helpers the screens share.
 */
public class ToastUtil {

    private static final Pattern NUMERIC = Pattern.compile("-?\\d+");

    // ------------------------------ toasts ------------------------------

    public static void show(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    /** Empty text shows nothing; calls from other threads are posted to the main thread. */
    private static void showToast(final String text, final int duration) {
        final Context context = ContextManager.getInstance().getContext();
        if (context == null || isEmpty(text)) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    // ------------------------------ text ------------------------------

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** Optional minus sign followed by digits only. */
    public static boolean isNumeric(String text) {
        return text != null && NUMERIC.matcher(text).matches();
    }

    /** Length counting each character outside ASCII (e.g. Chinese) as two. */
    public static int getCharCount(String text) {
        int count = 0;
        for (int i = 0; text != null && i < text.length(); i++) {
            count += text.charAt(i) < 128 ? 1 : 2;
        }
        return count;
    }

    /** Whether text parses into the given type, whole numbers read as decimal. */
    public static boolean isParsable(String text, Class<?> type) {
        if (isEmpty(text)) {
            return false;
        }
        try {
            if (type == long.class || type == Long.class) {
                Long.parseLong(text);
            } else if (type == int.class || type == Integer.class) {
                Integer.parseInt(text);
            } else if (type == short.class || type == Short.class) {
                Short.parseShort(text);
            } else if (type == byte.class || type == Byte.class) {
                Byte.parseByte(text);
            } else if (type == double.class || type == Double.class) {
                Double.parseDouble(text);
            } else if (type == float.class || type == Float.class) {
                Float.parseFloat(text);
            } else {
                return type == String.class;
            }
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isConvertible(String text, Class<?> type) {
        return isParsable(text, type);
    }

    /** Encrypts account fields (phone number, password) before they are sent, via the app's native library. */
    public static String encrypt(String text) {
        return NativeLibInvoke.getInstance().encrypt(text);
    }

    /** Sorts models by their sort key, Chinese keys first (see ModelSortComparator). */
    public static <T extends BaseModel> void sortList(List<T> list) {
        new ModelSortComparator().sortModels(list);
    }

    // ------------------------------ ids ------------------------------

    public static String generateId() {
        return UUID.randomUUID().toString();
    }

    public static String generateMsgId() {
        return generateId();
    }

    public static String generateMessageId() {
        return generateId();
    }

    /** A fresh tag naming one playback. */
    public static String createTag() {
        return generateId();
    }

    // ------------------------------ files ------------------------------

    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    /** Deletes a file or a whole directory; true when nothing is left. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean removeFile(File file) {
        return deleteFile(file);
    }

    public static void deleteFiles(List<File> files) {
        for (File file : files) {
            deleteFile(file);
        }
    }

    /** Makes sure the file and its parent folders exist. */
    public static void prepareFile(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    // ------------------------------ device ------------------------------

    public static boolean isApiAtLeast(int level) {
        return Build.VERSION.SDK_INT >= level;
    }

    public static boolean isSdkAtLeast(int level) {
        return isApiAtLeast(level);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float pxToSp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    /** The view's bounds in screen coordinates (compare with MotionEvent raw x/y). */
    public static RectF getViewRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /**
     * True while a game's voice chat holds the audio (a call or VoIP mode is active): recording
     * and non-asset playback are refused then.
     */
    public static boolean isInGame() {
        Context context = ContextManager.getInstance().getContext();
        AudioManager audio = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audio == null) {
            return false;
        }
        int mode = audio.getMode();
        return mode == AudioManager.MODE_IN_COMMUNICATION || mode == AudioManager.MODE_IN_CALL;
    }

    public static boolean shouldSkipPlay() {
        return isInGame();
    }

    /** Takes the music audio focus for the listener, so other players pause. */
    public static void pauseListener(Context context, AudioManager.OnAudioFocusChangeListener listener) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            audio.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /** Gives the listener's audio focus back, so other players resume. */
    public static void resumeListener(Context context, AudioManager.OnAudioFocusChangeListener listener) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            audio.abandonAudioFocus(listener);
        }
    }

    /**
     * Shows the upgrade dialog when the server names a newer version. A version the user chose to
     * ignore is skipped unless the check came from settings or the update is forced; needToAlert
     * toasts when there is nothing newer.
     */
    public static void showUpdateDialog(com.melrovo.kgamebox.model.UpdateCheckResultRes result, Context context,
                                        boolean fromSettings, boolean needToAlert) {
        if (result == null || result.getVersionCode() <= AppUtils.getVersionCode(context)) {
            if (needToAlert) {
                show("已是最新版本");
            }
            return;
        }
        int ignored = PreferencesUtil.getDefaultInstance().getImPreferences().getInt("versionCodeIgnore", 0);
        if (!fromSettings && !result.isForceUpdate() && ignored == result.getVersionCode()) {
            return;
        }
        if (context instanceof android.app.Activity && !((android.app.Activity) context).isFinishing()) {
            new com.melrovo.kgamebox.widget.UpgradeDialog(context).showUpdate(result);
        }
    }
}
