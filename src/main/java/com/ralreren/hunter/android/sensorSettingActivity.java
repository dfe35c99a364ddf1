package com.ralreren.hunter.android;

import com.ralreren.hunter.data.SensorControlData;
import com.ralreren.hunter.model.DataModel;
import com.ralreren.hunter.model.SensorControlModel;
import com.ralreren.hunter.utils.mConfig;
import com.ralreren.ui.activity.ChoiceSettingActivity;

/** The sensor setting (sensorConfig.json): answer, reject, or off. */
public class sensorSettingActivity extends ChoiceSettingActivity {
	private final String fileName = DataModel.getInstance().sdFilePath + mConfig.PATH_RALREREN_CONFIG + "sensorConfig.json";

	@Override
	protected String[] getLabels() {
		return new String[] { "接听", "拒接", "关" };
	}

	@Override
	protected int readChoice() {
		SensorControlData data = SensorControlModel.parseItem(fileName);
		if (data == null || !data.sensorSwitch.equals(mConfig.TURN_ON)) {
			return 2;
		}
		return data.sensorFunc == 0 ? 0 : 1;
	}

	@Override
	protected void saveChoice(int choice) {
		SensorControlData data = new SensorControlData();
		data.sensorSwitch = choice == 2 ? mConfig.TURN_OFF : mConfig.TURN_ON;
		data.sensorFunc = choice == 1 ? 1 : 0;
		data.writeJson(fileName);
	}
}
