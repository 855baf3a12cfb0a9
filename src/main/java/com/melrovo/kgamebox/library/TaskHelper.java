/*
 * Lazily created singleton bound to the application context that wraps ActivityManager to read
 * running tasks and processes. refreshForegroundState records the package of the top task's top
 * activity, and the foreground checks compare it with this app's package. inForeground remembers
 * the last check, which lets isEnteringForeground report a change from background to foreground.
 * The checks depend on refreshForegroundState having run first, because currentPackageName starts
 * as a placeholder that never matches.
 */
package com.melrovo.kgamebox.library;

import android.app.ActivityManager;
import android.content.Context;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.activity.TranslucentActivity;
import com.melrovo.kgamebox.util.ToastUtil;

import java.util.List;
import java.util.Locale;

/**
 * 任务栈及程序包工具类
 */
public class TaskHelper {
	private static final String TAG = "TaskHelper";
	private static TaskHelper instance;

	/**
	 * The constructor calls getPackageName on MApplication.mContext, so that context must be set
	 * before the first call.
	 */
	public static TaskHelper getInstance() {
		if (instance == null) {
			instance = new TaskHelper(MApplication.mContext);
		}
		return instance;
	}

	private Context context;
	private String packageName;
	private String currentPackageName;
	private ActivityManager activityManager;
	private boolean inForeground;//是否在前台

	private TaskHelper(Context context) {
		this.context = context;
		packageName = context.getPackageName();
		ActivityStack.log('d', TAG, "当前应用程序包名-->" + packageName);
		currentPackageName = "unknow";
		inForeground = false;
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * 获取栈内任务ID
	 * @param index 0~N,0为第一个，N为最后一个
	 * @return 任务Id
	 */
	public int getTaskId(int index) {
		int taskId;
		if (activityManager == null) {
			taskId = -1;
		} else {
			// Requesting index + 1 tasks makes position index present when that many tasks exist;
			// a shorter list or any other exception yields -1, as does a missing ActivityManager.
			try {
				//注意，getRunningTasks不能传0
				taskId = activityManager.getRunningTasks(index + 1).get(index).id;
				ActivityStack.log('i', TAG, String.format("第%d个task的task id-->%d", index, taskId));
			} catch (Exception e) {
				e.printStackTrace();
				taskId = -1;
			}
		}
		return taskId;
	}

	/**
	 * 将后台任务移动到前台
	 * @param taskId 任务ID
	 */
	public void moveTaskToFront(int taskId) {
		// Below API 11 nothing happens; the flags argument 0 requests no extra behaviour.
		if (activityManager != null && ToastUtil.isSdkAtLeast(11)) {
			activityManager.moveTaskToFront(taskId, 0);
		}
	}

	/**
	 * 重新判断当前APP的状态
	 */
	public void refreshForegroundState(BaseActivity topActivity) {
		// Only the first running task is read, and its top activity's package becomes the value
		// the foreground checks compare against.
		currentPackageName = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
		ActivityStack.log('d', TAG, "当前正在运行的程序包名-->" + currentPackageName);

		// isEnteringForeground updates inForeground, so a second call in the same state returns
		// false and the task is not moved again.
		if (isEnteringForeground() && TranslucentActivity.isAnyDialogShowing()) {
			//移动最近一次通过对话框打开的前台Activity（TranslucentActivity）到最前台，重新显示对话框
			moveTaskToFront(TranslucentActivity.activeInstance.taskId);
		}
	}

	/**
	 * 判断当前主线程进程是否是重新启动过的
	 * @param currentAppPid 进程id
	 */
	public boolean isProcessRestarted(int currentAppPid) {
		ActivityStack.log('i', TAG, "current process pid-->" + currentAppPid);
		//步骤1：通过ActivityManager的getRunningAppProcesses方法获得系统里所有正在运行的进程列表
		List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
		if (processList == null) { // the system answers null, not an empty list, when it lists none
			return false;
		}
		//步骤2：通过for循环遍历运行进程列表并通过进程的pid对比是否存在相同的进程pid
		for (ActivityManager.RunningAppProcessInfo process : processList) {
			int runningAppPid = process.pid;
			// Only the process whose pid matches decides: a process name equal to the package name
			// gives false, any other name gives true; no match at all also gives false.
			if (currentAppPid == runningAppPid) {
				//步骤3：通过判断进程的包名process.processName是否相同来判断当前的主线程是重新启动.
				String runningAppPackageName = process.processName;
				ActivityStack.log('i', TAG, String.format(Locale.getDefault(), "running process pid-->%d\nrunning process name-->%s",
						runningAppPid, runningAppPackageName));
				if (packageName.equals(runningAppPackageName)) {
					ActivityStack.log('d', TAG, "当前APP进程第一次启动");
					return false;
				} else {
					ActivityStack.log('w', TAG, "当前APP进程重复启动");
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 判断当前程序是否正在由后台切换到前台
	 * @return true:程序正在由后台切换到前台
	 */
	public boolean isEnteringForeground() {
		// True only on a change: the previous check left inForeground false and the app now
		// matches. When inForeground was already true, short-circuiting skips the check, so the
		// else branch runs it to refresh the flag and let a later return to the foreground be
		// detected.
		if (!inForeground && isCurrentAppForeground()) {
			ActivityStack.log('d', TAG, "程序由后台进入前台");
			return true;
		} else {
			ActivityStack.log('w', TAG, "程序状态不符合由后台进入前台");
			isCurrentAppForeground();
			return false;
		}
	}

	/**
	 * 判断当前程序是否正处于前台
	 * @return true:程序正在前台展示
	 */
	public boolean isCurrentAppForeground() {
		// Every call overwrites inForeground using the package last recorded by
		// refreshForegroundState.
		inForeground = packageName.equals(currentPackageName);
		return inForeground;
	}
}
