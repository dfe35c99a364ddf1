package com.ralreren.hunter.model;

import static org.junit.Assert.*;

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
