/*
 * Chooses between earpiece and speaker for voice-call audio, based on the proximity sensor and
 * wired-headset broadcasts. The singleton is created eagerly and reads MApplication.mContext at
 * class load, so that context must be set before first use. start registers the sensor listener
 * and the headset receiver. Their events update isFar and headsetConnected, ask the registered
 * RouteCallback whether to act, and then call switchAudioRoute. release unregisters both and drops
 * the callback; a later start registers them again.
 */
package com.melrovo.kgamebox.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.MApplication;

public class ProximityHeadsetManager implements SensorEventListener {

	private static String TAG;
	public static ProximityHeadsetManager INSTANCE = new ProximityHeadsetManager();
	private SensorManager sensorManager;
	private HeadsetReceiver headsetReceiver;
	private Context context;
	private AudioManager audioManager;
	/**
	 * Starts false, so the first reading above zero counts as moving away.
	 */
	private boolean isFar;
	private boolean headsetConnected;
	private RouteCallback routeCallback;


	private ProximityHeadsetManager() {
		this.context = MApplication.mContext;
		TAG = getClass().getSimpleName();
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		headsetConnected = audioManager.isWiredHeadsetOn();
	}

	public void start() {
		registerSensorAndReceiver();
	}

	/**
	 * The null checks make repeated start calls register only once.
	 */
	private void registerSensorAndReceiver() {
		if (sensorManager == null) {
			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
		}
		if (headsetReceiver == null) {
			headsetReceiver = new HeadsetReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_HEADSET_PLUG);
			context.registerReceiver(headsetReceiver, filter);
		}
	}

	private void unregisterAll() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}

		// The field is cleared only when unregistering succeeds, so a failed attempt is tried
		// again on the next release.
		if (headsetReceiver != null) {
			try {
				context.unregisterReceiver(headsetReceiver);
				headsetReceiver = null;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	public void setRouteCallback(RouteCallback routeCallback) {
		this.routeCallback = routeCallback;
	}

	public void release() {
		unregisterAll();
		this.routeCallback = null;
	}

	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		if (sensorEvent.sensor.getType() == Sensor.TYPE_PROXIMITY) {
			float[] batteryLevel = sensorEvent.values;
			if (batteryLevel != null) {
				ActivityStack.log('w', TAG, batteryLevel[0] + "");
				// A reading of exactly 0 counts as near and anything above it as far. isFar makes
				// each change act only once, so repeated readings on the same side are ignored.
				// While a headset is plugged in, no route change happens.
				if (batteryLevel[0] == 0.0f && isFar) {
					isFar = false;
					if (headsetConnected) {
						ActivityStack.log('w', TAG, "headset is connected,ignore");
					} else if (routeCallback != null && routeCallback.canPauseOnNear()) {
						switchAudioRoute();
					}
				} else if (batteryLevel[0] > 0.0f && !isFar) {
					isFar = true;
					if (headsetConnected) {
						ActivityStack.log('w', TAG, "headset is connected,ignore");
					} else if (routeCallback != null && routeCallback.canResumeOnFar()) {
						switchAudioRoute();
					}
				}
			}
		} else {
			ActivityStack.log('w', TAG, "not proximity sensor,ignore");
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int i) {

	}

	public void switchAudioRoute() {
		// Each branch sets the mode twice and ends on the second one. With a headset: normal mode,
		// speaker off. Far: normal mode, speaker on. Near: in-call mode, speaker off.
		if (headsetConnected) {
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(false);
			return;
		}

		if (this.isFar) {
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			audioManager.setMode(AudioManager.MODE_NORMAL);
		} else {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setMode(AudioManager.MODE_IN_CALL);
		}

		audioManager.setSpeakerphoneOn(this.isFar);
	}

	/**
	 * Runs the same mode and speaker sequence as the far branch (mode true) or near branch (mode
	 * false) of switchAudioRoute, on the given AudioManager; null does nothing.
	 */
	public static void setSpeakerRoute(AudioManager audioManager, boolean mode) {
		if (audioManager != null) {

			if (mode) {
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				audioManager.setMode(AudioManager.MODE_NORMAL);
			} else {
				audioManager.setMode(AudioManager.MODE_NORMAL);
				audioManager.setMode(AudioManager.MODE_IN_CALL);
			}

			audioManager.setSpeakerphoneOn(mode);
		}
	}

	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		// Only when the callback claims the event do the volume keys raise or lower the voice-call
		// stream, with UI and sound. Other key codes are just reported as handled.
		boolean handled = false;
		if (routeCallback != null) {
			handled = routeCallback.handleKeyEvent(keyCode, event);
			if (handled) {
				switch (keyCode) {
					case KeyEvent.KEYCODE_VOLUME_UP:
						this.audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
						break;
					case KeyEvent.KEYCODE_VOLUME_DOWN:
						this.audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
						break;
				}
			}
		}

		return handled;
	}

	public interface RouteCallback {
		boolean canStartPlayback();
		boolean canResumeOnFar();
		boolean canPauseOnNear();
		boolean handleKeyEvent(int keyCode, KeyEvent event);
	}

	class HeadsetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
				// A state extra of 0 means unplugged and 1 means plugged; other values change
				// nothing. On unplug, the callback method for the current side decides whether to
				// switch. On plug, canStartPlayback decides, so the speaker is turned off only
				// while playing.
				if (intent.getIntExtra("state", 0) == 0) {
					ActivityStack.log('d', TAG, "headset not connected");
					headsetConnected = false;
					if (routeCallback != null) {
						if (isFar && routeCallback.canResumeOnFar()) {
							switchAudioRoute();
						} else if (!isFar && routeCallback.canPauseOnNear()) {
							switchAudioRoute();
						}
					}
				} else if (intent.getIntExtra("state", 0) == 1) {
					ActivityStack.log('d', TAG, "headset connected");
					headsetConnected = true;
					if (routeCallback != null && routeCallback.canStartPlayback())
						switchAudioRoute();
				}
			}
		}
	}
}
