/*
 * Lets the user place a gallery photo behind a chosen frame and save the result as a new theme.
 * onCreate loads the photo named by the "photoUrl" extra into an MTView and sets up a
 * TouchIconView for the frame. The left and right buttons cycle frames, and the other button picks
 * a new image. Saving asks for a name, runs saveMakeThemeFunc on a worker thread behind a modal
 * progress dialog, and thandler reports the result on the main thread, opening the preview screen
 * on success. The bmp field and the saveMakeThemeRunning flag are shared across these steps.
 */
package com.ralreren.maketheme.bighead;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ralreren.hunter.android.R;
import com.ralreren.hunter.data.ThemeData;
import com.ralreren.hunter.data.ThemeListData;
import com.ralreren.hunter.model.DataModel;
import com.ralreren.hunter.model.ThemeModel;
import com.ralreren.hunter.utils.BmpUtils;
import com.ralreren.hunter.utils.FileUtils;
import com.ralreren.hunter.utils.LoadImageFile;
import com.ralreren.hunter.utils.MyZipUtils;
import com.ralreren.hunter.utils.ThemeTools;
import com.ralreren.hunter.utils.UrlUtils;
import com.ralreren.hunter.utils.Utils;
import com.ralreren.hunter.utils.mConfig;
import com.ralreren.hunter.view.InfoDialog;
import com.ralreren.theme.previewAndEdit.previewAndEditActivity;
import com.ralreren.ui.widget.EditThemeNameDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

public class AlbumActivity extends Activity implements View.OnClickListener {
	private final int NEW_THEME_INDEX = 0;
	public static final int NONE = 0;
	public static final int FROMLOCAL = 1;

	private ImageButton sureButton;
	private ImageButton againChoiceButton;

	private MTView dealPhoneSurfaceView;
	private TouchIconView dealIconView;
	private Button rightBtn, leftBtn;

	/**
	 * Frame drawables in the order the arrow buttons walk them; bg_index selects one, and saving
	 * decodes the same index again, so the saved frame is the one last shown.
	 */
	private int ids[] = { R.drawable.make_theme_photo_frame_1,
			R.drawable.make_theme_photo_frame_2,
			R.drawable.make_theme_photo_frame_3,
			R.drawable.make_theme_photo_frame_4,
			R.drawable.make_theme_photo_frame_5,
			R.drawable.make_theme_photo_frame_6,
			R.drawable.make_theme_photo_frame_7,
			R.drawable.make_theme_photo_frame_8,
			R.drawable.make_theme_photo_frame_9,
			R.drawable.make_theme_photo_frame_10,
			R.drawable.make_theme_photo_frame_11,
			R.drawable.make_theme_photo_frame_12,
			R.drawable.make_theme_photo_frame_13,
			R.drawable.make_theme_photo_frame_14,
			R.drawable.make_theme_photo_frame_15,
			R.drawable.make_theme_photo_frame_16,
			R.drawable.make_theme_photo_frame_17,
			R.drawable.make_theme_photo_frame_18,
			R.drawable.make_theme_photo_frame_19,
			R.drawable.make_theme_photo_frame_20,
			R.drawable.make_theme_photo_frame_21,
			R.drawable.make_theme_photo_frame_22 };
	/**
	 * Kept within 0..ids.length-1 by the wrap-around in onClick.
	 */
	private int bg_index = 0;

	private Bitmap bmp;

	private ProgressDialog progressDialog;
	/**
	 * Set on the main thread when a save starts and cleared only in thandler once the worker
	 * reports, so a second save can't start while one is running.
	 */
	private boolean saveMakeThemeRunning = false;

	private DisplayMetrics metric;

	private double xScale;
	private double yScale;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.make_theme_album_activity);
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Ratios of the screen to a 480x800 base; a 720x1280 screen gives 1.5 and 1.6.
		xScale = (double) metric.widthPixels / 480;
		yScale = (double) metric.heightPixels / 800;

		sureButton = (ImageButton) findViewById(R.id.sureButton);
		againChoiceButton = (ImageButton) findViewById(R.id.againChoiceButton);
		rightBtn = (Button) findViewById(R.id.btn_right);
		leftBtn = (Button) findViewById(R.id.btn_left);
		sureButton.setOnClickListener(this);
		againChoiceButton.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);

		String photoUrl = this.getIntent().getStringExtra("photoUrl");
		bmp = getAlbumImage(photoUrl);
		// When the photo can't be loaded the activity finishes, and the else branch keeps the
		// views from being set up with a null bitmap.
		if (bmp == null)
			finish();
		else {
			dealPhoneSurfaceView = (MTView) findViewById(R.id.dealPhoneSurfaceView);
			dealPhoneSurfaceView.setBitmap(bmp);
			// This local shadows the metric field and holds the same display values.
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			dealPhoneSurfaceView.initScreenInfo(metric.widthPixels,
					metric.heightPixels);
			dealPhoneSurfaceView.setVisibility(View.VISIBLE);
			dealIconView = (TouchIconView) findViewById(R.id.dealIconView);
			dealIconView.initScreenInfo(metric.widthPixels, metric.heightPixels, metric.densityDpi);
			InfoDialog.showToast(getApplicationContext(), "试下左右、拖动或旋转！");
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
		System.gc();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		BmpUtils.recycleBmp(bmp);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sureButton:
			MobclickAgent.onEvent(this, "nd12");
			savePhoto();
			break;
		case R.id.btn_left:
			// Wraps around: with 22 frames, left from index 0 goes to 21.
			if (bg_index == 0) {
				bg_index = ids.length - 1;
			} else {
				bg_index--;
			}
			// Decodes a fresh bitmap from the resource on each press.
			dealIconView.setBitmap(BitmapFactory.decodeResource(getResources(),
					ids[bg_index]));
			break;
		case R.id.btn_right:
			// Wraps around: right from index 21 goes back to 0.
			if (bg_index == ids.length - 1) {
				bg_index = 0;
			} else {
				bg_index++;
			}
			dealIconView.setBitmap(BitmapFactory.decodeResource(getResources(),
					ids[bg_index]));
			break;
		case R.id.againChoiceButton:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			// Request code 1 is the one onActivityResult matches.
			startActivityForResult(intent, 1);
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_CANCELED) {
			if (requestCode == 1 && data != null) {
				// Resolves the content Uri to a file path through MediaStore; a null path reaches
				// getAlbumImage as is.
				String photoUrl = getRealPathFromURI(this, data.getData());
				// bmp is replaced before the null check, so after a failed load it is null and the
				// sure button does nothing until another image loads, even though the view still
				// shows the old picture.
				bmp = getAlbumImage(photoUrl);
				if (bmp == null) {
					Toast.makeText(this, "图片获取失败！", Toast.LENGTH_LONG).show();
				} else {
					// Hides the view and clears its bitmap, then shows it again with the new one.
					dealPhoneSurfaceView.setBitmap(null);
					dealPhoneSurfaceView.setVisibility(View.GONE);
					dealPhoneSurfaceView.setBitmap(bmp);
					dealPhoneSurfaceView.setVisibility(View.VISIBLE);
					InfoDialog.showToast(getApplicationContext(), "试下左右、拖动或旋转！");
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void savePhoto() {
		// Does nothing without a loaded photo.
		if (bmp != null) {
			// Only asks for a name when external storage is mounted; otherwise a toast says the
			// photo can't be saved.
			if (!Environment.MEDIA_MOUNTED
					.equals(Environment.getExternalStorageState())) {
				Toast.makeText(this, "SD卡不存在!无法保存相片", Toast.LENGTH_LONG)
						.show();
			} else {
				buildDialogThemeName(this);
			}
		}
	}

	private void buildDialogThemeName(final Context context) {
		final EditThemeNameDialog.Builder themeNameBuilder = new EditThemeNameDialog.Builder(
				context);
		themeNameBuilder.setTitle("主题名称");
		// Gives 14 characters with a 12-hour hh field; the whole string becomes the theme id and
		// folder name.
		final String curTime = DateFormat.format("yyyyMMddhhmmss",
				Calendar.getInstance(Locale.CHINA)).toString();
		// With this pattern the string always has 14 characters, so the default name is the last
		// seven: the day's second digit followed by hhmmss.
		if (curTime.length() > 6) {
			String themeName = curTime.subSequence(curTime.length() - 7,
					curTime.length()).toString();
			themeNameBuilder.setDefName(themeName);
		} else {
			themeNameBuilder.setDefName(curTime);
		}
		themeNameBuilder.setCancelable(true);

		themeNameBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String themeName = themeNameBuilder.getEditString();
						// An empty name only shows a toast; dismiss is called only after a save
						// has started.
						if (themeName == null || themeName.equals("")) {
							Toast.makeText(context, "主题名不能为空，请输入主题名！",
									Toast.LENGTH_SHORT).show();
						} else {
							// curTime was captured when the dialog was built, so the id reflects
							// that moment, not the moment of confirmation.
							saveMakeThemeThread(curTime, themeName);
							if (dialog != null)
								dialog.dismiss();
							MobclickAgent.onEvent(AlbumActivity.this, "nd14");
						}

					}
				});

		EditThemeNameDialog mDialog = themeNameBuilder.create();
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
	}

	private void saveMakeThemeThread(final String themeId,
			final String themeName) {
		// Repeated confirmations are ignored while a save is in progress.
		if (!saveMakeThemeRunning) {
			saveMakeThemeRunning = true;
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("保存主题");
			progressDialog.setMessage("正在保存主题......");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Not cancelable, so the spinner stays until thandler dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
			new Thread() {
				@Override
				public void run() {
					// Runs off the main thread; the result is posted to thandler as message 1 for
					// success or 0 for failure.
					boolean result = saveMakeThemeFunc(themeId, themeName);
					if (result) {
						thandler.sendEmptyMessage(1);
					} else {
						thandler.sendEmptyMessage(0);
					}
				}
			}.start();
		}
	}

	/**
	 * Builds a theme directory from the bundled template and the composed photo. Any failed step
	 * returns false. bmp stays shown for another save; onDestroy recycles it.
	 */
	private boolean saveMakeThemeFunc(final String themeId,
			final String themeName) {
		boolean saveResult = true;
		// Base folder for made themes; each theme is unpacked into toPath + themeId.
		String toPath = DataModel.getInstance().sdFilePath
				+ mConfig.PATH_MAKE_THEME;

		Bitmap PhotoFrameBitmap = BitmapFactory.decodeResource(getResources(),
				ids[bg_index]);
		if (dealIconView != null) {
			Matrix iconMatrix = dealIconView.getBitmapMatrix();
			// The photo view builds the composed bitmap from the frame and the frame view's
			// matrix; null ends the save as a failure.
			Bitmap themeInfoBg = dealPhoneSurfaceView.CreatNewPhoto(
					PhotoFrameBitmap, iconMatrix);
			if (themeInfoBg == null) {
				BmpUtils.recycleBmp(PhotoFrameBitmap);
				saveResult = false;
				return saveResult;
			} else {
				InputStream fs = null;
				try {
					// The template is copied out of the assets only once and reused for later
					// saves, then unzipped into the new theme's folder.
					if (!FileUtils
							.fileIsExists(toPath + "default1.ralreren.theme")) {
						AssetManager am = getAssets();
						fs = am.open("default1.ralreren.theme");
						FileUtils.copyInputToFile(fs, toPath
								+ "default1.ralreren.theme");
					}
					MyZipUtils.UnZipFolder(toPath
							+ "default1.ralreren.theme", toPath + themeId);
				} catch (Exception e) {
					saveResult = false;
					e.printStackTrace();
				} finally {
					Utils.closeQuietly(fs);
				}

				if (!saveResult) {
					return saveResult;
				}

				// Empties the template's bg folder and writes the composed image there as a single
				// JPEG file named "bg" at quality 100.
				FileUtils.delAllFile(toPath + themeId
						+ "/bg/");
				File file = new File(toPath + themeId
						+ "/bg/bg");
				BufferedOutputStream buffer = null;
				try {
					buffer = new BufferedOutputStream(new FileOutputStream(file));
					themeInfoBg.compress(Bitmap.CompressFormat.JPEG, 100, buffer);
					buffer.flush();
				} catch (Exception e) {
					saveResult = false;
					e.printStackTrace();
				} finally {
					// Both bitmaps are recycled whether or not the write succeeded.
					BmpUtils.recycleBmp(PhotoFrameBitmap);
					BmpUtils.recycleBmp(themeInfoBg);
					Utils.closeQuietly(buffer);
				}

				if (!saveResult) {
					return saveResult;
				}

				// Rewrites the template's config.json with the new id and name; a missing or
				// unreadable config fails the save.
				ThemeData td = ThemeModel.parseTheme(toPath + themeId
						+ "/config.json");
				if (td != null) {
					td.id = themeId;
					td.name = themeName;
					td.writeJson(toPath + themeId
							+ "/config.json");

					// Inserts the new entry at position 0 of the list model, then rewrites the
					// made-theme list from a fresh listing of the made-theme folder.
					ThemeListData MTld = new ThemeListData();
					MTld.type = 4;
					MTld.tid = themeId;
					MTld.tname = themeName;

					DataModel.getInstance().tlm.AddData(MTld, 0);
					DataModel.getInstance().tlm
							.writeMakeThemeJson(UrlUtils.getLocalList(
									DataModel.getInstance().sdFilePath
											+ mConfig.PATH_MAKE_THEME, "make",
									0));

					DataModel.getInstance().addOptModel(this, MTld);
					DataModel.getInstance().addOpModel(this, MTld);

					// The icon is made last, and its outcome doesn't change saveResult.
					saveThemeIcon(MTld);
				} else {
					saveResult = false;
				}
			}
		} else {
			// dealIconView is only set when onCreate loaded a photo.
			saveResult = false;
		}
		return saveResult;
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and can touch
	 * the UI.
	 */
	private Handler thandler = new Handler() {
		public void handleMessage(Message msg) {
			// The finally block clears the running flag and shows the toast even if dismissing the
			// dialog throws.
			try {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (msg.what == 0) {
					saveMakeThemeRunning = false;
					Toast.makeText(AlbumActivity.this, "主题保存失败", Toast.LENGTH_LONG).show();
				} else if (msg.what == 1) {
					saveMakeThemeRunning = false;
					Toast.makeText(AlbumActivity.this, "主题保存成功", Toast.LENGTH_LONG).show();
					// Selects index 0, the position at which saveMakeThemeFunc inserted the new
					// entry, before opening the preview.
					DataModel.getInstance().setIndexAndAdapter(0, null);
					Intent intent = new Intent(AlbumActivity.this,
							previewAndEditActivity.class);
					startActivity(intent);
				}
			}
		}
	};

	private void saveThemeIcon(ThemeListData tld) {
		ThemeTools.makeThemeIcon(tld, AlbumActivity.this);
	}

	/*
	 * 获得相册图片数据。
	 */
	public Bitmap getAlbumImage(String fileStr) {
		// Loads the image sized against the current display metrics; callers treat a null result
		// as failure.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		return LoadImageFile.loadimage_EX(fileStr, metric);
	}

	/**
	 * Returns the file path stored in the DATA column of the first row, or null without a cursor,
	 * that column or a row. managedQuery ties the cursor's lifecycle to the activity.
	 */
	public String getRealPathFromURI(Activity act, Uri contentUri) {
		String photoUrl = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = act.managedQuery(contentUri, proj, null, null, null);
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			// Requires both the DATA column and at least one row; otherwise null is returned.
			if (column_index >= 0 && cursor.moveToFirst())
				photoUrl = cursor.getString(column_index);
		}
		return photoUrl;
	}

}
