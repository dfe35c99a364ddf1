package com.ralreren.hunter.data;

/** The call-screen switches of callconfig.json: "on" or "off". */
public class CallScreenData {
	public String callScreenSwitch;
	public String comingScreenSwitch;
	public String outgoingScreenSwitch;

	public void setCallScreenSwitch(String callScreenSwitch) {
		this.callScreenSwitch = callScreenSwitch;
	}

	public void setComingScreenSwitch(String comingScreenSwitch) {
		this.comingScreenSwitch = comingScreenSwitch;
	}

	public void setOutgoingScreenSwitch(String outgoingScreenSwitch) {
		this.outgoingScreenSwitch = outgoingScreenSwitch;
	}
}
