/*
 * Each broadcast records a dialed number if there is one, reads the current call state and
 * registers a fresh listener. The listener acts on one callback that matches that state and then
 * unregisters itself. Depending on the state and the switches in callconfig.json, it starts
 * PhoneLisService with a state code, opens CallScreenActivity or CallUpActivity, or broadcasts
 * close requests. Static fields carry numbers and flags across broadcasts, while instance fields
 * serve only one onReceive and its listener.
 */
package com.ralreren.hunter.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.ralreren.hunter.data.CallData;
import com.ralreren.hunter.data.CallScreenData;
import com.ralreren.hunter.model.CallDataModel;
import com.ralreren.hunter.model.DataModel;
import com.ralreren.hunter.utils.ThemeOrder;
import com.ralreren.hunter.utils.mConfig;

/**
 * 通话监听
 * 
 */
public class PhoneReceiver extends BroadcastReceiver {
	private int currentState;
	private Context context = null;
	private TelephonyManager telMgr;
	private static String phoneNum;
	private static String callupnum;
	/**
	 * Set true in onReceive and cleared once a callback is handled. It is set again when a ringing
	 * number is invalid, so the next matching callback retries.
	 */
	private boolean isOnReceiveRunned = false; // 标记onReceive已运行，状态回调只处理一次
	public static boolean needShowCallUpAct = false;
	public static boolean thisNumHaveSureTheme = false;
	private static boolean isShowCallScreenAct = false; // 标记是否显示了来电覆盖层
	private static boolean isShowCallUpAct = false; // 标记是否显示了拨出覆盖层

	@Override
	public void onReceive(Context context, Intent intent) {

		this.context = context;

		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			// Consumed at OFFHOOK. While it is set, IDLE callbacks do nothing.
			needShowCallUpAct = true;
			// 如果是去电(拨出)
			callupnum = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

		}

		telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		isOnReceiveRunned = true;
		// Registering for call state delivers the current state at once. Only a callback equal to
		// this captured value is handled; for example, a ringing broadcast gives RINGING here and
		// in the first callback.
		currentState = telMgr.getCallState();
		myPhoneStateListener customPhoneListener = new myPhoneStateListener();
		// 只监听电话状态。
		telMgr.listen(customPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);// 监听状态

	}

	private class myPhoneStateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);

			// Any other state, or a callback after handling, just unregisters.
			if (currentState != state || !isOnReceiveRunned) {
				telMgr.listen(this, PhoneStateListener.LISTEN_NONE);
				return;
			} else {
				isOnReceiveRunned = false;

			}

			String conFile = DataModel.getInstance().sdFilePath + mConfig.PATH_RALREREN_CONFIG + "callconfig.json";

			CallData callData = CallDataModel.parseItem(conFile);
			CallScreenData callScreenData;
			// With no switch file, all three switches are treated as on.
			if (callData == null) { // 本地没有开关文件，来电看大图组件，默认打开所有功能
				callScreenData = new CallScreenData();
				callScreenData.setCallScreenSwitch(mConfig.TURN_ON);
				callScreenData.setComingScreenSwitch(mConfig.TURN_ON);
				callScreenData.setOutgoingScreenSwitch(mConfig.TURN_ON);
			} else {
				callScreenData = callData.getCallScreenData();
			}

			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE: // 挂断

				// A hang-up before OFFHOOK has cleared the dial flag is ignored, and the flag
				// stays set.
				if (needShowCallUpAct) { // 去电时点了挂断，不做处理

				} else {

					// State 0 makes PhoneLisService remove both overlay views.
					startPhoneLisService(0, phoneNum); // 关闭phoneview

					// 关闭来电覆盖层
					closeCallScreenAct("idle");

					// 关闭拨出覆盖层
					Intent callupIntent = new Intent();
					callupIntent.setAction("close.CallUpActivity");
					context.sendBroadcast(callupIntent);

					// 如果显示了拨出覆盖层或来电覆盖层，则换下一套主题
					if (isShowCallScreenAct || isShowCallUpAct) {
						isShowCallScreenAct = false;
						isShowCallUpAct = false;
						prepareNextTheme();
					}

				}

				break;
			case TelephonyManager.CALL_STATE_RINGING: // 响铃

				// Hidden or malformed numbers fail this check. The return then skips the
				// unregister at the end, so the listener stays active.
				if (incomingNumber != null && PhoneNumberUtils.isGlobalPhoneNumber(incomingNumber)) {

					phoneNum = incomingNumber;
					// Both the master switch and the incoming switch must be on. Otherwise the
					// number is only recorded.
					if (callScreenData.callScreenSwitch.equals(mConfig.TURN_ON) && callScreenData.comingScreenSwitch.equals(mConfig.TURN_ON)) { // 来电覆盖层打开

						// 启动来电提醒service
						startPhoneLisService(1, phoneNum);
						// 覆盖手机本身响铃界面
						Intent intentSend = new Intent(context, CallScreenActivity.class);
						intentSend.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intentSend.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intentSend);

						// 启动锁屏监听service
						Intent service = new Intent(context, ScreenService.class);
						context.startService(service);

						// 标记显示了
						isShowCallScreenAct = true;

					}
				} else {

					// 号码无效，等待下一次状态回调
					isOnReceiveRunned = true;
					return;

				}

				break;
			case TelephonyManager.CALL_STATE_OFFHOOK: // 通话

				// Reached after a dial: the overlay activity gets the dialed number if both the
				// master and outgoing switches are on. Otherwise PhoneLisService is sent state 2.
				if (needShowCallUpAct) { // 拨出后进入通话，清除该标志
					needShowCallUpAct = false;
					if (callScreenData.callScreenSwitch.equals(mConfig.TURN_ON) && callScreenData.outgoingScreenSwitch.equals(mConfig.TURN_ON)) { // 拨出覆盖层打开

						Intent intent = new Intent(context, CallUpActivity.class);
						intent.putExtra("callupnum", callupnum); // 传号码
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);

						// 标记显示了
						isShowCallUpAct = true;
					} else {
						startPhoneLisService(2, callupnum); // 启动来电提醒service,
															// 进入通话阶段
					}
				} else { // 非拨出用户行为触发

					// 关闭来电覆盖层
					closeCallScreenAct("offhook");
				}
				break;
			default:
			}
			telMgr.listen(this, PhoneStateListener.LISTEN_NONE); // 已处理，不再监听
		}

	}

	/**
	 * 启动来电提醒service
	 * 
	 * @param state
	 * @param num
	 */
	private void startPhoneLisService(int state, String num) {
		Intent intent = new Intent(context, PhoneLisService.class);
		intent.setAction("com.ralreren.service.PhoneLisService");
		intent.putExtra("state", state);
		intent.putExtra("incomingNumber", num);
		context.startService(intent);
	}

	/**
	 * 发广播关闭来电覆盖层
	 */
	private void closeCallScreenAct(String state) {
		Intent myIntent = new Intent();
		// The "data" extra is "idle" or "offhook", depending on which state sent the request.
		myIntent.setAction(mConfig.FLAG_SCREEN_R);
		myIntent.putExtra("data", state);
		context.sendBroadcast(myIntent);
	}

	/**
	 * 延时一段时间后寻找下一个将要展示的来电主题,如果本来号码已经有主题，则不需要改变
	 */
	private void prepareNextTheme() {
		// The handler is bound to the thread running the callback. The theme is advanced 500 ms
		// later unless the public flag thisNumHaveSureTheme is true.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if (!thisNumHaveSureTheme) {
					ThemeOrder themeorder = ThemeOrder.getThmOrderInstance(context);
					themeorder.getNextTheme(context);
				}
			}
		}, 500);
	}
}
