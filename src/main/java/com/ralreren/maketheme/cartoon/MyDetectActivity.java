/*
 * Takes the photo MyApplication holds and looks for one face with Android's FaceDetector. If it
 * finds one, it crops a box around the face, writes it as head.jpg under DataModel's sdFilePath,
 * and opens AlbumActivity with that path under "photoUrl". With no face, it shows a toast and
 * sends the user back to the source MyApplication records: CT_CameraActivity for the camera, or
 * the system image picker for the gallery. A picked image is loaded at the screen size kept in
 * MyApplication, stored back there and run through detect() again, so the picker reopens until a
 * face is found or the pick is cancelled.
 */
package com.ralreren.maketheme.cartoon;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ralreren.hunter.model.DataModel;
import com.ralreren.hunter.utils.LoadImageFile;
import com.ralreren.hunter.utils.Utils;
import com.ralreren.hunter.view.InfoDialog;
import com.ralreren.maketheme.bighead.AlbumActivity;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Finds the face in MyApplication's photo, crops the head and opens AlbumActivity with it; with no
 * face, says so and goes back to the photo's source (camera or gallery).
 */
public class MyDetectActivity extends Activity {
	private static final int PICK_PHOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detect();
	}

	private void detect() {
		MyApplication myapp = (MyApplication) getApplication();
		Bitmap photo = myapp.getBitmap();
		// A missing photo counts as no face, so it takes the same fallback path.
		String head = photo == null ? null : saveHead(photo);
		if (head != null) {
			Intent intent = new Intent(this, AlbumActivity.class);
			intent.putExtra("photoUrl", head);
			startActivity(intent);
			finish();
			return;
		}
		InfoDialog.showToast(getApplicationContext(), "没有找到人脸，请换一张正面的照片");
		if (myapp.getcamere()) {
			startActivity(new Intent(this, CT_CameraActivity.class));
			finish();
		} else {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, PICK_PHOTO);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, absent data, a row without a file path or an image that fails to load
		// all end in finish().
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
			String path = null;
			Cursor cursor = managedQuery(data.getData(), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			int column = cursor != null ? cursor.getColumnIndex(MediaStore.Images.Media.DATA) : -1;
			if (column >= 0 && cursor.moveToFirst()) {
				path = cursor.getString(column);
			}
			MyApplication myapp = (MyApplication) getApplication();
			Bitmap bitmap = LoadImageFile.loadimage_EX(path, myapp.getDspMetrics());
			if (bitmap != null) {
				myapp.setBitmap(bitmap);
				detect();
				return;
			}
		}
		finish();
	}

	/** Crops the head around the first face found and saves it; null when there is no face. */
	private String saveHead(Bitmap photo) {
		// FaceDetector needs an even width and an RGB_565 bitmap, so an odd last column is dropped
		// (641 becomes 640) and the photo is redrawn into that format.
		int width = photo.getWidth() & ~1;
		int height = photo.getHeight();
		Bitmap rgb = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		new Canvas(rgb).drawBitmap(photo, 0, 0, null);
		FaceDetector.Face[] faces = new FaceDetector.Face[1];
		if (new FaceDetector(width, height, 1).findFaces(rgb, faces) < 1 || faces[0] == null) {
			return null;
		}
		PointF mid = new PointF();
		faces[0].getMidPoint(mid);
		float eyes = faces[0].eyesDistance();
		// The box spans 1.5 eye distances to each side, 2 above and 2.2 below the midpoint,
		// clamped to the image. A midpoint of (200,300) with eyes 40 apart gives left 140, top
		// 220, right 260 and bottom 388, a 120x168 crop taken from the original photo.
		int left = (int) Math.max(0, mid.x - eyes * 1.5f);
		int top = (int) Math.max(0, mid.y - eyes * 2f);
		int right = (int) Math.min(width, mid.x + eyes * 1.5f);
		int bottom = (int) Math.min(height, mid.y + eyes * 2.2f);
		if (right <= left || bottom <= top) {
			return null;
		}
		Bitmap head = Bitmap.createBitmap(photo, left, top, right - left, bottom - top);
		String path = DataModel.getInstance().sdFilePath + "head.jpg";
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			head.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return path;
		} catch (IOException e) {
			return null;
		} finally {
			Utils.closeQuietly(out);
		}
	}
}
