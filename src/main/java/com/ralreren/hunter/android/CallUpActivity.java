/*
 * Full-screen in-call screen for the number passed in the "callupnum" extra. It disables the
 * keyguard, paints a per-contact theme background and animation, looks up the caller's name and
 * location on a worker thread, and offers speaker, contacts, keypad and hang-up buttons. The
 * static wantToStopFlag decides whether leaving is allowed: onPause relaunches the activity unless
 * a button, the close.CallUpActivity broadcast or onDestroy has set it, and onResume clears it
 * again. Picking the theme also sets PhoneReceiver.thisNumHaveSureTheme as a side effect.
 */
package com.ralreren.hunter.android;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hunter.demo.NativeManager;
import com.ralreren.contact.ContactData;
import com.ralreren.hunter.data.ThemeData;
import com.ralreren.hunter.model.DataModel;
import com.ralreren.hunter.model.ThemeModel;
import com.ralreren.hunter.utils.BmpUtils;
import com.ralreren.hunter.utils.GetPhoneNameUtils;
import com.ralreren.hunter.utils.MyAudioManager;
import com.ralreren.hunter.utils.StringUtils;
import com.ralreren.hunter.utils.mConfig;
import com.ralreren.hunter.view.AsyncImageLoader;
import com.ralreren.hunter.view.ViewFactory;
import com.umeng.analytics.MobclickAgent;


public class CallUpActivity extends Activity implements View.OnClickListener {
	private KeyguardManager mKeyguardManager = null;
	private KeyguardManager.KeyguardLock mKeyguardLock = null;
	private boolean flagPauseFirst;
	private boolean flagResumeFirst;
	private String callupnum;
	private String callupname;
	private String callupaddress;
	private TextView tv_callup_name_num, tv_callup_address;
	private Button btn_callup_sound, btn_callup_keybord, btn_callup_contact, btn_callup_calldown;
	private MyAudioManager myAudioManager;
	private NativeManager nm;

	private AbsoluteLayout bgLayout;

	private double yScale;
	private double xScale;
	private ThemeData td = null;
	private String currentTheme = null;
	private Handler handler;
	private CloseCallUpActivityReceiver closeCallUpActivityReceiver;
	/**
	 * Static, so every instance shares it; a relaunched copy sees the value left by the instance
	 * that is closing.
	 */
	private static boolean wantToStopFlag = false;
	private AsyncImageLoader asyncImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callup);
		flagPauseFirst = true;
		flagResumeFirst = true;
		mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		mKeyguardLock = mKeyguardManager.newKeyguardLock("ralrerenCallUpActivity");
		// The keyguard stays disabled for the activity's lifetime and is re-enabled in onDestroy.
		mKeyguardLock.disableKeyguard();

		callupnum = getIntent().getStringExtra("callupnum");
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// These factors map theme coordinates laid out for a 480x800 screen onto the real display;
		// on a 720x1280 screen xScale is 1.5 and yScale is 1.6.
		yScale = metric.heightPixels / 800.0;
		xScale = metric.widthPixels / 480.0;
		asyncImageLoader = new AsyncImageLoader();
		// The handler is built on the main thread, so the lookup thread's empty message updates
		// the text views there. It shows the contact name unless the name is null or equals the
		// placeholder string, and otherwise falls back to the raw number.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (callupname  != null && !callupname.equals("未知")) {
					tv_callup_name_num.setText(callupname);
				} else {
					tv_callup_name_num.setText(callupnum);
				}
					tv_callup_address.setText(callupaddress);
			}
		};
		init();
	}
	@Override
	protected void onPause() {
		super.onPause();

		// A pause without a stop reason brings this screen back on top with CLEAR_TOP, keeping the
		// user on it during the call.
		if (!wantToStopFlag) {
			Intent intentSend = new Intent(this, CallUpActivity.class);
			intentSend.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentSend);
		}
		// The analytics pause and resume are reported only once per instance, on the first pause
		// and first resume.
		if (flagPauseFirst) {
			flagPauseFirst = false;
			MobclickAgent.onPause(this);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the flag on resume means a button that set it lets only one pause through
		// without a relaunch.
		wantToStopFlag =false;
		if (flagResumeFirst) {
			MobclickAgent.onResume(this);
			flagResumeFirst = false;
		}
	}
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onDestroy() {
		// The receiver is registered in init, which onCreate always runs, so this unregister has a
		// matching registration.
		unregisterReceiver(closeCallUpActivityReceiver);
		wantToStopFlag =true;
		if (mKeyguardLock != null) {
			// Re-enabling restores the keyguard that onCreate disabled.
			mKeyguardLock.reenableKeyguard();
			mKeyguardManager = null;
		}

		super.onDestroy();
	}

	
	private void init() {
		// initView needs only callupnum and the background layout, so it picks the theme before
		// the text views and buttons are looked up.
		initView();
		tv_callup_name_num = (TextView) findViewById(R.id.callup_name_num);
		tv_callup_address = (TextView) findViewById(R.id.callup_address);
		btn_callup_sound = (Button) findViewById(R.id.btn_callup_sound);
		btn_callup_keybord = (Button) findViewById(R.id.btn_callup_keybord);
		btn_callup_contact = (Button) findViewById(R.id.btn_callup_contact);
		btn_callup_calldown = (Button) findViewById(R.id.btn_callup_calldown);
		btn_callup_calldown.setOnClickListener(CallUpActivity.this);
		btn_callup_contact.setOnClickListener(CallUpActivity.this);
		btn_callup_sound.setOnClickListener(CallUpActivity.this);
		btn_callup_keybord.setOnClickListener(CallUpActivity.this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("close.CallUpActivity");
		closeCallUpActivityReceiver = new CloseCallUpActivityReceiver();
		registerReceiver(closeCallUpActivityReceiver, intentFilter);

		// Contact-name and address-database lookups run off the UI thread, and their results reach
		// the views through the handler.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				
				String tmpNum = callupnum;
				// With no number, the handler is still signalled, so the number text view is set
				// to null and the address is left empty.
				if (tmpNum == null) {
					handler.sendEmptyMessage(0);
				} else {
					// Strips spaces and dashes, then drops a leading +86 only when the result is
					// longer than 11 characters: "+86 138-0000-0000" becomes "+8613800000000" (14
					// characters) and then "13800000000".
					tmpNum = tmpNum.replaceAll(" ", "").replaceAll("-", "");
					if (tmpNum.length() > 11 && tmpNum.substring(0, 3).equals("+86")) {
						tmpNum = tmpNum.substring(3);
					}
					callupname = GetPhoneNameUtils.getNameByPhone(tmpNum, CallUpActivity.this);
					nm = new NativeManager(CallUpActivity.this);
					// The address database is opened, queried and closed around this single
					// lookup. Anything from the first '@' onward is cut off; an '@' at index 0
					// leaves the string unchanged because the check is > 0.
					long temp = nm.vmcOpenAddrDb();
					callupaddress = nm.vmcGetAddr(temp, tmpNum);
					if (callupaddress.indexOf("@") > 0) {
						callupaddress = callupaddress.substring(0, callupaddress.indexOf("@"));
					}
					nm.vmcCloseAddrDb(temp);
					handler.sendEmptyMessage(0);
				}
				
			}
		}.start();

	}

	@Override
	public void onClick(View v) {
		// The tapped view's selected state works as the speaker toggle: unselected turns the
		// speaker on, selected turns it off.
		boolean bl = v.isSelected();
		switch (v.getId()) {
			case R.id.btn_callup_sound:
				if (myAudioManager == null) {
					// The audio manager is created lazily on the first speaker tap and then
					// reused.
					myAudioManager = new MyAudioManager(getSystemService(Context.AUDIO_SERVICE), this);
				}
				if (!bl) {
					btn_callup_sound.setSelected(true);
					myAudioManager.openSpeaker();
				} else {
					btn_callup_sound.setSelected(false);
					myAudioManager.closeSpeaker();
				}
				break;

			case R.id.btn_callup_contact:
				// Setting the flag first keeps the pause caused by opening contacts from
				// relaunching this screen.
				wantToStopFlag =true;
				Intent intentContact = new Intent();
				intentContact.setAction(Intent.ACTION_VIEW);
				intentContact.setData(ContactsContract.Contacts.CONTENT_URI);
				startActivity(intentContact);
				break;
			case R.id.btn_callup_keybord:
				wantToStopFlag =true;
				// The keypad button only closes this screen, with the flag set so it is not
				// relaunched.
				finish();
				break;
			case R.id.btn_callup_calldown:
				wantToStopFlag =true;
				endRingingCall();
				break;
		}
	}
	/**
	 * Finishes first, then asks TelecomManager to end the call; a SecurityException is printed,
	 * and the screen stays closed either way.
	 */
	private synchronized void endRingingCall() {
		wantToStopFlag =true;
		finish();
		try {
			TelecomManager telecomMgr = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
			telecomMgr.endCall();
		}  catch (SecurityException e) {
			e.printStackTrace();
		}
	}
	private void initView() {
		bgLayout = (AbsoluteLayout) findViewById(R.id.callup_absoluteBG);
		// The theme directory is chosen per caller and its config file is parsed from inside it;
		// td may be null, and both initBG and initAction handle that.
		currentTheme = ReadContactDB(callupnum);
		td = ThemeModel.parseTheme(currentTheme + "/" + mConfig.FILE_THEME_CONFIG);
		initBG();
		initAction();
	}

	private void initBG() {
		// Falls back to the built-in tbg background when there is no theme, no background entry or
		// an empty image path.
		if (td == null || td.themeBg == null || StringUtils.isEmpty(td.themeBg.imgurl)) {
			bgLayout.setBackgroundResource(R.drawable.tbg);
			return;
		}

		// loadDrawable may return the bitmap at once or deliver it later through the callback, and
		// both paths set the same background.
		Bitmap bgImage = asyncImageLoader.loadDrawable(currentTheme + td.themeBg.imgurl, null, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
				if (imageDrawable != null) {
					bgLayout.setBackgroundDrawable(BmpUtils.bitmapToDrawable(imageDrawable));
				}
			}
		});
		if (bgImage != null) {
			bgLayout.setBackgroundDrawable(BmpUtils.bitmapToDrawable(bgImage));
		}
	}

	private void initAction() {
		if (td == null || td.themeAction == null || td.themeAction.getImgUrlCount() <= 0) {
			return;
		}
		final ImageView action = ViewFactory.getImageView(getApplicationContext());
		// Frames may arrive at once or through callbacks in any order, each shown for 500 ms. In
		// the callback path, the view is added and the animation started only when the frame count
		// reaches amnum.
		final int amnum = td.themeAction.getImgUrlCount();
		final AnimationDrawable animator = new AnimationDrawable();
		animator.setOneShot(false);
		for (int i = 0; i < td.themeAction.getImgUrlCount(); i++) {
			Bitmap image = asyncImageLoader.loadDrawable(currentTheme + td.themeAction.getImgUrlItem(i), null,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(final Bitmap imageDrawable, String imageUrl) {
							if (imageDrawable != null) {
								animator.addFrame(BmpUtils.bitmapToDrawable(imageDrawable), 500);
								if (!animator.isRunning() && animator.getNumberOfFrames() == amnum) {
									// The view takes its size from the frame that completed the
									// set and its position from the theme's x and y scaled to the
									// screen; for example, x = 100 on a 720-pixel-wide screen
									// becomes 150.
									bgLayout.addView(action, new AbsoluteLayout.LayoutParams(imageDrawable
											.getWidth(), imageDrawable.getHeight(), (int) (td.themeAction.x * xScale),
											(int) (td.themeAction.y * yScale)));
									action.setBackgroundDrawable(animator);
									// start is posted to the view so that it runs after the view
									// has been attached and given its background.
									action.post(new Runnable() {
										public void run() {
											animator.start();
										}
									});
								}
							}
						}

					});
			if (image != null) {
				animator.addFrame(BmpUtils.bitmapToDrawable(image), 500);
			}
		}

	}

	/**
	 * Scans every stored contact entry and compares its number, stripped of spaces and dashes,
	 * with PhoneNumberUtils.compare; the first match wins. Type "4" maps to the made-theme
	 * directory, any other non-null type to the unzipped-theme directory, and a null type to the
	 * global theme. A null cursor or no match also gives the global theme.
	 */
	private String ReadContactDB(String phone) {
		String themePath = null;
		ContactData mDbHelper = new ContactData(this);
		mDbHelper.open();

		// Set to true up front; getAllApplyThemePath resets it to false on every fallback, so it
		// ends true only when a contact-specific path is returned.
		PhoneReceiver.thisNumHaveSureTheme = true;
		Cursor mCursor = mDbHelper.getAllItem();
		if (mCursor == null) {
			mDbHelper.close();
			return getAllApplyThemePath();
		}
		for (int i = 0; i < mCursor.getCount(); i++) {
			mCursor.moveToPosition(i);
			String getStringNum = mCursor.getString(mCursor.getColumnIndexOrThrow(ContactData.KEY_NUMBER));
			if (getStringNum != null) {
				getStringNum = getStringNum.replaceAll(" ", "").replaceAll("-", "");
				if (PhoneNumberUtils.compare(getStringNum, phone)) {
					String themeId = mCursor.getString(mCursor.getColumnIndexOrThrow(ContactData.KEY_APLLY_THEME_ID));
					String themeType = mCursor.getString(mCursor.getColumnIndexOrThrow(ContactData.KEY_APLLY_THEME_TYPE));
					if (themeType != null && themeType.equals("4")) {
						themePath = DataModel.getInstance().sdFilePath + mConfig.PATH_MAKE_THEME + themeId;
					} else if (themeType != null) {
						themePath = DataModel.getInstance().sdFilePath + mConfig.PATH_UNZIP_THEME + themeId;
					} else {
						themePath = getAllApplyThemePath();
					}
					break;
				}
			}
		}
		try {
			mCursor.close();
		} catch (Exception e) {
		}
		mDbHelper.close();
		if (themePath == null) {
			themePath = getAllApplyThemePath();
		}
		return themePath;
	}

	/**
	 * The global theme is the "current" entry under PATH_LOCAL_THEME in the external storage's
	 * ralreren folder, and choosing it marks the number as having no specific theme.
	 */
	private String getAllApplyThemePath() {
		String themePath = Environment.getExternalStorageDirectory().getPath() + "/ralreren/" + mConfig.PATH_LOCAL_THEME
				+ "current";
		PhoneReceiver.thisNumHaveSureTheme = false;
		return themePath;
	}

	class CloseCallUpActivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The flag is set before finish so the pause this causes does not relaunch the screen.
			wantToStopFlag = true;
			finish();
		}
	}
}
