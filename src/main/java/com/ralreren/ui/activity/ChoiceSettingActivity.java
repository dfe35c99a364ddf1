package com.ralreren.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreren.hunter.android.R;

/**
 * A settings screen of up to three choices, as SetOptTypeActivity edits its own: each tap marks a
 * choice, leaving returns its label as "content", and onDestroy saves it.
 */
public abstract class ChoiceSettingActivity extends Activity {
	private static final int[] ROWS = { R.id.choice1, R.id.choice2, R.id.choice3 };
	private static final int[] IMAGES = { R.id.choice1Image, R.id.choice2Image, R.id.choice3Image };
	private static final int[] TEXTS = { R.id.choice1Text, R.id.choice2Text, R.id.choice3Text };
	private int choice;

	/** The choices' labels, as the settings row shows them. */
	protected abstract String[] getLabels();

	/** The saved choice, or its default when the file is missing. */
	protected abstract int readChoice();

	protected abstract void saveChoice(int choice);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_setting);
		findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				exitSelf();
			}
		});
		String[] labels = getLabels();
		for (int i = 0; i < ROWS.length; i++) {
			final int index = i;
			View row = findViewById(ROWS[i]);
			row.setVisibility(i < labels.length ? View.VISIBLE : View.GONE);
			if (i < labels.length) {
				((TextView) findViewById(TEXTS[i])).setText(labels[i]);
				row.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						choose(index);
					}
				});
			}
		}
		choose(readChoice());
	}

	private void choose(int index) {
		choice = index;
		for (int i = 0; i < IMAGES.length; i++) {
			((ImageView) findViewById(IMAGES[i])).setImageResource(i == index ? R.drawable.pich_on : R.drawable.pich_off);
		}
	}

	@Override
	protected void onDestroy() {
		saveChoice(choice);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		exitSelf();
	}

	public void exitSelf() {
		Intent intent = new Intent();
		intent.putExtra("content", getLabels()[choice]);
		setResult(RESULT_OK, intent);
		finish();
	}
}
