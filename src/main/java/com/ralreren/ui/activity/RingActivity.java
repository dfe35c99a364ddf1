package com.ralreren.ui.activity;

import com.ralreren.hunter.data.CallData;
import com.ralreren.hunter.data.CallRingData;
import com.ralreren.hunter.data.CallScreenData;
import com.ralreren.hunter.model.CallDataModel;
import com.ralreren.hunter.model.DataModel;
import com.ralreren.hunter.utils.mConfig;

/** Whether the ring plays during the call screen (callconfig.json), keeping the call-screen part. */
public class RingActivity extends ChoiceSettingActivity {
	private final String fileName = DataModel.getInstance().sdFilePath + mConfig.PATH_RALREREN_CONFIG + "callconfig.json";
	private CallData callData;

	@Override
	protected String[] getLabels() {
		return new String[] { "开", "关" };
	}

	/** With no file: the ring off, as the settings row shows it, and the call screens on, as FrameActivity has them. */
	@Override
	protected int readChoice() {
		callData = CallDataModel.parseItem(fileName);
		if (callData == null) {
			CallRingData callRingData = new CallRingData();
			callRingData.setPlayRingSwitch(mConfig.TURN_OFF);
			CallScreenData callScreenData = new CallScreenData();
			callScreenData.setCallScreenSwitch(mConfig.TURN_ON);
			callScreenData.setComingScreenSwitch(mConfig.TURN_ON);
			callScreenData.setOutgoingScreenSwitch(mConfig.TURN_ON);
			callData = new CallData();
			callData.setCallRingData(callRingData);
			callData.setCallScreenData(callScreenData);
		}
		return mConfig.TURN_ON.equals(callData.getCallRingData().playRingSwitch) ? 0 : 1;
	}

	@Override
	protected void saveChoice(int choice) {
		callData.getCallRingData().setPlayRingSwitch(choice == 0 ? mConfig.TURN_ON : mConfig.TURN_OFF);
		callData.writeJson(fileName);
	}
}
