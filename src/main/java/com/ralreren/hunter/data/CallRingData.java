package com.ralreren.hunter.data;

/** The ring switch of callconfig.json: "on" or "off". */
public class CallRingData {
	public String playRingSwitch;

	public void setPlayRingSwitch(String playRingSwitch) {
		this.playRingSwitch = playRingSwitch;
	}
}
