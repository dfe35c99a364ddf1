/*
 * Shows and edits the call-screen settings, kept in a JSON file under the app's SD-card config
 * folder. onCreate reads that file into callData; if it yields nothing, it builds default ring and
 * screen settings in memory. Click handling changes the master screen switch and picks between two
 * options, "come and go" and "come". Each change updates both callData and the switch and option
 * images, using the two view helpers. onDestroy writes callData back to the same file, so changes
 * are saved only when the activity is destroyed.
 */
package com.ralreren.ui.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralreren.hunter.android.R;
import com.ralreren.hunter.data.CallData;
import com.ralreren.hunter.data.CallRingData;
import com.ralreren.hunter.data.CallScreenData;
import com.ralreren.hunter.model.CallDataModel;
import com.ralreren.hunter.model.DataModel;
import com.ralreren.hunter.utils.mConfig;

public class FrameActivity extends Activity implements View.OnClickListener {

	private ImageButton backButton, ScreenSwitch;
	private RelativeLayout ComeAndGoLayout, ComeLayout;
	private ImageView ComeAndGoImage, ComeImage;
	/**
	 * Set in both branches of onCreate, so it is non-null by the time onDestroy writes it out.
	 */
	private CallData callData;
	/**
	 * Same path is read in onCreate and written in onDestroy.
	 */
	private String fileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_ui_callscreen);
		
		backButton = (ImageButton) findViewById(R.id.frame_backButton);
		ScreenSwitch = (ImageButton) findViewById(R.id.ScreenSwitch);
		ComeAndGoLayout = (RelativeLayout) findViewById(R.id.ComeAndGoLayout);
		ComeLayout = (RelativeLayout) findViewById(R.id.ComeLayout);
		ComeAndGoImage = (ImageView) findViewById(R.id.ComeAndGoLayoutImage);
		ComeImage = (ImageView) findViewById(R.id.ComeImage);
		backButton.setOnClickListener(this);
		ScreenSwitch.setOnClickListener(this);
		ComeAndGoLayout.setOnClickListener(this);
		ComeLayout.setOnClickListener(this);

		fileName = DataModel.getInstance().sdFilePath + mConfig.PATH_RALREREN_CONFIG
				+ "callconfig.json";
		callData = CallDataModel.parseItem(fileName);
		// The defaults built here exist only in memory until onDestroy writes them to fileName.
		if (callData == null) { // 如果来电配置信息为空，说明从来么有进入到FrameActivity页面进行设置
			CallRingData callRingData = new CallRingData();
			// Ring playing defaults to off for the listed manufacturers and on for all others; the
			// match is exact and case-sensitive, so "samsung" must be lowercase while "HTC" is
			// uppercase.
			if ((Build.MANUFACTURER.equals("Motorola"))
					|| (Build.MANUFACTURER.equals("Sony Ericsson"))
					|| (Build.MANUFACTURER.equals("HTC"))
					|| (Build.MANUFACTURER.equals("samsung"))
					|| (Build.MANUFACTURER.equals("Xiaomi"))) {
				callRingData.setPlayRingSwitch(mConfig.TURN_OFF);
			} else {
				callRingData.setPlayRingSwitch(mConfig.TURN_ON);
			}

			CallScreenData callScreenData = new CallScreenData();
			callScreenData.setCallScreenSwitch(mConfig.TURN_ON);
			callScreenData.setComingScreenSwitch(mConfig.TURN_ON);
			callScreenData.setOutgoingScreenSwitch(mConfig.TURN_ON);

			// Images are set directly to the master-on, both-directions state, the same result
			// changeViewByOn gives when coming and outgoing are both on.
			ScreenSwitch.setBackgroundResource(R.drawable.sensor_on);
			ComeAndGoImage.setImageResource(R.drawable.pich_on);
			ComeImage.setImageResource(R.drawable.pich_off);

			callData = new CallData();
			callData.setCallRingData(callRingData);
			callData.setCallScreenData(callScreenData);
		} else { // 来电配置信息不为空，按已保存的设置显示界面
			// The master switch picks which helper runs; the coming and outgoing values then pick
			// which option is highlighted.
			if (callData.getCallScreenData().callScreenSwitch
					.equals(mConfig.TURN_ON)) {
				ScreenSwitch.setBackgroundResource(R.drawable.sensor_on);
				changeViewByOn();
			} else {
				ScreenSwitch.setBackgroundResource(R.drawable.sensor_off);
				changeViewByOff();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.frame_backButton:
			finish();
			break;
		case R.id.ScreenSwitch:
			if (callData != null && callData.getCallScreenData() != null) {
				// Only the master switch flips; the coming and outgoing values are kept, so
				// turning it back on restores the earlier option.
				if (callData.getCallScreenData().callScreenSwitch
						.equals(mConfig.TURN_ON)) {
					ScreenSwitch.setBackgroundResource(R.drawable.sensor_off);
					callData.getCallScreenData().setCallScreenSwitch(
							mConfig.TURN_OFF);
					changeViewByOff();
				} else {
					ScreenSwitch.setBackgroundResource(R.drawable.sensor_on);
					callData.getCallScreenData().setCallScreenSwitch(
							mConfig.TURN_ON);
					changeViewByOn();
				}
			}
			break;
		// Choosing an option also turns the master switch back on.
		case R.id.ComeAndGoLayout:
			if (callData != null && callData.getCallScreenData() != null) {
				ScreenSwitch.setBackgroundResource(R.drawable.sensor_on);
				callData.getCallScreenData().setCallScreenSwitch(
						mConfig.TURN_ON);
				callData.getCallScreenData().comingScreenSwitch = mConfig.TURN_ON;
				callData.getCallScreenData().outgoingScreenSwitch = mConfig.TURN_ON;
				ComeAndGoImage.setImageResource(R.drawable.pich_on);
				ComeImage.setImageResource(R.drawable.pich_off);
			}
			break;
		case R.id.ComeLayout:
			if (callData != null && callData.getCallScreenData() != null) {
				ScreenSwitch.setBackgroundResource(R.drawable.sensor_on);
				callData.getCallScreenData().setCallScreenSwitch(
						mConfig.TURN_ON);
				// Only the outgoing switch is cleared and coming is left untouched; the helpers
				// treat any state other than both on as the "come" option.
				callData.getCallScreenData().outgoingScreenSwitch = mConfig.TURN_OFF;
				ComeAndGoImage.setImageResource(R.drawable.pich_off);
				ComeImage.setImageResource(R.drawable.pich_on);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 根据FrameSwitch的状态更改组件界面信息
	 */
	private void changeViewByOn() {
		// Both on selects "come and go"; any other combination, such as coming on and outgoing
		// off, selects "come".
		if (callData.getCallScreenData().comingScreenSwitch
				.equals(mConfig.TURN_ON)
				&& callData.getCallScreenData().outgoingScreenSwitch
						.equals(mConfig.TURN_ON)) {
			ComeAndGoImage.setImageResource(R.drawable.pich_on);
			ComeImage.setImageResource(R.drawable.pich_off);
		} else {
			ComeAndGoImage.setImageResource(R.drawable.pich_off);
			ComeImage.setImageResource(R.drawable.pich_on);
		}
	}

	/**
	 * 根据FrameSwitch的状态更改组件界面信息
	 */
	private void changeViewByOff() {
		// Same choice as changeViewByOn, but the selected option uses the pich_on_unusel image
		// while the master switch is off.
		if (callData.getCallScreenData().comingScreenSwitch
				.equals(mConfig.TURN_ON)
				&& callData.getCallScreenData().outgoingScreenSwitch
						.equals(mConfig.TURN_ON)) {
			ComeAndGoImage.setImageResource(R.drawable.pich_on_unusel);
			ComeImage.setImageResource(R.drawable.pich_off);
		} else {
			ComeAndGoImage.setImageResource(R.drawable.pich_off);
			ComeImage.setImageResource(R.drawable.pich_on_unusel);
		}
	}

	@Override
	protected void onDestroy() {
		// Persists whatever state callData holds, including defaults the user never changed.
		callData.writeJson(fileName);
		super.onDestroy();
	}
}
