/*
 * Draws a photo scaled to fit inside the screen size given by initScreenInfo, both on screen and
 * into a new bitmap. CreatNewPhoto draws the same fitted photo onto a screen-sized canvas over
 * black and lays a frame bitmap on top with a caller-supplied matrix. initScreenInfo must run
 * before drawing, because the fit uses those sizes and not the view's own size.
 */
package com.ralreren.maketheme.bighead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** The photo, fitted to the screen; CreatNewPhoto draws it with a frame over it. */
public class MTView extends View {
	private Bitmap bitmap;
	private int screenWidth;
	private int screenHeight;

	public MTView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	public void initScreenInfo(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawPhoto(canvas);
	}

	/** The photo with the frame drawn over it at the matrix, screen-sized; null without a photo. */
	public Bitmap CreatNewPhoto(Bitmap frame, Matrix matrix) {
		// Without a photo or screen sizes there is nothing to compose, so the result is null.
		if (bitmap == null || bitmap.isRecycled() || screenWidth <= 0 || screenHeight <= 0) {
			return null;
		}
		Bitmap photo = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(photo);
		// The black fill covers the bands the fitted photo leaves empty.
		canvas.drawColor(Color.BLACK);
		drawPhoto(canvas);
		if (frame != null) {
			// The frame's matrix is applied as given on the screen-sized canvas, so it has to be
			// in those same screen coordinates.
			canvas.drawBitmap(frame, matrix, null);
		}
		return photo;
	}

	private void drawPhoto(Canvas canvas) {
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		Matrix fit = new Matrix();
		// CENTER keeps the aspect ratio, scales to the smaller ratio and centres the result. For
		// example, 2000x1500 on 1080x1920 scales by 0.54 to 1080x810 and sits 555 pixels down.
		fit.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
				new RectF(0, 0, screenWidth, screenHeight), Matrix.ScaleToFit.CENTER);
		canvas.drawBitmap(bitmap, fit, null);
	}
}
