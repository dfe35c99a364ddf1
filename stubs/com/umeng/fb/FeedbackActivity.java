// Stand-in for the Umeng feedback SDK's screen (no registry serves it).
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralreren.hunter.android.R;

/** Stand-in for the Umeng feedback SDK's screen: a text, the QQ field, and a send button. */
public class FeedbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		EditText text = new EditText(this);
		text.setHint("意见反馈");
		EditText qq = new EditText(this);
		qq.setId(R.id.feedback_qq);
		qq.setHint("QQ");
		Button send = new Button(this);
		send.setText("发送");
		layout.addView(text);
		layout.addView(qq);
		layout.addView(send);
		setContentView(layout);
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (UMFeedbackService.listener != null) {
					UMFeedbackService.listener.onSubmitFB(FeedbackActivity.this);
				}
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (UMFeedbackService.listener != null) {
			UMFeedbackService.listener.onResetFB(this, UMFeedbackService.contactMap, null);
		}
	}
}
