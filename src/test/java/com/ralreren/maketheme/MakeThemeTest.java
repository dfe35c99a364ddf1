/*
 * Exercises theme making end to end under native graphics: photos are real PNG files written into
 * the sandbox, the gallery is PhotoProvider, and face detection is FaceDetectorShadow. Tests
 * follow the activity chain by taking each started intent with next and building its target, and
 * they feed picker and camera results back with receiveResult. The big-head path ends with a saved
 * theme checked on disk and made current. The cartoon path checks the face crop and where each
 * activity goes back on failure. setUp empties the theme list and clears the detected face so no
 * earlier test carries over.
 */
package com.ralreren.maketheme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.ralreren.hunter.android.R;
import com.ralreren.hunter.data.ThemeData;
import com.ralreren.hunter.model.DataModel;
import com.ralreren.hunter.model.ThemeListModel;
import com.ralreren.hunter.model.ThemeModel;
import com.ralreren.hunter.utils.FileUtils;
import com.ralreren.hunter.utils.mConfig;
import com.ralreren.maketheme.bighead.AlbumActivity;
import com.ralreren.maketheme.bighead.CarmerActivity;
import com.ralreren.maketheme.bighead.MTView;
import com.ralreren.maketheme.cartoon.CT_CameraActivity;
import com.ralreren.maketheme.cartoon.MyApplication;
import com.ralreren.maketheme.cartoon.MyDetectActivity;
import com.ralreren.testing.Backend;
import com.ralreren.testing.FaceDetectorShadow;
import com.ralreren.testing.PhotoProvider;
import com.ralreren.testing.Sandbox;
import com.ralreren.testing.Themes;
import com.ralreren.theme.previewAndEdit.previewAndEditActivity;
import com.ralreren.ui.activity.MakeThemeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FaceDetectorShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeThemeTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private DataModel dm;

	@Before
	public void setUp() {
		Sandbox.reset();
		dm = DataModel.getInstance();
		dm.setTlm(new ThemeListModel());
		FaceDetectorShadow.face = null;
	}

	/**
	 * Writes a 200 by 300 solid-color PNG at sdFilePath plus name, creating parent folders, and
	 * returns that path.
	 */
	private String photo(String name, int color) throws Exception {
		Bitmap bmp = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		String path = dm.sdFilePath + name;
		new File(path).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return path;
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Samples the frame image at its top center, two pixels down, so frames can be told apart by
	 * color.
	 */
	private static int frameColor(AlbumActivity album) {
		Bitmap frame = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) album
				.findViewById(R.id.dealIconView)).getDrawable()).getBitmap();
		return frame.getPixel(frame.getWidth() / 2, 2);
	}

	@Test
	public void bigHeadFromTheGalleryBecomesTheCurrentTheme() throws Exception {
		MakeThemeActivity make = Robolectric.buildActivity(MakeThemeActivity.class).setup().get();
		make.findViewById(R.id.bigHeadBut).performClick();
		make.findViewById(R.id.imgbtn_photos).performClick();
		Intent pick = next(make);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The gallery answers with a content URI whose path is the photo's file path; the activity
		// resolves it and passes that file path on to AlbumActivity.
		Uri uri = PhotoProvider.install(photo("a.png", Color.RED));
		shadowOf(make).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		Intent toAlbum = next(make);
		assertEquals(dm.sdFilePath + "a.png", toAlbum.getStringExtra("photoUrl"));

		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, toAlbum).setup().get();
		// Frames cycle: left from the first wraps to the last, and right comes back. Twenty-one
		// more rights land on the last frame again and one more wraps to the first, so the cycle
		// holds 22 frames, indices 0 to 21.
		int first = frameColor(album);
		album.findViewById(R.id.btn_left).performClick();
		int last = frameColor(album);
		assertNotEquals(first, last);
		album.findViewById(R.id.btn_right).performClick();
		assertEquals(first, frameColor(album));
		for (int i = 0; i < 21; i++) {
			album.findViewById(R.id.btn_right).performClick();
		}
		assertEquals(last, frameColor(album));
		album.findViewById(R.id.btn_right).performClick();
		assertEquals(first, frameColor(album));

		// Confirming asks for a theme name. An empty name only shows a toast; a real one saves the
		// theme and opens the preview, which await polls for.
		album.findViewById(R.id.sureButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = (EditText) dialog.findViewById(R.id.theme_name_edit);
		name.setText("");
		dialog.findViewById(R.id.theme_name_sure).performClick();
		assertEquals("主题名不能为空，请输入主题名！", ShadowToast.getTextOfLatestToast());
		name.setText("我的大头");
		dialog.findViewById(R.id.theme_name_sure).performClick();
		Intent[] opened = new Intent[1];
		assertTrue(Backend.await(() -> (opened[0] = next(album)) != null));
		assertEquals(previewAndEditActivity.class.getName(), opened[0].getComponent().getClassName());

		// The new theme is first in the list. Its folder holds a decodable bg/bg as the only file
		// in bg, a config.json with its id and name, and an icon. It is listed when make themes
		// are read back, and it is current at index 0.
		String id = dm.tlm.getItem(0).tid;
		String dir = dm.sdFilePath + mConfig.PATH_MAKE_THEME + id;
		assertNotNull(BitmapFactory.decodeFile(dir + "/bg/bg"));
		assertEquals(1, new File(dir + "/bg").list().length);
		ThemeData td = ThemeModel.parseTheme(dir + "/config.json");
		assertEquals(id, td.id);
		assertEquals("我的大头", td.name);
		ThemeListModel made = new ThemeListModel();
		made.readMake(dm.sdFilePath + mConfig.PATH_MAKE_THEME, "make", 0);
		assertEquals(id, made.getItem(0).tid);
		assertTrue(FileUtils.fileIsExists(dir + "/icon"));
		assertEquals(id, Themes.currentId());
		assertEquals(0, dm.index);
		assertNotNull(((MTView) album.findViewById(R.id.dealPhoneSurfaceView)).CreatNewPhoto(null, new Matrix()));
	}

	@Test
	public void albumReplacesThePhotoRefusesUnmountedStorageAndClosesOnABadPhoto() throws Exception {
		Intent intent = new Intent(app, AlbumActivity.class).putExtra("photoUrl", photo("a.png", Color.RED));
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
		MTView view = (MTView) album.findViewById(R.id.dealPhoneSurfaceView);
		// Choosing again opens the picker. A file URI with no gallery entry fails with a toast,
		// while the gallery URI replaces the photo, so the view's center turns green.
		album.findViewById(R.id.againChoiceButton).performClick();
		Uri uri = PhotoProvider.install(photo("b.png", Color.GREEN));
		Intent pick = next(album);
		shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///b.png")));
		assertEquals("图片获取失败！", ShadowToast.getTextOfLatestToast());
		shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		Bitmap shown = view.CreatNewPhoto(null, new Matrix());
		assertEquals(Color.GREEN, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

		// With storage unmounted, confirming only shows a toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		album.findViewById(R.id.sureButton).performClick();
		assertEquals("SD卡不存在!无法保存相片", ShadowToast.getTextOfLatestToast());

		// A photo path with no file makes the activity finish during create.
		intent.putExtra("photoUrl", dm.sdFilePath + "none.png");
		assertTrue(Robolectric.buildActivity(AlbumActivity.class, intent).create().get().isFinishing());
	}

	@Test
	public void cameraHandsThePhotoOnOrGoesBack() throws Exception {
		CarmerActivity camera = Robolectric.buildActivity(CarmerActivity.class).setup().get();
		Intent capture = next(camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The capture intent names an output file under sdFilePath. The test writes a photo there
		// itself, and a result with no data passes that path on and closes the camera screen.
		String path = ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		photo(path.substring(dm.sdFilePath.length()), Color.RED);
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(path, next(camera).getStringExtra("photoUrl"));
		assertTrue(camera.isFinishing());

		// The cartoon camera instead stores a bitmap in the application and opens face detection.
		CT_CameraActivity cartoon = Robolectric.buildActivity(CT_CameraActivity.class).setup().get();
		shadowOf(cartoon).receiveResult(next(cartoon), Activity.RESULT_OK, null);
		assertEquals(MyDetectActivity.class.getName(), next(cartoon).getComponent().getClassName());
		assertNotNull(((MyApplication) app).getBitmap());

		// Cancelling starts nothing and closes the screen.
		CarmerActivity cancelled = Robolectric.buildActivity(CarmerActivity.class).setup().get();
		shadowOf(cancelled).receiveResult(next(cancelled), Activity.RESULT_CANCELED, null);
		assertNull(next(cancelled));
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void cartoonCropsTheFaceOrGoesBackToTheSource() throws Exception {
		MakeThemeActivity make = Robolectric.buildActivity(MakeThemeActivity.class).setup().get();
		make.findViewById(R.id.cartoonBut).performClick();
		make.findViewById(R.id.imgbtn_photos).performClick();
		Uri uri = PhotoProvider.install(photo("a.png", Color.RED));
		Intent pick = next(make);
		shadowOf(make).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos/")));
		assertNull(next(make));
		shadowOf(make).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(MyDetectActivity.class.getName(), next(make).getComponent().getClassName());
		MyApplication myapp = (MyApplication) app;
		// Picking from the gallery leaves the camera flag false, which decides where detection
		// goes back on failure.
		assertFalse(myapp.getcamere());

		// A face at 100,100 with eyes 20 apart gives a head 60 by 84, that is three and 4.2 times
		// the eye distance.
		FaceDetectorShadow.face = new PointF(100, 100);
		FaceDetectorShadow.eyes = 20;
		MyDetectActivity detect = Robolectric.buildActivity(MyDetectActivity.class).setup().get();
		Bitmap head = BitmapFactory.decodeFile(next(detect).getStringExtra("photoUrl"));
		assertEquals(60, head.getWidth());
		assertEquals(84, head.getHeight());

		// With no face, detection shows a toast and reopens the gallery picker; with the camera
		// flag set, it returns to the cartoon camera instead.
		FaceDetectorShadow.face = null;
		detect = Robolectric.buildActivity(MyDetectActivity.class).setup().get();
		assertEquals("没有找到人脸，请换一张正面的照片", ShadowToast.getTextOfLatestToast());
		assertEquals(Intent.ACTION_GET_CONTENT, next(detect).getAction());
		myapp.setcamere(true);
		detect = Robolectric.buildActivity(MyDetectActivity.class).setup().get();
		assertEquals(CT_CameraActivity.class.getName(), next(detect).getComponent().getClassName());
	}

	@Test
	public void backAsksAndYesLeaves() {
		MakeThemeActivity make = Robolectric.buildActivity(MakeThemeActivity.class).setup().get();
		// Back only shows a confirm dialog; the positive button, once the looper runs, finishes
		// the activity.
		make.onBackPressed();
		assertFalse(make.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(make.isFinishing());
	}
}
