/*
 * Receives notifications and, for app-status ones, drops a status repeated within 5 s of the last
 * handled one. Only LOGIN_SUCCESS leads to work: it sends the LOAD_INDEPENDENT_CONFIG action to
 * UniversalFunctionService2 using the application context.
 */
package com.melrovo.kgamebox.library;

import android.content.Context;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.callback.NotifyListener;
import com.melrovo.kgamebox.enums.LoginStatus;
import com.melrovo.kgamebox.model.notify.AppStatus;
import com.melrovo.kgamebox.model.notify.BaseNotify;
import com.melrovo.kgamebox.service.UniversalFunctionService2;

/**
 * 应用程序运行状态监控器
 * <p>
 * 监控应用程序运行状态，并在
 * 需要的时候处理相关事务
 */
public class AppStatusMonitor implements NotifyListener
{

	private static String TAG;

	private AppStatusMonitor()
	{
		// TAG is static but assigned here, so it stays null until getInstance first builds the
		// instance.
		TAG = getClass().getSimpleName();
	}

	private static AppStatusMonitor instance;


	public static synchronized AppStatusMonitor getInstance()
	{
		if (instance == null)
		{
			instance = new AppStatusMonitor();
		}
		return instance;
	}

	@Override
	public void onNotify(BaseNotify notify)
	{
		switch (notify.getNotifyType())
		{
			case APP_STATUS:
			{
				ActivityStack.log('d', TAG, "运行状态变化");
				AppStatus status = (AppStatus) notify.transform();
				if (shouldHandle(status.getStatus()))
				{
					//5秒内相同的状态不重复处理
					handleAppStatus(status);
				}
				break;
			}
		}
	}

	/**
	 * The last handled status and its System.currentTimeMillis time. They change only when a
	 * status is handled, so skipped repeats do not extend the window.
	 */
	private LoginStatus lastStatusSource;
	private long lastStatusTimeMs;

	private boolean shouldHandle(LoginStatus status)
	{
		boolean shouldHandle;
		long currentTime = System.currentTimeMillis();
		// For example, LOGIN_SUCCESS handled at 0 ms and repeated at 3000 ms is skipped, while a
		// repeat at 6000 ms is handled. A different status is always handled, and a gap of exactly
		// 5000 ms is skipped.
		if (lastStatusSource == null ||
				lastStatusSource != status ||
				currentTime - lastStatusTimeMs > 5 * 1000)
		{
			lastStatusTimeMs = currentTime;
			lastStatusSource = status;
			shouldHandle = true;
		}
		else
		{
			shouldHandle = false;
			ActivityStack.log('w', TAG, String.format("repeat invoke-->%s", lastStatusSource.name()));
		}
		return shouldHandle;
	}

	private void handleAppStatus(AppStatus status)
	{
		ActivityStack.log('d', TAG, String.format("运行状态变化-->%s", status.getStatus()));
		switch (status.getStatus())
		{
			case LOGIN_SUCCESS:
			{
				Context context = MApplication.mContext;
				UniversalFunctionService2.sendAction(context, "com.melrovo.kgamebox.LOAD_INDEPENDENT_CONFIG");
				break;
			}
			default:
				break;
		}
	}
}
