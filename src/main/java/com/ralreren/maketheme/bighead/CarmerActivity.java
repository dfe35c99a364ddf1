/*
 * Opens the system camera to write a full-size photo into a fixed file under sdFilePath. When the
 * camera returns OK, it passes that path to onPhoto, and then it finishes in every case. onPhoto
 * by default opens AlbumActivity with the path, and subclasses override it to hand the photo on in
 * other ways.
 */
package com.ralreren.maketheme.bighead;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ralreren.hunter.model.DataModel;

import java.io.File;

/** Takes a photo through the system camera into a file, and hands it to AlbumActivity. */
public class CarmerActivity extends Activity {
	private static final int TAKE_PHOTO = 1;
	protected String photoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		photoPath = DataModel.getInstance().sdFilePath + "camera.jpg";
		// The folder must exist before the camera app can write the file named in EXTRA_OUTPUT.
		new File(photoPath).getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Because an output file is given, the photo is read from photoPath and not from the
		// returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
		startActivityForResult(intent, TAKE_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {
			onPhoto(photoPath);
		}
		// A cancelled or failed capture goes back to the previous screen without calling onPhoto.
		finish();
	}

	/** Hands the photo on. */
	protected void onPhoto(String path) {
		Intent intent = new Intent(this, AlbumActivity.class);
		intent.putExtra("photoUrl", path);
		startActivity(intent);
	}
}
