package com.ralreren.hunter.utils;

import android.content.Context;
import android.media.AudioManager;

/** Turns the speakerphone on and off during a call. */
public class MyAudioManager {
	private final AudioManager audioManager;

	public MyAudioManager(Object audioService, Context ctx) {
		audioManager = (AudioManager) audioService;
	}

	public void openSpeaker() {
		audioManager.setSpeakerphoneOn(true);
	}

	public void closeSpeaker() {
		audioManager.setSpeakerphoneOn(false);
	}
}
