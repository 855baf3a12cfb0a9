/*
 * Plays audio of one FileType through a player shared per type from AudioPlayerManager, and relays
 * that player's callbacks to an optional listener. Several tasks can share the player, so the play
 * methods first call refreshListenerIfChanged to make the player report to this task again. URLs
 * go through loadAndPlay, which plays from the ImageLoader disk cache or downloads into cachePath.
 * Formats the player can't handle are first decoded by decodeAndPlay, and several entry points
 * share a 300 ms throttle.
 */
package com.melrovo.kgamebox.library;

import android.os.SystemClock;
import android.text.TextUtils;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.audio.AbstractAudioPlayer;
import com.melrovo.kgamebox.audio.AudioPlayerManager;
import com.melrovo.kgamebox.callback.DownloadCallback;
import com.melrovo.kgamebox.callback.PlayerListener;
import com.melrovo.kgamebox.callback.StateCallback;
import com.melrovo.kgamebox.enums.FileType;
import com.melrovo.kgamebox.net.callback.FileDownloader;
import com.melrovo.kgamebox.util.IoUtils2;
import com.melrovo.kgamebox.util.StorageUtil;
import com.melrovo.kgamebox.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * 音乐播放
 */
public class AudioPlayTask implements PlayerListener
{

	private static String TAG = "AudioPlayFileTask";
	private final boolean loop;
	private FileType source;//音乐类型
	private PlayerListener listener;
	private AbstractAudioPlayer player;//播放器
	private String currentPath;
	private FileDownloader downloadTask;
	/**
	 * Minimum gap in ms between throttled calls, measured with SystemClock.elapsedRealtime so
	 * wall-clock changes have no effect.
	 */
	private final int throttle = 300;
	//播放频率限制
	private long lastCallTimeMs;
	private String cachePath;

	public AudioPlayTask(boolean loop, FileType source)
	{
		TAG = getClass().getSimpleName();

		this.loop = loop;
		this.source = source;
		// One fixed file per FileType, so each finished download overwrites the last one of the
		// same type.
		cachePath = String.format("%s%s%s%s", StorageUtil.getInstance().getMemoryRoot(), "voices/", "audio_play_source", source.getType());
		player = AudioPlayerManager.getPlayer(source);
		// Registers this task with the shared player before making it the current media.
		player.addReference(this);
		player.playMedia(this);
		player.setSensorEnabled(loop);
	}

	public void setListener(PlayerListener listener)
	{
		this.listener = listener;
	}

	private void refreshListener()
	{
		ActivityStack.log('w', TAG, "refresh listener");
		player.switchMedia(this, false);
		player.setSensorEnabled(loop);
	}

	public void release()
	{
		ActivityStack.log('w', TAG, "destroy-->" + this);
		//从播放器中移除引用
		player.removeReference(this);
		// After this the task holds no player, and the null-checked methods and getters then do
		// nothing or return defaults.
		listener = null;
		player = null;
		downloadTask = null;
	}

	public String getCurrentPath()
	{
		return player != null ? player.getCurrentPath() : "";
	}

	public boolean isPlayingPath(String path)
	{
		return player != null && player.isCurrentPath(path);
	}

	/**
	 * 从指定来源播放，多用于播放缓存文件
	 *
	 * @param path 文件路径，若为网络文件，已经下载到指定路径
	 */
	public void playFromSource(String path, FileType source)
	{
		refreshListenerIfChanged();
		if (!isThrottled())
		{
			pauseIfPlaying();
			// The source passed in, not the field, decides whether decoding is needed.
			playFileFromSource(new File(path), source);
		}
	}

	/**
	 * 播放当前类型的音乐文件
	 *
	 * @param path 文件路径
	 */
	public void playFile(String path, boolean loop)
	{
		// Unlike the other play methods this one is not throttled, and the loop flag passed here
		// goes to the player, not the field.
		refreshListenerIfChanged();
		pauseIfPlaying();
		currentPath = path;
		if (player != null)
		{
			player.playPath(currentPath, loop);
		}
	}

	/**
	 * 暂停播放
	 */
	public void pausePlayback()
	{
		player.stop();
	}

	public void resumePlayback()
	{
		player.resume();
	}

	public void startPlayback()
	{
		player.playCurrent();
	}


	public void setVolume(int duration)
	{
		if (player != null)
		{
			player.seekTo(duration);
		}
	}

	/**
	 * 重置播放器
	 */
	public void resetPlayer()
	{
		if (player != null)
		{
			player.pause();
		}
	}

	/**
	 * 点击按钮播放当前列表中的音频(用于播放或暂停)
	 */
	public void playOrResume()
	{
		refreshListenerIfChanged();
		if (!isThrottled())
		{
			pauseIfPlaying();
			if (player != null)
			{
				player.playCurrent();
			}
		}
	}


	public void stopPlayback()
	{
		refreshListenerIfChanged();
		if (player != null)
		{
			player.resume();
		}
	}


	/**
	 * 播放指定来源的音频，操作过于频繁时返回false
	 */
	public boolean playIfNotThrottled(String source)
	{
		refreshListenerIfChanged();
		if (!isThrottled())
		{
			pauseIfPlaying();
			currentPath = source;
			loadAndPlay(source);
			return true;
		}
		return false;
	}

	public void refreshListenerIfChanged()
	{
		// AudioPlayTask does not override equals or hashCode, so this is an identity check: it
		// refreshes when no media is set or another task holds the player.
		if (player.getCurrentMedia() == null || (
				hashCode() != player.getCurrentMedia().hashCode() ||
						!equals(player.getCurrentMedia())))
		{
			refreshListener();
		}
	}

	private boolean isThrottled()
	{
		// For example, after a pass at 1000 ms, a call at 1200 is throttled and does not move the
		// mark. A call at 1350 passes and sets the mark to 1350.
		if (SystemClock.elapsedRealtime() - lastCallTimeMs > throttle)
		{
			lastCallTimeMs = SystemClock.elapsedRealtime();
			return false;
		}
		else
		{
			return true;
		}
	}

	private void loadAndPlay(String source)
	{
		if (downloadTask != null)
		{
			downloadTask.cancel();
		}
		if (TextUtils.isEmpty(source))
		{
			if (listener != null)
			{
				listener.onStateChanged(0);
			}
			return;
		}
		// 磁盘缓存
		File cachedFile = ImageLoader.getInstance().getDiskCache().get(source);
		// 缓存文件是否存在
		if (!ToastUtil.fileExists(cachedFile))
		{
			// On a cache miss, the download is copied to cachePath and played from there. A
			// supported format goes straight to the player; other formats are decoded first.
			downloadTask = new FileDownloader(source, new DownloadCallback()
			{

				@Override
				public boolean isCancelled()
				{
					return true;
				}

				@Override
				public void onDownloadStart()
				{
					if (listener != null)
					{
						listener.onStateChanged(6);
					}
				}

				@Override
				public void onDownloadComplete()
				{
					if (listener != null)
					{
						listener.onStateChanged(1);
					}
				}

				@Override
				public void onFailed(Throwable e)
				{
					if (listener != null)
					{
						listener.onStateChanged(1);
					}
				}

				@Override
				public void onProgress(long total, long progress, boolean done) { }


				@Override
				public void onDownloaded(File file)
				{
					if (listener != null)
					{
						listener.onStateChanged(7);
					}
					try
					{
						// An IOException while creating or copying the cache file skips playback.
						File cache = StorageUtil.getInstance().createFileAtPath(cachePath);
						IoUtils2.copyFile(file, cache);
						// player is checked again because release may have cleared it while the
						// download ran.
						if (player != null)
						{
							if (player.supportsFormat(AudioPlayTask.this.source))
							{
								player.playFile(cache);
							}
							else
							{
								decodeAndPlay(cache);
							}
						}
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			});
			downloadTask.start();
		}
		else
		{
			// 已经下载过
			if (player.supportsFormat(this.source))
			{
				player.playFile(cachedFile);
			}
			else
			{
				decodeAndPlay(cachedFile);
			}
		}
	}

	private void playFileFromSource(File file, FileType source)
	{
		// A missing file reports state 0 to the listener and plays nothing.
		if (!ToastUtil.fileExists(file))
		{
			if (listener != null)
			{
				listener.onStateChanged(0);
			}
			return;
		}
		if (player.supportsFormat(source))
		{
			playLoadedFile(file);
		}
		else
		{
			decodeAndPlay(file);
		}
	}

	/**
	 * 对于不支持的格式，先解码再播放
	 *
	 * @param file 要播放的音乐文件
	 */
	private void decodeAndPlay(File file)
	{

		// Output goes to the player's shared decode path, so the file is created first and played
		// once the decoder calls onStateExit.
		File decodedFile = StorageUtil.getInstance().createFileAtPath(AbstractAudioPlayer.AUDIO_PLAY_SOURCE_PATH);
		AudioDecoder.decode(file.getAbsolutePath(), AbstractAudioPlayer.AUDIO_PLAY_SOURCE_PATH, new StateCallback()
		{
			@Override
			public void onStateEnter(int ret)
			{
			}

			@Override
			public void onStateExit(int ret)
			{
				ActivityStack.log('d', TAG, String.format(Locale.getDefault(), "decode complete-->%d", ret));
				playLoadedFile(decodedFile);
			}

			@Override
			public void onReset()
			{
				if (listener != null)
				{
					listener.onStateChanged(2);
				}
			}
		});
	}

	/**
	 * 播放已经准备好的音频文件
	 */
	private void playLoadedFile(File file)
	{
		if (player != null)
		{
			player.playFile(file);
		}
	}


	private void pauseIfPlaying()
	{
		if (player != null && player.isPlaying())
		{
			player.stop();
		}
	}

	public void pause()
	{
		if (player != null)
		{
			player.stop();
		}
	}

	/**
	 * Each callback is forwarded only while a listener is set, so setListener(null) silences them.
	 */
	@Override
	public void onStart()
	{
		ActivityStack.log('i', TAG, "audio play start");
		if (listener != null)
		{
			listener.onStart();
		}
	}

	@Override
	public void onStop()
	{
		if (listener != null)
		{
			listener.onStop();
		}
	}

	@Override
	public void onCancel()
	{
		ActivityStack.log('w', TAG, "audio play stop");
		if (listener != null)
		{
			listener.onCancel();
		}
	}

	@Override
	public void onFinish()
	{
		ActivityStack.log('w', TAG, "audio play finish");
		if (listener != null)
		{
			listener.onFinish();
		}
	}

	@Override
	public void onRelease()
	{
		ActivityStack.log('i', TAG, "audio play tick");
		if (listener != null)
		{
			listener.onRelease();
		}
	}

	@Override
	public void onAmplitude(double volume)
	{
		if (listener != null)
		{
			listener.onAmplitude(volume);
		}
	}

	@Override
	public void onStateChanged(int state)
	{
		ActivityStack.log('w', TAG, "audio play status-->" + state);
		// State 4 also shows a toast saying playback is not allowed during a game, then is
		// forwarded like any other state.
		if (state == 4)
		{
			ToastUtil.showToast("游戏中不能播放");
		}
		if (listener != null)
		{
			listener.onStateChanged(state);
		}
	}

	public boolean isPlaying()
	{
		return player != null && player.isPlaying();
	}

	public String getSourceUrl()
	{
		return currentPath;
	}

	public void setSourceUrl(String sourceUrl)
	{
		this.currentPath = sourceUrl;
	}

	public AbstractAudioPlayer getPlayer()
	{
		return player;
	}

}
