package com.ralreren.hunter.model;

import static org.junit.Assert.*;

import com.ralreren.hunter.data.AnswerPhoneData;
import com.ralreren.hunter.data.CallData;
import com.ralreren.hunter.data.CallRingData;
import com.ralreren.hunter.data.CallScreenData;
import com.ralreren.hunter.data.OptTypeData;
import com.ralreren.hunter.data.SensorControlData;
import com.ralreren.hunter.data.ThemeData;
import com.ralreren.hunter.data.VmcUpdateData;
import com.ralreren.hunter.utils.Utils;
import com.ralreren.hunter.utils.mConfig;
import com.ralreren.testing.Sandbox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigFilesTest {
	private String dir;

	@Before
	public void setUp() {
		Sandbox.reset();
		dir = DataModel.getInstance().sdFilePath + mConfig.PATH_RALREREN_CONFIG;
	}

	@Test
	public void eachConfigFileIsWrittenAndReadBack() {
		CallData call = new CallData();
		CallScreenData screen = new CallScreenData();
		screen.setCallScreenSwitch("on");
		screen.setComingScreenSwitch("off");
		screen.setOutgoingScreenSwitch("on");
		CallRingData ring = new CallRingData();
		ring.setPlayRingSwitch("off");
		call.setCallScreenData(screen);
		call.setCallRingData(ring);
		assertTrue(call.writeJson(dir + "callconfig.json"));
		CallData readCall = CallDataModel.parseItem(dir + "callconfig.json");
		assertEquals("off", readCall.getCallScreenData().comingScreenSwitch);
		assertEquals("on", readCall.getCallScreenData().outgoingScreenSwitch);
		assertEquals("off", readCall.getCallRingData().playRingSwitch);

		AnswerPhoneData answer = new AnswerPhoneData();
		assertTrue(answer.getShowDialogState());
		answer.setAnswerPhoneState(true);
		answer.setShowDialogState(false);
		answer.writeJson(dir + "answerPhone.json");
		AnswerPhoneData readAnswer = AnswerPhoneModel.parseItem(dir + "answerPhone.json");
		assertTrue(readAnswer.getAnswerPhoneState());
		assertFalse(readAnswer.getShowDialogState());
		assertFalse(readAnswer.getUpdateState());

		VmcUpdateData vmc = new VmcUpdateData();
		vmc.vmcUpdateSwitch = "off";
		vmc.writeJson(dir + "vmcUpdateConfig.json");
		assertEquals("off", VmcUpdateModel.parseItem(dir + "vmcUpdateConfig.json").vmcUpdateSwitch);

		OptTypeData opt = new OptTypeData();
		opt.setOptType(2);
		opt.writeJson(dir + "optTypeConfig.json");
		assertEquals(2, OptTypeModel.parseItem(dir + "optTypeConfig.json").optType);

		SensorControlData sensor = new SensorControlData();
		sensor.sensorSwitch = "on";
		sensor.sensorFunc = 1;
		sensor.writeJson(dir + "sensorConfig.json");
		SensorControlData readSensor = SensorControlModel.parseItem(dir + "sensorConfig.json");
		assertEquals("on", readSensor.sensorSwitch);
		assertEquals(1, readSensor.sensorFunc);

		ThemeData theme = new ThemeData();
		theme.id = "20261216";
		theme.name = "猫";
		theme.themeBg = new ThemeData.ThemeBg();
		theme.themeBg.imgurl = "/bg/bg";
		theme.themeAction = new ThemeData.ThemeAction();
		theme.themeAction.imgurls.add("/action/1.png");
		theme.themeAction.imgurls.add("/action/2.png");
		theme.themeAction.x = 40;
		theme.writeJson(dir + "t/config.json");
		ThemeData readTheme = ThemeModel.parseTheme(dir + "t/config.json");
		assertEquals("猫", readTheme.name);
		assertEquals("/bg/bg", readTheme.themeBg.imgurl);
		assertEquals(2, readTheme.themeAction.getImgUrlCount());
		assertEquals("/action/2.png", readTheme.themeAction.getImgUrlItem(1));
		assertEquals(40, readTheme.themeAction.x);
	}

	@Test
	public void aMissingFileReadsAsNull() {
		assertNull(CallDataModel.parseItem(dir + "none.json"));
		assertNull(ThemeModel.parseTheme(dir + "none.json"));
	}

	@Test
	public void spellGivesPinyin() {
		assertEquals("zhangsan", Utils.getSpell("张三"));
		assertEquals("", Utils.getSpell(null));
	}
}
