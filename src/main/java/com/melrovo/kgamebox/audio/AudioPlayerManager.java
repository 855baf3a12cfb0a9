/*
 * Picks and stops the app's two singleton players: MP3 goes to MediaPlayerImpl and every other
 * FileType to AudioTrackPlayer. stopAll stops only instances that already exist and never creates
 * one.
 */
package com.melrovo.kgamebox.audio;

import com.melrovo.kgamebox.callback.BaseVoiceRecorder;
import com.melrovo.kgamebox.enums.FileType;

public class AudioPlayerManager {

	/**
	 * 根据文件类型获取播放器
	 *
	 * @param type 当前文件类型
	 * @return 播放器
	 */
	public static AbstractAudioPlayer getPlayer(FileType type) {
		AbstractAudioPlayer player;
		switch (type) {
			case FILE_MP3:
				player = MediaPlayerImpl.getInstance();
				break;
			default:
				player = AudioTrackPlayer.getDefaultInstance();
				break;
		}

		return player;
	}

	public static void stopAll() {
		AbstractAudioPlayer player = MediaPlayerImpl.getExistingInstance();
		if (player != null && player.isPlaying()) {
			player.stop();
		}

		player = AudioTrackPlayer.getInstanceIfExists();
		if (player != null && player.isPlaying()) {
			player.stop();
		}

	}

	/**
	 * Ignores type and returns whatever AudioRecorderImpl.getExistingInstance gives.
	 */
	public static BaseVoiceRecorder getPlayerInfo(FileType type) {
		BaseVoiceRecorder listener = AudioRecorderImpl.getExistingInstance();
		return listener;
	}
}
