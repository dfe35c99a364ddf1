/*
 * Checks three server-driven models against a local Backend stub that starts fresh for each test
 * and stops afterwards: the answer-phone check, the answer-phone notice, and the app update check.
 * Each test begins from a reset sandbox. The models cache their results in answerPhone.json under
 * the config path.
 */
package com.ralreren.hunter.android;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralreren.hunter.model.AnswerPhoneModel;
import com.ralreren.hunter.model.DataModel;
import com.ralreren.hunter.model.SoftUpdateModel;
import com.ralreren.hunter.utils.mConfig;
import com.ralreren.testing.Backend;
import com.ralreren.testing.Sandbox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnswerPhoneTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private String jsonFile;
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		Sandbox.reset();
		backend = new Backend();
		jsonFile = DataModel.getInstance().sdFilePath + mConfig.PATH_RALREREN_CONFIG + "answerPhone.json";
	}

	@After
	public void tearDown() {
		backend.stub.stop();
	}

	private List<View> shownViews() {
		// Overlay views added through the window manager are read from Robolectric's shadow, so a
		// shown notice is one entry.
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	@Test
	public void answerPhoneCheckIsAskedAndCached() {
		AnswerPhoneModel model = new AnswerPhoneModel();
		model.initUrl();
		model.getRequest();
		assertTrue(model.isSucces);
		assertTrue(model.canAnswerPhone);

		// The device list now names robolectric, the model these tests run as. The check therefore
		// says the phone can't be answered and caches both the answer state and the update state
		// as false.
		backend.put("noanswer.txt", "GT-I9000\nrobolectric\n");
		model = new AnswerPhoneModel();
		model.initUrl();
		model.getRequest();
		assertFalse(model.canAnswerPhone);
		assertFalse(AnswerPhoneModel.parseItem(jsonFile).getAnswerPhoneState());
		assertFalse(AnswerPhoneModel.parseItem(jsonFile).getUpdateState());
	}

	@Test
	public void noticeShowsUntilIKnow() {
		AnswerPhoneErrorDialog receiver = new AnswerPhoneErrorDialog();
		receiver.onReceive(app, new Intent("com.ralreren.answerphone.errordialog"));
		assertEquals(1, shownViews().size());
		shownViews().get(0).findViewById(R.id.canceButton).performClick();
		assertEquals(0, shownViews().size());
		// Cancel closes the notice but keeps it due to show next time.
		assertTrue(AnswerPhoneModel.parseItem(jsonFile).getShowDialogState());

		receiver.onReceive(app, new Intent("com.ralreren.answerphone.errordialog"));
		shownViews().get(0).findViewById(R.id.sureButton).performClick();
		assertEquals(0, shownViews().size());
		// The confirm button turns the notice off for good, so the third broadcast shows nothing.
		assertFalse(AnswerPhoneModel.parseItem(jsonFile).getShowDialogState());

		receiver.onReceive(app, new Intent("com.ralreren.answerphone.errordialog"));
		assertEquals(0, shownViews().size());
	}

	@Test
	public void softUpdateOffersOnlyANewerVersion() {
		SoftUpdateModel soft = new SoftUpdateModel("0", app);
		soft.getRequest();
		assertTrue(soft.isSucces);
		// The stub's default app.json offers version 1.1 with its notes and an apk address on
		// localhost.
		assertTrue(soft.newInfo.contains("1.1") && soft.newInfo.contains("新增卡通主题"));
		assertEquals("http://localhost/app.apk", soft.softUrl);

		// A listing at versionCode 1 is not taken as newer, so isSucces stays false.
		backend.put("app.json", "{\"versionCode\": 1, \"versionName\": \"1.0\", \"url\": \"u\", \"notes\": \"n\"}");
		soft = new SoftUpdateModel("0", app);
		soft.getRequest();
		assertFalse(soft.isSucces);
	}
}
