package com.ralreren.testing;

import android.telecom.TelecomManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

/** The host's part: records whether the app answered or ended the ringing call. */
@Implements(TelecomManager.class)
public class TelecomShadow extends ShadowTelecomManager {
	public static String last;

	@Implementation
	protected void acceptRingingCall() {
		last = "accept";
	}

	@Implementation
	public boolean endCall() {
		last = "end";
		return true;
	}
}
