/*
 * Drives the phone-call features under Robolectric by setting the shadow call state and handing a
 * phone-state broadcast to PhoneReceiver. It then builds whichever services and activities were
 * started and checks what they show. setUp gives every test the same start: a fresh sandbox, one
 * phone contact, and two themes with the first one current and sequential rotation. Incoming calls
 * are checked through the overlay window PhoneLisService adds, its swipe gesture and the shake
 * sensor; outgoing calls are checked through CallUpActivity and its buttons. Started intents are
 * read as queues with getNextStartedActivity and getNextStartedService, so the order of those
 * reads matters.
 */
package com.ralreren.hunter.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hunter.demo.NativeManager;
import com.ralreren.contact.ContactData;
import com.ralreren.hunter.data.CallData;
import com.ralreren.hunter.data.CallScreenData;
import com.ralreren.hunter.data.SensorControlData;
import com.ralreren.hunter.model.DataModel;
import com.ralreren.hunter.model.ThemeListModel;
import com.ralreren.hunter.utils.ThemeOrder;
import com.ralreren.hunter.utils.ThemeTools;
import com.ralreren.hunter.utils.mConfig;
import com.ralreren.testing.Backend;
import com.ralreren.testing.FakeContactsProvider;
import com.ralreren.testing.Sandbox;
import com.ralreren.testing.TelecomShadow;
import com.ralreren.testing.Themes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

	@Before
	public void setUp() throws Exception {
		Sandbox.reset();
		// needShowCallUpAct is static, so it is set back to false before every test; the
		// started-service queue is cleared so each test reads only the intents it caused.
		PhoneReceiver.needShowCallUpAct = false;
		shadowOf(app).clearStartedServices();
		FakeContactsProvider.install();
		FakeContactsProvider.add("张三", "13800000001");
		new NativeManager(app).sureVmcExist();
		// Index 0 holds m1, type 4 under 我的, and index 1 holds d1, type 2 under 下载. With m1
		// current and default and SEQUENCE order, the tests expect a finished call to move the
		// current theme from m1 to d1.
		ThemeListModel tlm = new ThemeListModel();
		tlm.AddData(Themes.make(4, "m1", "我的"), 0);
		tlm.AddData(Themes.make(2, "d1", "下载"), 1);
		DataModel.getInstance().setTlm(tlm);
		ThemeTools.setCurrentTheme(tlm.getItem(0));
		ThemeOrder.getThmOrderInstance(app).setDefaultTheme(tlm.getItem(0));
		ThemeOrder.getThmOrderInstance(app).setThemeOrderType(ThemeOrder.ORDER_TYPE.SEQUENCE, app);
	}

	/**
	 * Sets the shadow call state, then delivers a phone-state broadcast to a new PhoneReceiver, as
	 * the system does on a state change; number may be null or not a number.
	 */
	private void state(int state, String number) {
		shadowOf(tm).setCallState(state, number);
		new PhoneReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
	}

	/**
	 * Returns the views added through the window manager, which is where the test finds the
	 * overlay PhoneLisService shows; a removed view no longer appears in this list.
	 */
	private static List<View> shown(Context ctx) {
		return ((ShadowWindowManagerImpl) Shadow.extract(ctx.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	/**
	 * Writes callconfig.json with the call screen on and the incoming and outgoing screens set to
	 * the given switches, so later call states run under those switches.
	 */
	private void screens(String coming, String outgoing) {
		CallData data = new CallData();
		CallScreenData screen = new CallScreenData();
		screen.setCallScreenSwitch(mConfig.TURN_ON);
		screen.setComingScreenSwitch(coming);
		screen.setOutgoingScreenSwitch(outgoing);
		data.setCallScreenData(screen);
		data.writeJson(DataModel.getInstance().sdFilePath + mConfig.PATH_RALREREN_CONFIG + "callconfig.json");
	}

	@Test
	public void incomingCallShowsTheCallerThenClosesAndMovesToTheNextTheme() throws Exception {
		// A ringing state whose number is not digits must start no service.
		state(TelephonyManager.CALL_STATE_RINGING, "not a number");
		assertNull(shadowOf(app).getNextStartedService());
		// Only the shadow state changes here and no receiver is called, yet the test expects the
		// listener service with state 1 and the number, the call screen activity and ScreenService
		// to be started.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000001");
		Intent lis = shadowOf(app).getNextStartedService();
		assertEquals(PhoneLisService.class.getName(), lis.getComponent().getClassName());
		assertEquals("com.ralreren.service.PhoneLisService", lis.getAction());
		assertEquals(1, lis.getIntExtra("state", -1));
		assertEquals("13800000001", lis.getStringExtra("incomingNumber"));
		assertEquals(CallScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(ScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Starting the service with the captured intent adds the overlay, whose name comes from
		// the contact added in setUp, with area text and a theme background set.
		ServiceController<PhoneLisService> service = Robolectric.buildService(PhoneLisService.class, lis).create().startCommand(0, 1);
		View overlay = shown(app).get(0);
		assertEquals("张三", ((TextView) overlay.findViewById(R.id.phone_name)).getText().toString());
		assertEquals("北京 中国移动", ((TextView) overlay.findViewById(R.id.phone_area)).getText().toString());
		assertNotNull(overlay.getBackground());

		ActivityController<CallScreenActivity> screen = Robolectric.buildActivity(CallScreenActivity.class).setup();
		Robolectric.buildService(ScreenService.class).create();
		// Going off-hook must finish the call screen; the looper is idled so that anything the
		// off-hook handling posted runs before the check.
		state(TelephonyManager.CALL_STATE_OFFHOOK, "13800000001");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.get().isFinishing());

		// The idle state starts the service again, and this second start command removes the
		// overlay. After one second of looper time the theme has moved from m1 to d1 under the
		// SEQUENCE order from setUp.
		state(TelephonyManager.CALL_STATE_IDLE, "13800000001");
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		assertFalse(shown(app).contains(overlay));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("d1", Themes.currentId());
	}

	@Test
	@Config(shadows = TelecomShadow.class)
	public void theOverlayAnswersBySlideAndRejectsByShake() {
		// One full ring-and-idle cycle with a null number runs first and its started services are
		// discarded; the next ring must then start exactly one activity, which the null check
		// after it confirms.
		state(TelephonyManager.CALL_STATE_RINGING, null);
		state(TelephonyManager.CALL_STATE_IDLE, null);
		shadowOf(app).clearStartedServices();
		state(TelephonyManager.CALL_STATE_RINGING, "13800000001");
		shadowOf(app).getNextStartedActivity();
		assertNull(shadowOf(app).getNextStartedActivity());
		Intent lis = shadowOf(app).getNextStartedService();
		ServiceController<PhoneLisService> service = Robolectric.buildService(PhoneLisService.class, lis).create().startCommand(0, 1);
		View overlay = shown(app).get(0);
		// An upward swipe on the overlay from y 500 to y 100 answers the call, which TelecomShadow
		// records as accept, and removes the overlay.
		overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 500, 0));
		overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
		assertEquals("accept", TelecomShadow.last);
		assertFalse(shown(app).contains(overlay));

		// Sensor function 1 with the switch on is written before the second start command, so that
		// start listens to the accelerometer. An x reading of 30 counts as a shake: the call ends,
		// every overlay is removed and every sensor listener is unregistered.
		SensorControlData sensor = new SensorControlData();
		sensor.sensorSwitch = mConfig.TURN_ON;
		sensor.sensorFunc = 1;
		sensor.writeJson(DataModel.getInstance().sdFilePath + mConfig.PATH_RALREREN_CONFIG + "sensorConfig.json");
		ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		service.withIntent(lis).startCommand(0, 2);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 30, 0, 0 }).build());
		assertEquals("end", TelecomShadow.last);
		assertTrue(shown(app).isEmpty());
		assertTrue(sensors.getListeners().isEmpty());
	}

	@Test
	public void callerWithOwnThemeKeepsTheCurrentOneAndSwitchedOffShowsNothing() throws Exception {
		// The contact in the app's own table has theme d1 and its number written with dashes,
		// while the ringing number carries +86; the test expects these to match and the flag to be
		// set.
		ContactData w = new ContactData(app);
		w.openWriteDbHelper();
		w.createItem("张三", "zhangsan", "138-0000-0001", "d1", "2", "下载");
		w.close();
		state(TelephonyManager.CALL_STATE_RINGING, "+8613800000001");
		Robolectric.buildService(PhoneLisService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		assertTrue(PhoneReceiver.thisNumHaveSureTheme);
		// Because the caller has its own theme, idle plus one second of looper time leaves the
		// current theme at m1 instead of moving to d1.
		state(TelephonyManager.CALL_STATE_IDLE, "13800000001");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("m1", Themes.currentId());

		shadowOf(app).clearNextStartedActivities();
		// With the incoming screen switched off in callconfig.json, a new ring must start no
		// activity.
		screens(mConfig.TURN_OFF, mConfig.TURN_ON);
		state(TelephonyManager.CALL_STATE_RINGING, "13800000001");
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * Dials out as the system would: the state is idle, the outgoing-call broadcast carries the
	 * number, and off-hook follows with no number. Returns the next started activity.
	 */
	private Intent dialOut(String number) {
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		new PhoneReceiver().onReceive(app, new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
		state(TelephonyManager.CALL_STATE_OFFHOOK, null);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void outgoingCallShowsTheCallUpScreenAndItsButtonsWork() throws Exception {
		// The dialed number reaches the activity under callupnum unchanged, prefix included.
		Intent callUp = dialOut("+8613800000001");
		assertEquals("+8613800000001", callUp.getStringExtra("callupnum"));
		// This first build runs before the contact exists, so the theme flag stays false; after
		// the contact with theme d1 is stored, the next build sets it.
		Robolectric.buildActivity(CallUpActivity.class, callUp).setup();
		assertFalse(PhoneReceiver.thisNumHaveSureTheme);
		ContactData w = new ContactData(app);
		w.openWriteDbHelper();
		w.createItem("张三", "zhangsan", "138-0000-0001", "d1", "2", "下载");
		w.close();
		CallUpActivity activity = Robolectric.buildActivity(CallUpActivity.class, callUp).setup().get();
		assertTrue(PhoneReceiver.thisNumHaveSureTheme);
		TextView name = (TextView) activity.findViewById(R.id.callup_name_num);
		// Name, area and background fill in later, so Backend.await idles the main looper until
		// they appear; the layout ends with two children, the second animating two frames.
		assertTrue(Backend.await(() -> name.getText().length() > 0));
		assertEquals("张三", name.getText().toString());
		assertEquals("北京", ((TextView) activity.findViewById(R.id.callup_address)).getText().toString());
		AbsoluteLayout bg = (AbsoluteLayout) activity.findViewById(R.id.callup_absoluteBG);
		assertTrue(Backend.await(() -> bg.getChildCount() == 2));
		assertNotNull(bg.getBackground());
		assertEquals(2, ((android.graphics.drawable.AnimationDrawable) ((ImageView) bg.getChildAt(1)).getBackground()).getNumberOfFrames());

		// The sound button toggles the speakerphone on and then off, the contact button opens the
		// contacts list, and the hang-up button finishes the activity.
		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		activity.findViewById(R.id.btn_callup_sound).performClick();
		assertTrue(am.isSpeakerphoneOn());
		activity.findViewById(R.id.btn_callup_sound).performClick();
		assertFalse(am.isSpeakerphoneOn());
		activity.findViewById(R.id.btn_callup_contact).performClick();
		assertEquals(ContactsContract.Contacts.CONTENT_URI, shadowOf(activity).getNextStartedActivity().getData());
		activity.findViewById(R.id.btn_callup_calldown).performClick();
		assertTrue(activity.isFinishing());

		// Other instances close from outside through the close.CallUpActivity broadcast once the
		// looper delivers it, and also through the keyboard button.
		CallUpActivity other = Robolectric.buildActivity(CallUpActivity.class, callUp).setup().get();
		app.sendBroadcast(new Intent("close.CallUpActivity"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(other.isFinishing());
		other = Robolectric.buildActivity(CallUpActivity.class, callUp).setup().get();
		other.findViewById(R.id.btn_callup_keybord).performClick();
		assertTrue(other.isFinishing());
	}

	@Test
	public void outgoingScreenOffShowsTheAreaOverlayAndBootStartsTheListener() {
		// With the outgoing screen off, dialing still starts the listener service with state 2 for
		// an outgoing call, and its overlay is a single TextView holding the area text.
		screens(mConfig.TURN_ON, mConfig.TURN_OFF);
		dialOut("13800000001");
		Intent vmc = shadowOf(app).getNextStartedService();
		assertEquals(2, vmc.getIntExtra("state", -1));
		Robolectric.buildService(PhoneLisService.class, vmc).create().startCommand(0, 1);
		assertTrue(((TextView) shown(app).get(0)).getText().toString().contains("北京 中国移动"));

		// A boot-completed broadcast must start the listener service again, with its action
		// string.
		new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent boot = shadowOf(app).getNextStartedService();
		assertEquals(PhoneLisService.class.getName(), boot.getComponent().getClassName());
		assertEquals("com.ralreren.service.PhoneLisService", boot.getAction());
	}
}
