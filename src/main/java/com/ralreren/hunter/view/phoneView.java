/*
 * Builds the incoming-call overlay view. getThemePath searches the app's contact table for a theme
 * tied to the caller, or else falls back to the current theme, and that theme's background is
 * used. The config files under the config folder then set the slide axis, whether a shake listener
 * runs, and whether the ringtone plays. A slide or a shake goes through answerOrReject, which
 * calls TelecomManager and then removeView. removeView unregisters the sensor, stops the ring and
 * detaches the view. getNameAndArea fills the name and area fields and is called separately from
 * the constructor.
 */
package com.ralreren.hunter.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.hunter.demo.NativeManager;
import com.ralreren.contact.ContactData;
import com.ralreren.hunter.android.PhoneReceiver;
import com.ralreren.hunter.android.R;
import com.ralreren.hunter.data.CallData;
import com.ralreren.hunter.data.OptTypeData;
import com.ralreren.hunter.data.SensorControlData;
import com.ralreren.hunter.data.ThemeData;
import com.ralreren.hunter.model.CallDataModel;
import com.ralreren.hunter.model.DataModel;
import com.ralreren.hunter.model.OptTypeModel;
import com.ralreren.hunter.model.SensorControlModel;
import com.ralreren.hunter.model.ThemeModel;
import com.ralreren.hunter.utils.BmpUtils;
import com.ralreren.hunter.utils.GetPhoneNameUtils;
import com.ralreren.hunter.utils.ThemeTools;
import com.ralreren.hunter.utils.mConfig;

/**
 * The incoming-call overlay: the caller's name or number and area, on the background of the
 * caller's own theme, else the current theme. A slide along the optTypeConfig.json axis answers (up
 * or right) or rejects (down or left), a shake does what sensorConfig.json says, and the default
 * ringtone plays while callconfig.json's ring is on.
 */
public class phoneView implements SensorEventListener {
	private static final float SLIDE_DISTANCE = 100;
	/**
	 * About 19.6 m/s². The accelerometer includes gravity, so a phone at rest reads about 9.8 and
	 * does not trigger.
	 */
	private static final float SHAKE_ACCELERATION = 2 * SensorManager.GRAVITY_EARTH;
	public View callView;
	private final Context context;
	private final String number;
	private SensorManager sensorManager;
	private int sensorFunc;
	private Ringtone ringtone;
	/**
	 * The touch-down point, kept across events so the slide length can be measured on touch-up.
	 */
	private float downX, downY;

	public phoneView(Context context, String number) {
		this.context = context;
		this.number = number;
		callView = LayoutInflater.from(context).inflate(R.layout.phone_view, null);
		String themePath = getThemePath();
		ThemeData td = ThemeModel.parseTheme(themePath + "/" + mConfig.FILE_THEME_CONFIG);
		if (td != null && td.themeBg != null && td.themeBg.imgurl != null) {
			// The theme's imgurl is appended directly to the folder path. When the config or its
			// background is missing, the layout's own background stays.
			callView.setBackgroundDrawable(BmpUtils.bitmapToDrawable(BitmapFactory.decodeFile(themePath + td.themeBg.imgurl)));
		}
		String configPath = DataModel.getInstance().sdFilePath + mConfig.PATH_RALREREN_CONFIG;
		OptTypeData optTypeData = OptTypeModel.parseItem(configPath + "optTypeConfig.json");
		// A missing optTypeConfig.json or an optType of 1 means vertical slides. Any other value
		// means horizontal slides.
		final boolean upDown = optTypeData == null || optTypeData.optType == 1;
		callView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = event.getX();
					downY = event.getY();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// The sign is positive for a slide up or right. For example, a vertical slide
					// from y=500 to y=350 gives 150, which is past the 100 threshold, so the call
					// is answered. A slide ending at y=450 gives 50 and does nothing.
					float distance = upDown ? downY - event.getY() : event.getX() - downX;
					if (Math.abs(distance) > SLIDE_DISTANCE) {
						answerOrReject(distance > 0);
					}
				}
				// Returning true for ACTION_DOWN is what makes the view receive the matching
				// ACTION_UP.
				return true;
			}
		});
		SensorControlData sensorData = SensorControlModel.parseItem(configPath + "sensorConfig.json");
		// The accelerometer is registered only when the switch is "on". Otherwise sensorManager
		// stays null, which removeView checks.
		if (sensorData != null && mConfig.TURN_ON.equals(sensorData.sensorSwitch)) {
			sensorFunc = sensorData.sensorFunc;
			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_UI);
		}
		CallData callData = CallDataModel.parseItem(configPath + "callconfig.json");
		if (callData != null && callData.getCallRingData() != null
				&& mConfig.TURN_ON.equals(callData.getCallRingData().playRingSwitch)) {
			// The default ringtone plays only when callconfig.json has ring data with its switch
			// "on". getRingtone can return null.
			ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			if (ringtone != null) {
				ringtone.play();
			}
		}
	}

	/** Answers or rejects the ringing call, then takes the overlay away. */
	private void answerOrReject(boolean answer) {
		// A SecurityException, raised when the app lacks the needed permission, is printed rather
		// than thrown. The overlay is removed whether or not the call action worked.
		TelecomManager telecomMgr = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
		try {
			if (answer) {
				telecomMgr.acceptRingingCall();
			} else {
				telecomMgr.endCall();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		removeView(false);
	}

	/** A shake answers when sensorFunc is 0 and rejects otherwise. */
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// Compares the total acceleration with the threshold. For example, (15, 10, 9.8) gives
		// about 20.5, which is above 19.6.
		if (Math.sqrt(x * x + y * y + z * z) > SHAKE_ACCELERATION) {
			answerOrReject(sensorFunc == 0);
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * The caller's own theme, chosen as CallUpActivity.ReadContactDB does (numbers compared as
	 * PhoneNumberUtils.compare does), else the current theme.
	 */
	private String getThemePath() {
		String themePath = null;
		ContactData db = new ContactData(context);
		db.open();
		Cursor c = db.getAllItem();
		// The loop stops at the first row whose number matches. The theme id and type are read for
		// every row, but a path is built only for the matching row.
		for (boolean found = false; !found && c != null && c.moveToNext();) {
			String stored = c.getString(c.getColumnIndexOrThrow(ContactData.KEY_NUMBER));
			found = stored != null && PhoneNumberUtils.compare(stored, number);
			String themeId = c.getString(c.getColumnIndexOrThrow(ContactData.KEY_APLLY_THEME_ID));
			String themeType = c.getString(c.getColumnIndexOrThrow(ContactData.KEY_APLLY_THEME_TYPE));
			// A matching row with no theme type still ends the search, and in that case the
			// current theme is used. Type "4" selects the make-theme folder, the same rule
			// ThemeTools.getThemePath uses.
			if (found && themeType != null) {
				themePath = DataModel.getInstance().sdFilePath
						+ (themeType.equals("4") ? mConfig.PATH_MAKE_THEME : mConfig.PATH_UNZIP_THEME) + themeId;
			}
		}
		if (c != null) {
			c.close();
		}
		db.close();
		// Records in a static flag on PhoneReceiver whether this caller had a theme of their own.
		PhoneReceiver.thisNumHaveSureTheme = themePath != null;
		return themePath != null ? themePath : ThemeTools.getCurrentThemePath();
	}

	/** Shows the caller's name (or the number when unknown) and area. */
	public void getNameAndArea() {
		String name = GetPhoneNameUtils.getNameByPhone(number, context);
		NativeManager nm = new NativeManager(context);
		long handle = nm.vmcOpenAddrDb();
		String area = nm.vmcGetAddr(handle, number);
		// A contact actually named "未知" would also be shown as the bare number.
		nm.vmcCloseAddrDb(handle);
		((TextView) callView.findViewById(R.id.phone_name)).setText(name.equals("未知") ? number : name);
		((TextView) callView.findViewById(R.id.phone_area)).setText(area.replace('@', ' '));
	}

	/** Takes the overlay off the screen, stopping the shake listener and the ring. */
	public void removeView(boolean animate) {
		// Each resource is released and then nulled, so a second call (from answerOrReject and
		// again from outside) does not unregister or stop anything twice.
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}
		if (ringtone != null) {
			ringtone.stop();
			ringtone = null;
		}
		if (callView.getParent() != null) {
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(callView);
		}
	}
}
