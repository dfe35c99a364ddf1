/*
 * Lets the user choose how themes are ordered: random, in sequence, or repeat the default. Each
 * click applies the choice to the shared ThemeOrder at once and then calls getNextTheme. The label
 * for the choice is kept in msg. initView marks the current type and sets msg, so leaving without
 * a click still returns the current label. Back and the back button both send msg to the caller as
 * "content" with RESULT_OK.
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
import com.ralreren.hunter.utils.ThemeOrder;
import com.umeng.analytics.MobclickAgent;

public class SetShowSequenceActivity extends Activity {

	private RelativeLayout RandomLayout;
	private RelativeLayout SequenceLayout;
	private RelativeLayout RepeatLayout;
	private ImageView RandomImage;
	private ImageView SequenceImage;
	private ImageView RepeatImage;
	private String msg = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_sequence_setting);

		ImageButton backButton = (ImageButton)findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitSelf();
			}
		});

		RandomLayout = (RelativeLayout)findViewById(R.id.RandomLayout);
		SequenceLayout = (RelativeLayout)findViewById(R.id.SequenceLayout);
		RepeatLayout = (RelativeLayout)findViewById(R.id.RepeatLayout);

		RandomImage = (ImageView)findViewById(R.id.RandomImage);
		SequenceImage = (ImageView)findViewById(R.id.SequenceImage);
		RepeatImage = (ImageView)findViewById(R.id.RepeatImage);

		RandomLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All three images are set on each click, so only the tapped row shows as on.
				RandomImage.setImageResource(R.drawable.pich_on);
				SequenceImage.setImageResource(R.drawable.pich_off);
				RepeatImage.setImageResource(R.drawable.pich_off);
				ThemeOrder themeorder = ThemeOrder.getThmOrderInstance(SetShowSequenceActivity.this);
				// setThemeOrderType takes effect right away, before the screen closes, so the
				// setting is changed even if the returned label is ignored.
				themeorder.setThemeOrderType(ThemeOrder.ORDER_TYPE.RANDOM,SetShowSequenceActivity.this);
				// getNextTheme is called right after the type change, so the next theme is picked
				// under the new ordering.
				themeorder.getNextTheme(SetShowSequenceActivity.this);
				msg = "随机";
			}
		});

		SequenceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RandomImage.setImageResource(R.drawable.pich_off);
				SequenceImage.setImageResource(R.drawable.pich_on);
				RepeatImage.setImageResource(R.drawable.pich_off);
				ThemeOrder themeorder = ThemeOrder.getThmOrderInstance(SetShowSequenceActivity.this);
				themeorder.setThemeOrderType(ThemeOrder.ORDER_TYPE.SEQUENCE,SetShowSequenceActivity.this);
				themeorder.getNextTheme(SetShowSequenceActivity.this);
				msg = "按顺序";
			}
		});

		RepeatLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RandomImage.setImageResource(R.drawable.pich_off);
				SequenceImage.setImageResource(R.drawable.pich_off);
				RepeatImage.setImageResource(R.drawable.pich_on);
				ThemeOrder themeorder = ThemeOrder.getThmOrderInstance(SetShowSequenceActivity.this);
				themeorder.setThemeOrderType(ThemeOrder.ORDER_TYPE.DEFAULT,SetShowSequenceActivity.this);
				themeorder.getNextTheme(SetShowSequenceActivity.this);
				msg = "重复默认";
			}
		});

		initView();
    }

	/**
	 * Only the current type's image is set to on. The other two keep whatever image the layout
	 * gives them.
	 */
	private void initView() {
		ThemeOrder themeorder = ThemeOrder.getThmOrderInstance(SetShowSequenceActivity.this);
		ThemeOrder.ORDER_TYPE themeordertype = themeorder.getThemeOrderType();
		if (themeordertype == ThemeOrder.ORDER_TYPE.RANDOM) {
			RandomImage.setImageResource(R.drawable.pich_on);
			msg = "随机";
		} else if (themeordertype == ThemeOrder.ORDER_TYPE.SEQUENCE) {
			SequenceImage.setImageResource(R.drawable.pich_on);
			msg = "按顺序";
		} else {
			RepeatImage.setImageResource(R.drawable.pich_on);
			msg = "重复默认";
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
	public void onBackPressed() {
		exitSelf();
	}

	/**
	 * The result is always RESULT_OK, so SetActivity's onActivityResult always accepts the label
	 * and writes it into its summary.
	 */
	public void exitSelf() {
		Bundle bundle = new Bundle();
		bundle.putString("content", msg);

		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);

		setResult(RESULT_OK, mIntent);
		finish();
	}
}
