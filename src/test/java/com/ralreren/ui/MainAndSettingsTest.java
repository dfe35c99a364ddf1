/*
 * Robolectric tests of the main tab screen and the settings screens, all run with TabHostShadow so
 * that tab indicators sit on the TabWidget. setUp resets the sandbox and finds the config folder
 * where the settings screens save their JSON files; the tests read those files back to check what
 * was saved. sent filters the application's recorded broadcasts by action, bgRes reports which
 * drawable resource a view's background came from, and choose opens a settings screen, clicks one
 * row, backs out and returns the content extra it sets as its result.
 */
package com.ralreren.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ralreren.contact.ContactActivity;
import com.ralreren.hunter.android.ContentWebActivity;
import com.ralreren.hunter.android.R;
import com.ralreren.hunter.android.sensorSettingActivity;
import com.ralreren.hunter.data.AnswerPhoneData;
import com.ralreren.hunter.data.CallData;
import com.ralreren.hunter.model.CallDataModel;
import com.ralreren.hunter.model.ConfigModel;
import com.ralreren.hunter.model.DataModel;
import com.ralreren.hunter.model.OptTypeModel;
import com.ralreren.hunter.model.SensorControlModel;
import com.ralreren.hunter.model.SettingMenuModle;
import com.ralreren.hunter.model.VmcUpdateModel;
import com.ralreren.hunter.utils.mConfig;
import com.ralreren.testing.Backend;
import com.ralreren.testing.Sandbox;
import com.ralreren.testing.TabHostShadow;
import com.ralreren.ui.activity.*;
import com.umeng.fb.FeedbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabHostShadow.class)
public class MainAndSettingsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private String dir;

	@Before
	public void setUp() {
		Sandbox.reset();
		// The folder of the saved settings files read below: callconfig.json, sensorConfig.json,
		// vmcUpdateConfig.json, optTypeConfig.json and answerPhone.json.
		dir = DataModel.getInstance().sdFilePath + mConfig.PATH_RALREREN_CONFIG;
	}

	private static int bgRes(View v) {
		// Robolectric records the resource id each drawable was inflated from, which lets the
		// tests tell the normal, selected and "new" tab backgrounds apart.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void mainScreenTabsChecksAndOffersTheUpdateOnce() throws Exception {
		AnswerPhoneData cached = new AnswerPhoneData();
		// An AnswerPhoneData with its default fields is saved to answerPhone.json before the main
		// screen starts. With that file in place, one errordialog broadcast is expected below.
		cached.writeJson(dir + "answerPhone.json");
		Backend backend = new Backend();
		// The Backend helper is started before the config request and the main screen, so their
		// network calls have a server to reach.
		ConfigModel.getInstance("20260101", app).postRequest();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		TabWidget tabs = main.getTabWidget();
		String[] names = { "主题", "制作", "我的", "设置" };
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], ((TextView) tabs.getChildAt(i).findViewById(R.id.tab_tv)).getText().toString());
		}
		// The settings tab's background moves through three drawables: _nor_new at start, _sel
		// while the tab is selected, and plain _nor once the tab has been left.
		assertEquals(R.drawable.new_ui_main_radiobtn_set_nor_new, bgRes(tabs.getChildAt(3)));
		main.getTabHost().setCurrentTab(3);
		assertEquals(R.drawable.new_ui_main_radiobtn_set_sel, bgRes(tabs.getChildAt(3)));
		main.getTabHost().setCurrentTab(0);
		assertEquals(R.drawable.new_ui_main_radiobtn_set_nor, bgRes(tabs.getChildAt(3)));
		MainActivity.startByShowAndMThemeActivity = true;
		// With startByShowAndMThemeActivity set, a pause and resume switches to tab 2, 我的.
		controller.pause().resume();
		assertEquals(2, main.getTabHost().getCurrentTab());

		// The update check runs in the background, so the test waits for exactly one
		// softUpdateInfo broadcast. That broadcast's newInfo carries the release notes from the
		// backend.
		assertTrue(Backend.await(() -> sent("LoginService.softUpdateInfo").size() == 1));
		assertEquals(1, sent("com.ralreren.answerphone.errordialog").size());
		assertTrue(sent("LoginService.softUpdateInfo").get(0).getStringExtra("newInfo").contains("新增卡通主题"));
		controller.destroy();
		// Recorded broadcasts are cleared and a second main screen is started. After 2.5 s and an
		// idle main looper, no new update offer may appear, which shows the update is offered only
		// once.
		shadowOf(app).clearBroadcastIntents();
		Robolectric.buildActivity(MainActivity.class).setup();
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(sent("LoginService.softUpdateInfo").isEmpty());
		backend.stub.stop();
	}

	/**
	 * Scans every broadcast the application has recorded and keeps those whose action matches
	 * exactly, in the order they were sent; the list is empty when none match.
	 */
	private java.util.List<Intent> sent(String action) {
		java.util.List<Intent> found = new java.util.ArrayList<Intent>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				found.add(i);
			}
		}
		return found;
	}

	@Test
	public void settingsRowsShowTheFilesOpenTheirScreensAndTakeResults() {
		// The flag is read once before the screen opens. After SetActivity shows the NEW mark on
		// the contact row, the flag reads false.
		SettingMenuModle.getInstance().getNewFuncFlag();
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		// The row texts shown when no saved settings exist yet.
		assertEquals("关", text(set, R.id.mShakeContent));
		assertEquals("上下滑动", text(set, R.id.mOptTypeSetContent));
		assertEquals("关", text(set, R.id.mRingingContent));
		assertEquals("开", text(set, R.id.mVmcUpdateContent));
		assertEquals("重复默认", text(set, R.id.mShowSequenceContent));
		View flag = set.findViewById(R.id.mContact).findViewById(R.id.NewImage);
		assertEquals(View.VISIBLE, flag.getVisibility());
		assertFalse(SettingMenuModle.getInstance().getNewFuncFlag());

		// rows and screens are parallel arrays: clicking rows[i] must start screens[i]. Each
		// getNextStartedActivity call consumes one started intent, so each check sees only the
		// screen its own click started.
		int[] rows = { R.id.mFrame, R.id.mContact, R.id.mShowSequence, R.id.mShake, R.id.mOptTypeSet, R.id.mRingingOptimize,
				R.id.mVmcUpdate, R.id.mShare, R.id.mHelp, R.id.mAboutLiuDing, R.id.mSuggest };
		Class<?>[] screens = { FrameActivity.class, ContactActivity.class, SetShowSequenceActivity.class,
				sensorSettingActivity.class, SetOptTypeActivity.class, RingActivity.class, vmcUpdateActivity.class,
				shareChooseActivity.class, ContentWebActivity.class, aboutActivity.class, FeedbackActivity.class };
		for (int i = 0; i < rows.length; i++) {
			set.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
		// After the rows have been visited, the NEW mark is hidden and item 1 is saved with the
		// status old.
		assertEquals(View.GONE, flag.getVisibility());
		assertEquals("old", SettingMenuModle.parseItem(SettingMenuModle.getInstance().fileName).getItem(1).getStatus());

		set.findViewById(R.id.mGard).performClick();
		// Robolectric's package manager has no app market installed, so the rating row can only
		// show this toast.
		assertEquals("您未安装任何市场，不能参与评分！", ShadowToast.getTextOfLatestToast());
		// Simulates RingActivity returning 开 in its content extra; SetActivity must copy that text
		// into the ringing row.
		shadowOf(set).receiveResult(new Intent(set, RingActivity.class), Activity.RESULT_OK, new Intent().putExtra("content", "开"));
		assertEquals("开", text(set, R.id.mRingingContent));
		set.onBackPressed();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private String choose(Class<? extends Activity> screen, int row) {
		// The screen is fully started so that its rows exist to be clicked.
		ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
		c.get().findViewById(row).performClick();
		// The back press sets the result before destroy, and the shadow still holds that result
		// after the activity is destroyed.
		c.get().onBackPressed();
		c.destroy();
		return shadowOf(c.get()).getResultIntent().getStringExtra("content");
	}

	@Test
	public void eachSettingsScreenSavesItsChoiceAndReturnsTheRowText() {
		// Backing out with backButton, without choosing, returns the current ringing text, 关.
		assertEquals("关", choose(RingActivity.class, R.id.backButton));
		ActivityController<FrameActivity> frame = Robolectric.buildActivity(FrameActivity.class).setup();
		// These clicks turn the incoming-call screen on and the outgoing one off; the saved
		// callconfig.json shows both values.
		frame.get().findViewById(R.id.ScreenSwitch).performClick();
		frame.get().findViewById(R.id.ComeLayout).performClick();
		frame.destroy();
		CallData call = CallDataModel.parseItem(dir + "callconfig.json");
		assertEquals(mConfig.TURN_ON, call.getCallScreenData().callScreenSwitch);
		assertEquals(mConfig.TURN_OFF, call.getCallScreenData().outgoingScreenSwitch);

		// choice2 turns ringing off. The outgoing switch saved by the frame screen stays off, so
		// one screen's save keeps the other's fields.
		assertEquals("关", choose(RingActivity.class, R.id.choice2));
		call = CallDataModel.parseItem(dir + "callconfig.json");
		assertEquals(mConfig.TURN_OFF, call.getCallRingData().playRingSwitch);
		assertEquals(mConfig.TURN_OFF, call.getCallScreenData().outgoingScreenSwitch);

		// Each screen saves a number for its choice: sensor choice2 (拒接) gives sensorFunc 1, and
		// the left-right row gives optType 2.
		assertEquals("拒接", choose(sensorSettingActivity.class, R.id.choice2));
		assertEquals(1, SensorControlModel.parseItem(dir + "sensorConfig.json").sensorFunc);
		assertEquals("关", choose(vmcUpdateActivity.class, R.id.choice2));
		assertEquals(mConfig.TURN_OFF, VmcUpdateModel.parseItem(dir + "vmcUpdateConfig.json").vmcUpdateSwitch);
		assertEquals("左右滑动", choose(SetOptTypeActivity.class, R.id.LRTouchLayout));
		assertEquals(2, OptTypeModel.parseItem(dir + "optTypeConfig.json").optType);
	}

	@Test
	public void helpShareAndAbout() {
		Intent help = new Intent(app, ContentWebActivity.class).putExtra("type", "help");
		WebView web = (WebView) Robolectric.buildActivity(ContentWebActivity.class, help).setup().get().findViewById(R.id.webview);
		// With the extra type=help, the page is loaded from data containing the help title. With a
		// data Uri instead, that URL is loaded as given.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("来电秀帮助"));
		help = new Intent(app, ContentWebActivity.class).setData(android.net.Uri.parse("http://localhost/"));
		web = (WebView) Robolectric.buildActivity(ContentWebActivity.class, help).setup().get().findViewById(R.id.webview);
		assertEquals("http://localhost/", shadowOf(web).getLastLoadedUrl());

		Activity share = Robolectric.buildActivity(shareChooseActivity.class).setup().get();
		// The share screen starts a chooser at once; the chooser wraps a send intent whose text
		// mentions the app.
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("来电秀"));

		Activity about = Robolectric.buildActivity(aboutActivity.class).setup().get();
		android.view.ViewGroup content = about.findViewById(android.R.id.content);
		// The about screen's first content child shows the app name and version on two lines.
		assertEquals("来电秀\n版本 1.0", ((TextView) content.getChildAt(0)).getText().toString());
	}
}
