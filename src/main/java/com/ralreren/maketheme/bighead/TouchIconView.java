/*
 * An ImageView whose image is placed by a Matrix that touch gestures change. One finger translates
 * the image. Two fingers scale it by the change in their spacing and rotate it by the change in
 * their angle, both around their midpoint. setBitmap and initScreenInfo both re-centre the image,
 * so either order ends centred. getBitmapMatrix hands out a copy of the current placement.
 */
package com.ralreren.maketheme.bighead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/** The frame over the photo: one finger drags it, two turn and scale it. */
public class TouchIconView extends ImageView {
	private final Matrix matrix = new Matrix();
	private int screenWidth;
	private int screenHeight;
	private float lastX, lastY, lastDistance, lastAngle;

	public TouchIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX scale type makes setImageMatrix control where the image is drawn.
		setScaleType(ScaleType.MATRIX);
	}

	public void initScreenInfo(int width, int height, int dpi) {
		screenWidth = width;
		screenHeight = height;
		center();
	}

	public void setBitmap(Bitmap bitmap) {
		setImageBitmap(bitmap);
		center();
	}

	public Matrix getBitmapMatrix() {
		// A copy is returned, so the caller cannot move the view's image by changing it.
		return new Matrix(matrix);
	}

	private void center() {
		Drawable d = getDrawable();
		matrix.reset();
		if (d != null) {
			// The image is centred across the width and placed a third of the way down the free
			// height. For example, a 400x300 image on 1080x1920 is moved by (340, 540).
			matrix.postTranslate((screenWidth - d.getIntrinsicWidth()) / 2f, (screenHeight - d.getIntrinsicHeight()) / 3f);
		}
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		// When a second finger lands, its spacing and angle from the first become the baseline for
		// the next move.
		case MotionEvent.ACTION_POINTER_DOWN:
			lastDistance = distance(event);
			lastAngle = angle(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() >= 2) {
				float midX = (event.getX(0) + event.getX(1)) / 2, midY = (event.getY(0) + event.getY(1)) / 2;
				float dist = distance(event), ang = angle(event);
				// Two fingers touching the same point give a spacing of 0, which must not be used
				// as a divisor. For example, a spacing that grows from 200 to 300 scales the image
				// by 1.5.
				if (lastDistance > 0) {
					matrix.postScale(dist / lastDistance, dist / lastDistance, midX, midY);
				}
				// atan2 gives angles from -180 to 180 degrees, so crossing that boundary yields a
				// step of about ±360. A rotation of 358 degrees lands the same as -2 degrees.
				matrix.postRotate(ang - lastAngle, midX, midY);
				lastDistance = dist;
				lastAngle = ang;
			} else {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
			}
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger still down becomes the drag reference, so a one-finger move after lifting
			// a finger does not jump.
			int rest = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(rest);
			lastY = event.getY(rest);
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	private static float distance(MotionEvent e) {
		return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
	}

	private static float angle(MotionEvent e) {
		return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
	}
}
