/*
 * Lets the user pick one of two swipe modes and sends the chosen mode's label back to the screen
 * that opened it. The choice lives in optTypeData: the AE row sets optType 1 (up-down) and the LR
 * row sets 2 (left-right). The choice is written to the JSON config only in onDestroy. The caller
 * updates its summary from the returned label, not from the file.
 */
package com.ralreren.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralreren.hunter.android.R;
import com.ralreren.hunter.data.OptTypeData;
import com.ralreren.hunter.model.DataModel;
import com.ralreren.hunter.model.OptTypeModel;
import com.ralreren.hunter.utils.mConfig;
import com.umeng.analytics.MobclickAgent;

public class SetOptTypeActivity extends Activity {

	private String fileName;
	private RelativeLayout LRTouchLayout;
	private RelativeLayout AETouchLayout;
	private ImageView LRTouchImage;
	private ImageView AETouchImage;

	private OptTypeData optTypeData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opt_type_setting);

		ImageButton backButton = (ImageButton)findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitSelf();
			}
		});
		// This is the same config path that SetActivity reads to build its swipe-mode summary.
		fileName = DataModel.getInstance().sdFilePath + mConfig.PATH_RALREREN_CONFIG + "optTypeConfig.json";

		LRTouchLayout = (RelativeLayout)findViewById(R.id.LRTouchLayout);
		AETouchLayout = (RelativeLayout)findViewById(R.id.AETouchLayout);
		LRTouchImage = (ImageView)findViewById(R.id.LRTouchImage);
		AETouchImage = (ImageView)findViewById(R.id.AETouchImage);

		LRTouchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// initView always leaves optTypeData non-null, and clicks can only arrive after
				// onCreate returns, so this check only guards against a null object.
				if (optTypeData != null) {
					AETouchImage.setImageResource(R.drawable.pich_off);
					LRTouchImage.setImageResource(R.drawable.pich_on);
					optTypeData.setOptType(2);
				}
			}
		});

		AETouchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (optTypeData != null) {
					AETouchImage.setImageResource(R.drawable.pich_on);
					LRTouchImage.setImageResource(R.drawable.pich_off);
					optTypeData.setOptType(1);
				}
			}
		});
		
		initView();
	}
	
	private void initView() {
		// If the file is missing or fails to parse, a new object is created with optType 1, and
		// the AE image is marked to match.
		optTypeData = OptTypeModel.parseItem(fileName);
		if (optTypeData != null) {
			if (optTypeData.optType == 1) {
				AETouchImage.setImageResource(R.drawable.pich_on);
				LRTouchImage.setImageResource(R.drawable.pich_off);
			} else {
				AETouchImage.setImageResource(R.drawable.pich_off);
				LRTouchImage.setImageResource(R.drawable.pich_on);
			}
		} else {
			AETouchImage.setImageResource(R.drawable.pich_on);
			LRTouchImage.setImageResource(R.drawable.pich_off);
			optTypeData = new OptTypeData();
			optTypeData.setOptType(1);	// 上下滑动
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The file is written here because finish() in exitSelf leads to onDestroy. The result
		// Intent has already been set by the time this write runs.
		if (optTypeData != null) {
			optTypeData.writeJson(fileName);
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		exitSelf();
	}

	public void exitSelf() {
		String content = null;
		// optType 1 maps to the up-down label and any other value maps to left-right, the same
		// mapping SetActivity uses when it reads the file.
		if (optTypeData.optType == 1) {
			content = "上下滑动";
		} else {
			content = "左右滑动";
		}

		Bundle bundle = new Bundle();
		bundle.putString("content", content);

		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);

		setResult(RESULT_OK, mIntent);
		finish();
	}

}
