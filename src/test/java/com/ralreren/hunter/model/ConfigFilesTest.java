package com.ralreren.hunter.model;

import static org.junit.Assert.*;

import com.ralreren.hunter.data.CallData;
import com.ralreren.hunter.data.CallRingData;
import com.ralreren.hunter.data.CallScreenData;
import com.ralreren.hunter.data.OptTypeData;
import com.ralreren.hunter.data.SensorControlData;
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
