/*
 * Builder collects the title, the default text, whether the dialog can be cancelled, and one
 * button with its listener. create() builds the dialog from edit_theme_name_dialog and keeps its
 * EditText so getEditString() can read it later. Tapping the button only calls the listener with
 * the dialog and BUTTON_POSITIVE. The dialog is not dismissed here, so the listener must do that
 * itself, for example after checking the name.
 */
package com.ralreren.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralreren.hunter.android.R;

/** A dialog with one text field and one button; the button's listener decides when it closes. */
public class EditThemeNameDialog extends Dialog {
	public EditThemeNameDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String defName;
		/**
		 * Defaults to true, so back closes the dialog unless this is turned off.
		 */
		private boolean cancelable = true;
		private String positiveText;
		private DialogInterface.OnClickListener positiveListener;
		private EditText edit;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setDefName(String defName) {
			this.defName = defName;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		/** The text in the field, or null before create(). */
		public String getEditString() {
			// The text is trimmed, so "  abc " reads as "abc"; after a second create() it reads
			// the newer dialog's field.
			return edit == null ? null : edit.getText().toString().trim();
		}

		public EditThemeNameDialog create() {
			final EditThemeNameDialog dialog = new EditThemeNameDialog(context);
			dialog.setContentView(R.layout.edit_theme_name_dialog);
			dialog.setTitle(title);
			dialog.setCancelable(cancelable);
			edit = (EditText) dialog.findViewById(R.id.theme_name_edit);
			edit.setText(defName);
			Button sure = (Button) dialog.findViewById(R.id.theme_name_sure);
			sure.setText(positiveText);
			sure.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (positiveListener != null) {
						positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				}
			});
			return dialog;
		}
	}
}
