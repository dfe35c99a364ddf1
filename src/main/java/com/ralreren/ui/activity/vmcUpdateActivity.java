/*
 * Label 0 means on and label 1 means off; ChoiceSettingActivity reads the choice at start and
 * saves it in onDestroy.
 */
package com.ralreren.ui.activity;

import com.ralreren.hunter.data.VmcUpdateData;
import com.ralreren.hunter.model.DataModel;
import com.ralreren.hunter.model.VmcUpdateModel;
import com.ralreren.hunter.utils.mConfig;

/** Whether the area database updates itself (vmcUpdateConfig.json); on when unset. */
public class vmcUpdateActivity extends ChoiceSettingActivity {
	private final String fileName = DataModel.getInstance().sdFilePath + mConfig.PATH_RALREREN_CONFIG + "vmcUpdateConfig.json";

	@Override
	protected String[] getLabels() {
		return new String[] { "开", "关" };
	}

	@Override
	protected int readChoice() {
		VmcUpdateData data = VmcUpdateModel.parseItem(fileName);
		// A missing or unreadable file counts as on.
		return data == null || data.vmcUpdateSwitch.equals(mConfig.TURN_ON) ? 0 : 1;
	}

	@Override
	protected void saveChoice(int choice) {
		VmcUpdateData data = new VmcUpdateData();
		// Writes a new object carrying only the switch.
		data.vmcUpdateSwitch = choice == 0 ? mConfig.TURN_ON : mConfig.TURN_OFF;
		data.writeJson(fileName);
	}
}
