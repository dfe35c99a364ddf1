/*
 * Replaces FaceDetector under Robolectric: construction does nothing, and findFaces reports the
 * one face the test put in the static fields, or none when face is null.
 */
package com.ralreren.testing;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/** Test data: Android's face detector is native; this one "finds" the face the test places. */
@Implements(FaceDetector.class)
public class FaceDetectorShadow {
	/** The face's midpoint and eye distance, or null for none. */
	public static PointF face;
	/**
	 * Eye distance given to the reported face; read only when face is set.
	 */
	public static float eyes;

	@RealObject
	private FaceDetector detector;

	@Implementation
	protected void __constructor__(int width, int height, int maxFaces) {
	}

	@Implementation
	protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) throws Exception {
		if (face == null) {
			return 0;
		}
		Constructor<FaceDetector.Face> c = FaceDetector.Face.class.getDeclaredConstructor(FaceDetector.class);
		c.setAccessible(true);
		faces[0] = c.newInstance(detector);
		set(faces[0], "mMidPointX", face.x);
		set(faces[0], "mMidPointY", face.y);
		set(faces[0], "mEyesDist", eyes);
		set(faces[0], "mConfidence", 0.9f);
		return 1;
	}

	private static void set(Object o, String name, float value) throws Exception {
		Field f = FaceDetector.Face.class.getDeclaredField(name);
		f.setAccessible(true);
		f.setFloat(o, value);
	}
}
