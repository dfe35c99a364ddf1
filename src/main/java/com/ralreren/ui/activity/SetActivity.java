/*
 * Shows the settings screen and keeps each row's summary text and "new" badge up to date. onCreate
 * reads a menu-data file that says which rows carry a badge, shows those badges, and fills the row
 * summaries from JSON config files under the SD config path. A click on a row clears its badge and
 * saves that change back to the menu-data file, then opens that row's screen. Screens opened with
 * a request code send back a "content" string, and onActivityResult puts it into the matching
 * summary TextView. The show-sequence summary is read again from ThemeOrder on every resume.
 */
package com.ralreren.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreren.contact.ContactActivity;
import com.ralreren.hunter.android.ContentWebActivity;
import com.ralreren.hunter.android.R;
import com.ralreren.hunter.android.sensorSettingActivity;
import com.ralreren.hunter.data.CallData;
import com.ralreren.hunter.data.OptTypeData;
import com.ralreren.hunter.data.SensorControlData;
import com.ralreren.hunter.data.SettingMenuData;
import com.ralreren.hunter.data.VmcUpdateData;
import com.ralreren.hunter.model.CallDataModel;
import com.ralreren.hunter.model.DataModel;
import com.ralreren.hunter.model.OptTypeModel;
import com.ralreren.hunter.model.SensorControlModel;
import com.ralreren.hunter.model.SettingMenuModle;
import com.ralreren.hunter.model.VmcUpdateModel;
import com.ralreren.hunter.utils.ThemeOrder;
import com.ralreren.hunter.utils.mConfig;
import com.ralreren.hunter.view.InfoDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;
import com.umeng.fb.util.FeedBackListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetActivity extends Activity {
	/**
	 * Request codes for startActivityForResult. onActivityResult matches on the same constants, so
	 * each sub-screen's returned label goes to its own row.
	 */
	public final int SHAKE_VALUE = 1;
	public final int OPT_TYPE_VALUE = 2;
	public final int RING_VALUE = 3;
	public final int VMC_UPDATE_VALUE = 4;
	public final int SHOW_SEQUENCE = 5;
	private final int EXIT_DIALOG = 1;
	private SettingMenuData menuData = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_ui_set);

		// Turns on notification-bar alerts for replies to user feedback. The feedback row turns
		// them on again before it opens the feedback screen.
		UMFeedbackService.enableNewReplyNotification(this, NotificationType.NotificationBar);

		// saveNewFuncInfo runs before the parse below, so the parse reads the file as it stands
		// after that call.
		if (SettingMenuModle.getInstance().getNewFuncFlag()) {
			SettingMenuModle.getInstance().saveNewFuncInfo();
		}
		// menuData can be null. showOrNotFlagImage and hideFlagImageById both check for null and
		// then do nothing.
		menuData = SettingMenuModle.parseItem(SettingMenuModle.getInstance().fileName);

		// The badges are set before the summaries. The two steps touch different views, so their
		// order only matters for what is drawn first.
		showOrNotFlagImage();
		initAllItemsContent();

	}

	protected void onResume() {
		// Android calls onActivityResult before onResume, so this read of ThemeOrder overwrites
		// any label that came back from SetShowSequenceActivity.
		initThemeOrderContent();
		MobclickAgent.onResume(this);
		super.onResume();
	}

	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	public void onClick(View view) {
		int id = view.getId();
		// The badge is cleared before the switch runs. A view id that has no case below still gets
		// its badge cleared and saved.
		hideFlagImageById(id);
		switch (id) {
		case R.id.mFrame: {
			Intent intentCallScreen = new Intent(SetActivity.this, FrameActivity.class);
			startActivity(intentCallScreen);
			break;
		}
		case R.id.mContact: {
			Intent contactIntent = new Intent(SetActivity.this, ContactActivity.class);
			startActivity(contactIntent);
			break;
		}
		case R.id.mShowSequence: {
			Intent intentShowSequence = new Intent(SetActivity.this, SetShowSequenceActivity.class);
			// Rows opened with plain startActivity (frame, contact, share, help, about) send
			// nothing back, so their summaries never change here.
			startActivityForResult(intentShowSequence, SHOW_SEQUENCE);
			break;
		}
		case R.id.mShake: {	// 设置 - 感应设置
			Intent intent = new Intent(this, sensorSettingActivity.class);
			startActivityForResult(intent, SHAKE_VALUE);
			break;
		}
		case R.id.mOptTypeSet: {
			Intent optIntent = new Intent(this, SetOptTypeActivity.class);
			startActivityForResult(optIntent, OPT_TYPE_VALUE);
			break;
		}
		case R.id.mRingingOptimize: {
			Intent intentRing = new Intent(this, RingActivity.class);
			startActivityForResult(intentRing, RING_VALUE);
			break;
		}
		case R.id.mVmcUpdate: {
			Intent intentVmc = new Intent(this, vmcUpdateActivity.class);
			startActivityForResult(intentVmc, VMC_UPDATE_VALUE);
			break;
		}
		case R.id.mShare: {	// 晒机
			Intent intentShare = new Intent(this, shareChooseActivity.class);
			startActivity(intentShare);
			break;
		}
		case R.id.mSuggest: {
			UMFeedbackService.enableNewReplyNotification(this, NotificationType.NotificationBar);
	        UMFeedbackService.setGoBackButtonVisible();
			UMFeedbackService.openUmengFeedbackSDK(this);
			// The listener is registered only after the feedback screen is opened. onResetFB fills
			// the qq field from the saved contact map, and onSubmitFB stores that field back.
			FeedBackListener listener = new FeedBackListener() {
				public void onResetFB(Activity activity, Map contactMap,
						Map remarkMap) {
					EditText qq = (EditText)activity.findViewById(R.id.feedback_qq);
			        // A map with no "qq" key leaves the field as it is.
			        if (contactMap != null && contactMap.get("qq") != null) {
			            qq.setText(String.valueOf(contactMap.get("qq")));
			        }
				}

				public void onSubmitFB(Activity activity) {
					EditText qq = (EditText)activity.findViewById(R.id.feedback_qq);
					Map<String, String> contactMap = new HashMap<String, String>();
					// The qq entry is always put in the map, even when the field is empty, so an
					// empty value replaces any earlier one.
					contactMap.put("qq", qq.getText().toString());
					UMFeedbackService.setContactMap(contactMap);
				}
				
			};
			UMFeedbackService.setFeedBackListener(listener);
			break;
		}
		case R.id.mHelp: {
			Intent intent = new Intent(SetActivity.this, ContentWebActivity.class);
			intent.putExtra("type", "help");
			startActivity(intent);
			break;
		}
		case R.id.mGard: {
			Uri uri = Uri.parse("market://details?id=com.ralreren.hunter.android");
			Intent mGardIntent = new Intent(Intent.ACTION_VIEW, uri);
			// startActivity throws ActivityNotFoundException when no activity can handle the
			// market link, so the toast is shown in that case instead.
			if (isIntentAvailable(mGardIntent)) {
				startActivity(mGardIntent);
			} else {
				InfoDialog.showToast(getApplicationContext(), "您未安装任何市场，不能参与评分！");
			}
			break;
		}
		case R.id.mAboutLiuDing: {
			Intent intentAbout = new Intent(SetActivity.this, aboutActivity.class);
			startActivity(intentAbout);
			break;
		}
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled sub-screen, or one that returns no Intent, changes nothing. If the Bundle
		// has no "content", msg stays null and is still passed to the update method.
		if (resultCode == Activity.RESULT_OK && data != null) {
			Bundle mBundle = data.getExtras();

			String msg = null;
			if (mBundle != null) {
				msg = mBundle.getString("content");
			}

			// Request codes with no case here are ignored.
			switch (requestCode) {
			case SHAKE_VALUE:
				updateShakeContent(msg);
				break;
			case OPT_TYPE_VALUE:
				updateOptSetContent(msg);
				break;
			case RING_VALUE:
				updateRingContent(msg);
				break;
			case VMC_UPDATE_VALUE:
				updateVmcContent(msg);
				break;
			case SHOW_SEQUENCE:
				updateShowSequenceContent(msg);
				break;
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Back does not finish this screen. It only asks the exit dialog to show its confirmation.
		isExitAppDialog.showSureDialog(SetActivity.this);
	}

	/**
	 * Each menu item's name is read as an index into SettingMenuModle's ids table. For example,
	 * name "3" selects ids[3], and that row's NewImage is shown only if the item's status is
	 * "new". Names that are not numbers keep nameInt at -1, and names outside the table are
	 * skipped.
	 */
	private void showOrNotFlagImage() {
		if (menuData != null) {
			for (int i = 0; i < menuData.getCount(); i++) {
				ImageView newFlagImage = null;

				String name = menuData.getItem(i).getName();
				int nameInt = -1;
				try {
					nameInt = Integer.parseInt(name);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				if (nameInt > -1 && nameInt < SettingMenuModle.getInstance().ids.length) {
					int id = SettingMenuModle.getInstance().ids[nameInt];

					RelativeLayout layout = (RelativeLayout)findViewById(id);
					if (layout != null) {
						newFlagImage = (ImageView) layout.findViewById(R.id.NewImage);
						if (newFlagImage != null) {
							// The badge is hidden first, so a row whose status is anything other
							// than "new" ends up with no badge.
							newFlagImage.setVisibility(View.GONE);
						}
					}

				}

				String status = menuData.getItem(i).getStatus();
				if (newFlagImage != null && status != null) {
					if (status.equals("new")) {
						newFlagImage.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Finds the first menu item whose row id equals the clicked id, marks it "old", hides its
	 * badge, and writes the whole menu data back to the file. If no item matches, nothing is
	 * written.
	 */
	private void hideFlagImageById(int id) {
		if (menuData != null) {
			for (int i = 0; i < menuData.getCount(); i++) {
				String name = menuData.getItem(i).getName();
				int nameInt = -1;
				try {
					nameInt = Integer.parseInt(name);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				if (nameInt > -1 && nameInt < SettingMenuModle.getInstance().ids.length) {
					if (SettingMenuModle.getInstance().ids[nameInt] == id) {
						menuData.getItem(i).setStatus("old");
						RelativeLayout layout = (RelativeLayout)findViewById(id);
						if (layout != null) {
							ImageView newFlagImage = (ImageView) layout.findViewById(R.id.NewImage);
							if (newFlagImage != null) {
								newFlagImage.setVisibility(View.GONE);
							}
						}
						menuData.writeJson(SettingMenuModle.getInstance().fileName);
						// Only the first matching item is changed. The break also keeps the file
						// to a single write per click.
						break;
					}
				}
			}
		}
	}

	public boolean isIntentAvailable(Intent intent) {
		final PackageManager packageManager = getPackageManager();
		// MATCH_DEFAULT_ONLY limits the query to activities in CATEGORY_DEFAULT, which are the
		// ones startActivity can resolve for an implicit Intent.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	/**
	 * Reads four config files from the same SD config directory. Each file maps to one row
	 * summary, and a file that fails to parse (null result) falls back to a fixed label.
	 */
	private void initAllItemsContent() {
		String fileName = DataModel.getInstance().sdFilePath + mConfig.PATH_RALREREN_CONFIG + "sensorConfig.json";
		SensorControlData sensorControlData = SensorControlModel.parseItem(fileName);

		if (sensorControlData != null) { // 摇一摇设置
			// Shake row: when the switch is on, sensorFunc 0 gives the answer label and any other
			// value gives the reject label. When the switch is off or the file is missing, the row
			// shows the off label.
			if (sensorControlData.sensorSwitch.equals(mConfig.TURN_ON)) {
				if (sensorControlData.sensorFunc == 0)	{
					updateShakeContent("接听");
				} else {
					updateShakeContent("拒接");
				}
			} else {
				updateShakeContent("关");
			}
		} else {
			updateShakeContent("关");
		}

		String fileNameOpt = DataModel.getInstance().sdFilePath + mConfig.PATH_RALREREN_CONFIG + "optTypeConfig.json";
		OptTypeData optTypeData = OptTypeModel.parseItem(fileNameOpt);
		if (optTypeData != null)	{
			// optType 1 means up-down and any other value means left-right. A missing file shows
			// up-down, which matches the default of 1 that SetOptTypeActivity creates.
			if (optTypeData.optType == 1) {
				updateOptSetContent("上下滑动");
			} else {
				updateOptSetContent("左右滑动");

			}
		} else {
			updateOptSetContent("上下滑动");
		}

		String fileNameCall = DataModel.getInstance().sdFilePath + mConfig.PATH_RALREREN_CONFIG +"callconfig.json";
		CallData callData = CallDataModel.parseItem(fileNameCall);

		// The ring switch is read through getCallRingData, and only when the parse succeeds.
		if (callData == null) {
			updateRingContent("关");
		} else if (callData.getCallRingData().playRingSwitch.equals(mConfig.TURN_ON)) {
			updateRingContent("开");
		} else {
			updateRingContent("关");
		}

		String fileNameVmc = DataModel.getInstance().sdFilePath + mConfig.PATH_RALREREN_CONFIG +"vmcUpdateConfig.json";
		VmcUpdateData vmcData = VmcUpdateModel.parseItem(fileNameVmc);

		if (vmcData != null) {
			// If the file parses, the switch decides the label; only a missing file falls back to
			// the default.
			if (vmcData.vmcUpdateSwitch.equals(mConfig.TURN_ON)) {
				updateVmcContent("开");
			} else {
				updateVmcContent("关");
			}
		} else {		// 无配置时默认显示为开
			updateVmcContent("开");
		}

	}

	private void initThemeOrderContent() {
		ThemeOrder themeorder = ThemeOrder.getThmOrderInstance(SetActivity.this);
		ThemeOrder.ORDER_TYPE themeordertype = themeorder.getThemeOrderType();
		// RANDOM and SEQUENCE have their own labels. Any other order type shows the repeat-default
		// label, the same mapping SetShowSequenceActivity uses.
		if (themeordertype == ThemeOrder.ORDER_TYPE.RANDOM) {
			updateShowSequenceContent("随机");
		} else if (themeordertype == ThemeOrder.ORDER_TYPE.SEQUENCE) {
			updateShowSequenceContent("按顺序");
		} else {
			updateShowSequenceContent("重复默认");
		}
	}

	/**
	 * Each update method looks up its TextView on every call. It needs setContentView to have run,
	 * or findViewById returns null.
	 */
	private void updateShowSequenceContent(String content) {
		TextView mShowSequenceContent = (TextView)findViewById(R.id.mShowSequenceContent);
		mShowSequenceContent.setText(content);
	}

	private void updateShakeContent(String content) {
		TextView mShakeContent = (TextView)findViewById(R.id.mShakeContent);
		mShakeContent.setText(content);
	}

	private void updateOptSetContent(String content) {
		TextView mOptTypeSetContent = (TextView)findViewById(R.id.mOptTypeSetContent);
		mOptTypeSetContent.setText(content);
	}

	private void updateRingContent(String content) {
		TextView mRingingContent = (TextView)findViewById(R.id.mRingingContent);
		mRingingContent.setText(content);
	}

	private void updateVmcContent(String content) {
		TextView mVmcUpdateContent = (TextView)findViewById(R.id.mVmcUpdateContent);
		mVmcUpdateContent.setText(content);
	}
}
