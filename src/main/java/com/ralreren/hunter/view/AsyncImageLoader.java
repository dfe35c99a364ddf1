package com.ralreren.hunter.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/** Loads image files off the main thread, keeping what it loaded. */
public class AsyncImageLoader {
	public interface ImageCallback {
		void imageLoaded(Bitmap imageDrawable, String imageUrl);
	}

	private final Map<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The cached bitmap at once; else null, and the callback on the main thread once the file is
	 * decoded (with the options, or the defaults when null).
	 */
	public Bitmap loadDrawable(final String path, final BitmapFactory.Options options, final ImageCallback callback) {
		synchronized (cache) {
			SoftReference<Bitmap> ref = cache.get(path);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
				if (bitmap != null) {
					synchronized (cache) {
						cache.put(path, new SoftReference<Bitmap>(bitmap));
					}
				}
				handler.post(new Runnable() {
					public void run() {
						callback.imageLoaded(bitmap, path);
					}
				});
			}
		}.start();
		return null;
	}
}
