/*
 * Resets the stored answer-phone settings each time a broadcast arrives, then either saves them at
 * once or first shows a full-screen overlay and saves them when it is dismissed. The settings come
 * from answerPhone.json under the configured SD-card config path. onReceive keeps the parsed data
 * and the file path in fields, and the overlay's two click handlers read those fields later, so
 * the write waits until a button is tapped. The confirm button also clears the show-dialog flag,
 * so later broadcasts skip the overlay and write straight away.
 */
package com.ralreren.hunter.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.ralreren.hunter.data.AnswerPhoneData;
import com.ralreren.hunter.model.AnswerPhoneModel;
import com.ralreren.hunter.model.DataModel;
import com.ralreren.hunter.utils.mConfig;

public class AnswerPhoneErrorDialog extends BroadcastReceiver {
	/**
	 * Parsed settings, shared between onReceive and the overlay's click handlers and replaced on
	 * every broadcast.
	 */
	AnswerPhoneData answerPhoneData=null;
	String jsonFile=null;
	@Override
	public void onReceive(Context context, Intent intent) {
		jsonFile = DataModel.getInstance().sdFilePath + mConfig.PATH_RALREREN_CONFIG + "answerPhone.json";	
		answerPhoneData = AnswerPhoneModel.parseItem(jsonFile);
		// When parsing returns null, defaults are built with answering off and the update and send
		// flags on, and these are what get written back to the file.
		if(answerPhoneData == null)
		{
			answerPhoneData = new AnswerPhoneData();
			answerPhoneData.setAnswerPhoneState(false);
			answerPhoneData.setUpdateState(true);
			answerPhoneData.setSendState(true);
			
		}else if(answerPhoneData.getUpdateState())
		{
			answerPhoneData.setAnswerPhoneState(false);
			
		}
		
		if(answerPhoneData.getShowDialogState())
		{
			showAlert(context);
		}	
		else
		{
			answerPhoneData.writeJson(jsonFile);
		}
	}

	private void showAlert(Context context) {
		final WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater inflater = LayoutInflater.from(context);
		final View dlg = inflater.inflate(R.layout.answer_phone_error_dialog, null);
		
		ImageView cancelButton = (ImageView)dlg.findViewById(R.id.canceButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel saves the reset settings but keeps the show-dialog flag, so the overlay
				// appears again on the next broadcast.
				answerPhoneData.writeJson(jsonFile);
				if (dlg != null && dlg.isShown()) {
					wm.removeView(dlg);
				}
			}
		});
		
		Button sureButton = (Button)dlg.findViewById(R.id.sureButton);		
		sureButton.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				
				answerPhoneData.setShowDialogState(false);
				answerPhoneData.writeJson(jsonFile);
				if (dlg != null && dlg.isShown()) {
					wm.removeView(dlg);
				}
			}
		});

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// A TYPE_PHONE window added through WindowManager lets the overlay appear from a receiver
		// without an activity; it fills the screen until one of the two buttons removes it.
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.flags =  WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height =  WindowManager.LayoutParams.MATCH_PARENT;
		params.format = PixelFormat.TRANSLUCENT;
		wm.addView(dlg, params);
	}
	
}
