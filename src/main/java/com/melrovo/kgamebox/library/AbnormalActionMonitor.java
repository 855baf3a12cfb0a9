/*
 * Detects bursts of two kinds of action, abnormal quits and game-result reports, and stores a ban
 * when too many fall inside a time window. recordActionAsync runs recordAction on the executor.
 * recordAction fetches the server time, checks the stored timestamps with isWithinLimit and calls
 * punishCheat on a breach, then appends the new time and persists the trimmed list. The ban lives
 * in preferences under "gameBan", and checkBanned reads it with a caller-supplied server date to
 * decide whether play is allowed.
 */
package com.melrovo.kgamebox.library;

import android.os.AsyncTask;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.util.CacheJsonHelper;
import com.melrovo.kgamebox.util.ConfigManager;
import com.melrovo.kgamebox.util.PreferencesUtil;

import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异常行为拦截器
 * <p>使用数组记录特定刷经验的操作</p>
 */
public class AbnormalActionMonitor
{

	public static final int ACTION_ABNORMAL_QUIT = 0;//异常退出
	public static final int ACTION_GAME_RESULT = 1;//反馈游戏结果
	/**
	 * 300000 ms; the game-result window below is 360000 ms.
	 */
	private static final long ABNORMAL_QUIT_WINDOW_MS = 1000 * 60 * 5;//异常退出窗口
	private static final long GAME_RESULT_WINDOW_MS = 1000 * 60 * 6;//反馈游戏结果窗口
	/**
	 * A breach is limit events inside the window, so each list keeps limit - 1 past timestamps:
	 * one for quits, two for results.
	 */
	private static final int ABNORMAL_QUIT_LIMIT = 2;
	private static final int GAME_RESULT_LIMIT = 3;
	private static AbnormalActionMonitor instance;
	private static final String TAG = AbnormalActionMonitor.class.getSimpleName();
	private ExecutorService executor;
	private ActionRecord abnormalQuitRecord;
	private ActionRecord gameResultRecord;

	private AbnormalActionMonitor()
	{
		executor = Executors.newCachedThreadPool();
		// Ban lengths come from config and go through Long.parseLong, so a missing or non-numeric
		// value throws NumberFormatException on the first getInstance.
		abnormalQuitRecord = new ActionRecord(ABNORMAL_QUIT_WINDOW_MS, Long.parseLong(ConfigManager.getInstance().getValue("abnormalQuitTime")), ABNORMAL_QUIT_LIMIT, ACTION_ABNORMAL_QUIT);
		gameResultRecord = new ActionRecord(GAME_RESULT_WINDOW_MS, Long.parseLong(ConfigManager.getInstance().getValue("gameResultTime")),
				GAME_RESULT_LIMIT, ACTION_GAME_RESULT);
	}

	public static AbnormalActionMonitor getInstance()
	{
		if (instance == null)
		{
			instance = new AbnormalActionMonitor();
		}
		return instance;
	}

	/**
	 * 在方法中记录游戏参与时间戳
	 * 不能在UI线程调用
	 */
	private void recordAction(int action)
	{
		ActionRecord record = null;
		switch (action)
		{
			case ACTION_ABNORMAL_QUIT:
				record = abnormalQuitRecord;
				break;
			case ACTION_GAME_RESULT:
				record = gameResultRecord;
				break;
		}
		List<Long> timeList = record.timeList;
		// 用网络时间比较合适，因为客户端时间可以是假的
		long date = fetchServerTimeSync();
		// Checked before the new time is added, so the comparison is against previously stored
		// events only.
		if (!isWithinLimit(action, date))
		{
			punishCheat(action, date);
		}
		timeList.add(date);
		// Drops the oldest entries first and keeps limitCount - 1 of them, which is exactly the
		// span isWithinLimit reads.
		while (timeList.size() > record.limitCount - 1)
		{
			timeList.remove(0);
		}
		// 持久化
		record.saveTimeList();
		ActivityStack.log('d', TAG, "记录异常行为-->" + action);
		ActivityStack.log('d', TAG, "date-->" + date);
	}

	public void recordActionAsync(final int action)
	{
		// Runs on the cached pool, so the blocking server-time fetch inside recordAction stays off
		// the UI thread.
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				recordAction(action);
			}
		});
	}


	private static class ActionRecord implements Serializable
	{
		/**
		 * Window in ms within which limitCount events count as a breach; banTime is in ms too,
		 * since it is added to a millisecond date.
		 */
		long limitTime;
		long banTime;//基本禁赛时间
		int limitCount;
		String key;//持久化使用的key
		List<Long> timeList;
		int actionType;

		ActionRecord(long limitTime, long banTime, int limitCount, int actionType)
		{
			this.limitTime = limitTime;
			this.banTime = banTime;
			this.limitCount = limitCount;
			this.actionType = actionType;
			switch (actionType) {
				case ACTION_ABNORMAL_QUIT:
					key = "abnormalQuitRecord";
					break;
				case ACTION_GAME_RESULT:
					key = "gameResultRecord";
					break;
				default:
					throw new IllegalArgumentException("wrong action type has been passed " + actionType);
			}
			// Restores the list saved by an earlier run, then drops any null and zero entries it
			// holds.
			timeList = loadTimeList();
			pruneInvalidTimes();
		}

		private List<Long> loadTimeList()
		{
			List<Long> list = (List<Long>) CacheJsonHelper.readObject(PreferencesUtil.getPreferences(), key);
			if (list == null)
			{
				list = new ArrayList<>();
			}
			return list;
		}

		/**
		 * List.remove(Object) removes one match per call, so each loop repeats until no null or 0L
		 * is left; 0 is what a failed time fetch yields.
		 */
		private void pruneInvalidTimes()
		{
			// 避免污染时间记录
			while (timeList.remove(null));
			while (timeList.remove(Long.valueOf(0L)));
		}

		private void saveTimeList()
		{
			pruneInvalidTimes();
			CacheJsonHelper.saveObject(timeList, PreferencesUtil.getPreferences(), key);
		}

		private void clearSavedRecords()
		{
			CacheJsonHelper.removeObject(PreferencesUtil.getPreferences(), key);
		}
	}


	private static class BanRecord implements Serializable
	{
		long cheatTime;//行为发生时间
		ActionRecord action;//行为发生的记录

		BanRecord(long cheatTime, ActionRecord action)
		{
			this.cheatTime = cheatTime;
			this.action = action;
		}
	}


	/**
	 * 惩罚刷币行为
	 */
	private void punishCheat(int actionType, long date)
	{
		ActionRecord actionRecord = null;
		switch (actionType)
		{
			case ACTION_ABNORMAL_QUIT:
				actionRecord = abnormalQuitRecord;
				break;
			case ACTION_GAME_RESULT:
				actionRecord = gameResultRecord;
				break;
			default:
				return;
		}
		// Release time, e.g. a date of 1000000 plus a banTime of 300000 gives 1300000.
		long limitTime = actionRecord.banTime + date;//刷经验行为的解禁时间戳
		ActivityStack.log('d', TAG, "发现刷经验行为-->" + actionRecord.actionType + "\t解封时间-->" + limitTime);
		BanRecord record = (BanRecord) CacheJsonHelper.readObject(PreferencesUtil.getPreferences(), "gameBan");
		// A stored ban is replaced only when its cheatTime plus this action's window is not after
		// the new release time. For example, a stored 900000 plus 360000 is 1260000, which is not
		// after 1300000, so the new ban is written.
		if (record == null || (record.cheatTime + actionRecord.limitTime) <= limitTime)
		{
			CacheJsonHelper.saveObject(new BanRecord(date, actionRecord), PreferencesUtil.getPreferences(), "gameBan");
			actionRecord.clearSavedRecords();
		}
	}


	/**
	 * 在需要参与游戏的方法中调用当前方法，检查是否封号
	 *
	 * @param date 网路上获取的服务器日期
	 * @return 是否能够参与游戏
	 */
	public boolean checkBanned(BaseActivity context, long date)
	{
		BanRecord record = (BanRecord) CacheJsonHelper.readObject(PreferencesUtil.getPreferences(), "gameBan");
		if (record == null)
		{
			return true;
		}
		else
		{
			// Elapsed ms since the ban began. For example, cheatTime 1000000 and date 1200000 give
			// 200000; with a banTime of 300000 the user stays banned.
			long duration = date - record.cheatTime;
			String msg = "";
			if (duration > record.action.banTime)
			{
				// 解封了
				CacheJsonHelper.removeObject(PreferencesUtil.getPreferences(), "gameBan");
				return true;
			}
			else if (duration < 0)
			{
				/*
				 * 可能修改过手机时间，需要尴尬的处理啊……
				 */
				CacheJsonHelper.saveObject(new BanRecord(date, record.action), PreferencesUtil.getPreferences(), "gameBan");
			}
			// An unknown action type returns false without showing a dialog.
			switch (record.action.actionType)
			{
				case ACTION_ABNORMAL_QUIT:
					msg = "发现你频繁在游戏中退出，禁赛5分钟";
					break;
				case ACTION_GAME_RESULT:
					msg = "我们判断您的游戏频率过快，存在异常，请先休息15分钟";
					break;
				default:
					return false;
			}
			// The dialog is skipped for a null or destroyed activity, but the result is still
			// false.
			if (context != null && !context.isDestroyed())
			{
				context.showConfirmDialog(0, null, msg, "确定", null);
			}
		}
		// 到这一步表示封号了
		return false;
	}

	/**
	 * 查看两次连续的参与游戏时间是否在限制内
	 */
	private boolean isWithinLimit(int type, long date)
	{
		// 网络错误，则日期为0，把错误传递过去
		if (date != 0)
		{
			ActionRecord record = null;
			switch (type)
			{
				case ACTION_ABNORMAL_QUIT:
					record = abnormalQuitRecord;
					break;
				case ACTION_GAME_RESULT:
					record = gameResultRecord;
					break;
				default:
					return true;
			}
			int size = record.timeList.size();
			long limitTime = record.limitTime;
			// With the list trimmed to limitCount - 1, the index below is 0, the oldest kept time.
			// For results, stored t0 and t1 plus a new date within 360000 ms of t0 make three
			// reports in the window, so this returns false.
			if (size >= record.limitCount - 1)
			{
				Long lastTime = record.timeList.get(size - record.limitCount + 1);
				// A gap exactly equal to the window still counts as a breach, since the test is
				// strictly greater.
				return (lastTime == null || date - lastTime > limitTime);
			}
			else
			{
				return true;
			}
		}
		else
		{
			return true;
		}
	}

	/**
	 * The callback for getting network date
	 */
	public interface ServerTimeCallback
	{
		public void onServerTime(long date);
	}


	private class ServerTimeTask extends AsyncTask<Void, Void, Long>
	{
		private ServerTimeCallback callback;

		ServerTimeTask(ServerTimeCallback callback)
		{
			this.callback = callback;
		}

		@Override
		protected Long doInBackground(Void... voids)
		{
			// Runs on a background thread; onPostExecute then hands the result to the callback on
			// the main thread.
			return fetchServerTime();
		}

		@Override
		protected void onPostExecute(Long aLong)
		{
			deliverResult(aLong);
		}

		protected void deliverResult(Long date)
		{
			if (callback != null)
			{
				callback.onServerTime(date);
			}
		}
	}

	/**
	 * 为了排除修改手机时钟的作弊行为
	 * 在刷经验相关活动的操作中需要服务器时间
	 *
	 * @return 服务器时间戳，失败时为0
	 */
	private long fetchServerTime()
	{

		long currentTime = 0;
		try
		{
			URL url = new URL(ConfigManager.getInstance().getValue("baseUrl"));
			URLConnection con = url.openConnection();
			// The connect timeout is read from config in ms; a non-numeric value throws
			// NumberFormatException, which the IOException handler does not catch.
			con.setConnectTimeout(Integer.parseInt(ConfigManager.getInstance().getValue("timeOut")));
			con.connect();
			// URLConnection.getDate returns the Date header in ms since the epoch, or 0 when the
			// header is absent.
			currentTime = con.getDate();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return currentTime;
	}

	/**
	 * 同步获取时间，需要在子线程中调用
	 */
	private long fetchServerTimeSync()
	{
		long date = 0;
		try
		{
			// Blocks on get(). A cached pool starts a new thread when none is idle, so calling
			// this from a pool task does not wait on itself; any failure leaves 0.
			date = executor.submit(new Callable<Long>()
			{
				@Override
				public Long call() throws Exception
				{
					return fetchServerTime();
				}
			}).get();
		}
		catch (Exception e)
		{
		}
		return date;
	}

	/**
	 * 获取服务器时间
	 */
	public void fetchServerTimeAsync(ServerTimeCallback callback)
	{
		// AsyncTask.execute must be called from the main thread.
		new ServerTimeTask(callback).execute();
	}
}
