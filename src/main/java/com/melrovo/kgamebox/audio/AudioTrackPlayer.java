/*
 * Plays raw 16-bit mono 44.1 kHz PCM files through a streaming AudioTrack on the voice-call
 * stream, as a lazily created singleton. playPath records the file and a new playback identifier,
 * then startPlayback switches the audio route and starts a thread running run(). That thread reads
 * the file in bufferSize chunks, writes them to the track and posts numeric codes to
 * playerHandler, and handleMessage turns the codes into PlayerListener callbacks. A playback ends
 * when stop or a proximity callback clears playing, or when a newer thread replaces playThread.
 * releaseCore drops the singleton, so the next getInstance builds a fresh track.
 */
package com.melrovo.kgamebox.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.enums.FileType;
import com.melrovo.kgamebox.util.IoUtils2;
import com.melrovo.kgamebox.util.ToastUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AudioTrackPlayer extends AbstractAudioPlayer implements Runnable {

	private AudioTrack audioTrack;
	private boolean playing = false;
	private int bufferSize;
	private static AudioTrackPlayer INSTANCE;
	private File currentFile;
	/**
	 * Set when the proximity sensor stops playback; run() replays the current file once its loop
	 * ends, then clears the flag.
	 */
	private boolean pendingResume;
	/**
	 * The thread that owns the track; a loop whose thread no longer matches exits without touching
	 * the track.
	 */
	private volatile Thread playThread;

	private AudioTrackPlayer(Context context) {
		super(context);
		initTrack();
	}

	public static AudioTrackPlayer getInstance(Context localContext) {
		if (INSTANCE == null) {
			synchronized (LOCK) {
				if (INSTANCE == null) {
					INSTANCE = new AudioTrackPlayer(localContext.getApplicationContext());
				}
			}
		}

		return INSTANCE;
	}

	public static AudioTrackPlayer getDefaultInstance() {
		return getInstance(MApplication.mContext);
	}

	public static AudioTrackPlayer getInstanceIfExists() {
		return INSTANCE;
	}

	/**
	 * 初始化细节处理
	 */
	private void initTrack() {
		int sampleRate = 44100;
		int channel = AudioFormat.CHANNEL_OUT_MONO;
		int bit = AudioFormat.ENCODING_PCM_16BIT;

		int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channel, bit);

		//对最小缓存大小进行处理校正：向上取整为1920的倍数
		int mimal = minBufferSize / 1920;
		// For example, a minimum of 3000 bytes gives 3000 / 1920 = 1 with remainder 1080, so mimal
		// becomes 2 and bufferSize becomes 3840. An exact multiple is kept as it is.
		if (minBufferSize % 1920 > 0) {
			mimal++;
		}
		bufferSize = mimal * 1920;

		audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL,
				sampleRate,
				channel,
				bit,
				bufferSize, AudioTrack.MODE_STREAM);

		currentFile = new File(AUDIO_PLAY_SOURCE_PATH);

		ProximityHeadsetManager.INSTANCE.start();
		ProximityHeadsetManager.INSTANCE.setRouteCallback(this);

	}

	/**
	 * Each call starts a new thread and makes it the owner, so an older loop that is still running
	 * sees the changed playThread and exits. Nothing starts after releaseCore has cleared
	 * INSTANCE.
	 */
	public void startPlayback() {
		synchronized (LOCK) {
			if (INSTANCE != null) {
				ProximityHeadsetManager.INSTANCE.switchAudioRoute();
				playing = true;
				playThread = new Thread(this);
				playThread.start();
			} else {
				ActivityStack.log('w', TAG, "audio play has released");
			}

		}
	}

	private FileInputStream openStream(File file) {
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
		return fileInputStream;
	}

	private void stopTrack(AudioTrack audioTrack) {
		if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
			try {
				audioTrack.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String playPath(String path, boolean autoPlay) {
		Uri uri = Uri.parse(path);
		String scheme = uri.getScheme();

		if ("http".equals(scheme)) {
			throw new UnsupportedOperationException("audio track not support net file");
		}

		currentFile = new File(path);

		resolveCurrentPath();
		if (autoPlay) {
			// When skipping, the listener is told the stopped state and no thread starts, but the
			// new identifier is still returned.
			if (ToastUtil.shouldSkipPlay()) {
				if (currentMedia != null) {
					currentMedia.onStateChanged(STATE_STOPPED);
				}
				return currentPath;
			}

			startPlayback();

			if (currentMedia != null) {
				playerHandler.sendEmptyMessage(0);
			}
		}

		return currentPath;
	}

	@Override
	public String playAsset(AssetFileDescriptor assetFileDescriptor, boolean autoPlay) {
		return null;
	}

	@Override
	public String playCurrent() {
		return playPath(currentFile.getAbsolutePath(), true);
	}

	@Override
	public String playFile(File file) {
		return playPath(file.getAbsolutePath(), true);
	}

	@Override
	public String playSource(String buffer) {
		return playPath(buffer, true);
	}

	@Override
	public void pause() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void stop() {
		if (playing) {
			playing = false;
		}
		// The track is stopped here as well as when the loop exits. The listener gets onCancel
		// whether or not anything was playing.
		stopTrack(audioTrack);
		if (currentMedia != null) {
			currentMedia.onCancel();
		}
	}

	@Override
	public void seekTo(int millis) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void resume() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void releaseCore() {
		synchronized (LOCK) {
			INSTANCE = null;
			playing = false;
			releaseTrack(audioTrack);
			ProximityHeadsetManager.INSTANCE.release();
		}
	}


	//------------------------- state -------------------------//
	@Override
	public boolean isPlaying() {
		return playing;
	}

	@Override
	public boolean supportsStreaming() {
		return false;
	}

	@Override
	public boolean supportsFormat(FileType type) {
		return type == FileType.FILE_PCM;
	}

	//play
	@Override
	public void run() {
		final FileInputStream fileInputStream = openStream(currentFile);
		if (fileInputStream != null) {
			BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
			synchronized (LOCK) {
				// A track that failed to initialize posts code 5 and ends the thread. play()
				// starts only if stop has not cleared playing since startPlayback.
				if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
					playerHandler.sendEmptyMessage(5);
					IoUtils2.closeQuietly(bufferedInputStream);
					return;
				}

				if (playing) {
					audioTrack.play();
				}
			}

			double total = 0.0d;
			byte[] tempBuffer = new byte[bufferSize];
			final long fileSize = currentFile.length();
			long now = System.currentTimeMillis();


			long fileLength = fileSize;
			// An empty file would divide by zero in the progress ratio, so its length is taken as
			// 1.
			if (fileLength == 0) {
				fileLength = fileLength + 1;
			}

			while (playing && playThread == Thread.currentThread()) {
				if (total > fileLength) {
					break;
				}

				// Progress is bytes read divided by file length and is posted as code 6 on every
				// pass; a 9600-byte file after 3840 bytes gives 0.4. Code 4 goes out about once
				// per second, and now advances by exactly 1000 so that slow passes do not drift.
				double pro = total / fileLength;
				long nowTime = System.currentTimeMillis();
				long subTime = nowTime - now;
				if (subTime >= 1000) {
					now = now + 1000;
					playerHandler.sendEmptyMessage(4);
				}

				Message message = playerHandler.obtainMessage();
				message.what = 6;
				message.obj = pro;
				playerHandler.sendMessage(message);

				try {
					int readCount = bufferedInputStream.read(tempBuffer);
					if (readCount == -1) {
						break;
					}
					total += readCount;
					// the first buffer's worth of data is not written to the track
					if (total <= bufferSize) {
						continue;
					}
					audioTrack.write(tempBuffer, 0, readCount);
					audioTrack.flush();
				} catch (IOException e) {
					playerHandler.sendEmptyMessage(5);
					playing = false;
					e.printStackTrace();
					break;
				} catch (Exception exception) {
					playing = false;
					playerHandler.sendEmptyMessage(5);
					exception.printStackTrace();
				}

			}

			synchronized (LOCK) {
				// A newer playback thread owns the track; this one leaves it untouched.
				if (playThread != Thread.currentThread()) {
					IoUtils2.closeQuietly(bufferedInputStream);
					return;
				}

				// Getting here with playing still true means the file ran out rather than being
				// stopped, so the listener gets onFinish.
				if (playing) {
					playerHandler.sendEmptyMessage(1);
				}

				playing = false;
				stopTrack(audioTrack);
			}
			IoUtils2.closeQuietly(bufferedInputStream);

			if (pendingResume) {
				playCurrent();
				pendingResume = false;
			}
		} else {
			// Only the owning thread clears playing, so a stale thread that cannot open the file
			// does not stop a newer playback.
			if (playThread == Thread.currentThread()) {
				playing = false;
			}
			playerHandler.sendEmptyMessage(5);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// Codes map to listener calls: 0 onStart, 1 onFinish, 5 onStateChanged(3), 6 onAmplitude
		// with the progress ratio, 4 onRelease and 3 onCancel. All codes are dropped when no media
		// is current.
		if (currentMedia != null) {
			switch (msg.what) {
				case 0:
					currentMedia.onStart();
					break;
				case 1:
					currentMedia.onFinish();
					break;
				case 5:
					currentMedia.onStateChanged(3);
					break;
				case 6:
					currentMedia.onAmplitude((double) msg.obj);
					break;
				case 4:
					currentMedia.onRelease();
					break;
				case 3:
					currentMedia.onCancel();
					break;
			}
		}
	}

	private void releaseTrack(AudioTrack track) {
		if (track.getState() == AudioTrack.STATE_INITIALIZED) {
			track.stop();
			track.release();
		}
	}

	//---------------------------------sensor-----------------------------//
	@Override
	public boolean canResumeOnFar() {
		// With the sensor disabled, the manager leaves the route alone. Otherwise any pending
		// replay is cancelled, and the route switches only while playing.
		if (!sensorEnabled) {
			ActivityStack.log('w', TAG, "disable sensor,ignore");
			return false;
		}
		pendingResume = false;
		return isPlaying();
	}

	@Override
	public boolean canStartPlayback() {
		return isPlaying();
	}

	@Override
	public boolean canPauseOnNear() {
		if (!sensorEnabled) {
			ActivityStack.log('w', TAG, "disable sensor,ignore");
			return false;
		}

		// Stops playback and marks it for replay. Returns false in every case, so the manager
		// never switches the route on a near event.
		if (isPlaying()) {
			pendingResume = true;
			stop();
		}

		return false;
	}

	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {

		// Whenever the track exists, the manager takes over volume keys for the voice-call stream.
		return audioTrack != null;
	}
}
