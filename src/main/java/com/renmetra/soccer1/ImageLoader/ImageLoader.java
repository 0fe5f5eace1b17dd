/*
 * Sets a bitmap downloaded from a URL into an ImageView, keeping a per-loader map of earlier
 * downloads so that a URL already fetched is not fetched again. On a miss it starts a new thread
 * that opens the URL and decodes the stream. That thread then posts to the main-looper handler,
 * which stores the bitmap and sets it only if the view's tag still equals the URL. Callers must
 * therefore tag the view with its URL before calling DisplayImage, or the image is stored but
 * never shown.
 */
package com.renmetra.soccer1.ImageLoader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

/*
 * Fetches the images of list rows off the main thread and keeps what it fetched
 */
public class ImageLoader {
	// images already fetched, by their url
	private HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	// created on the UI thread, so the bitmaps are set there
	private Handler handler;

	public ImageLoader(Activity activity)
	{
		handler = new Handler(activity.getMainLooper());
	}

	public void DisplayImage(final String url, Activity activity, final ImageView imageView)
	{
		// A hit is served at once on the calling thread with no tag check. Two calls for the same
		// URL before either download ends each start a thread, and the later put replaces the
		// earlier bitmap.
		if (cache.containsKey(url)) {
			imageView.setImageBitmap(cache.get(url));
			return;
		}
		Thread th = new Thread(new Runnable() {
			public void run()
			{
				try {
					URLConnection uc = new URL(url).openConnection();
					InputStream is = uc.getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					handler.post(new Runnable() {
						public void run()
						{
							// Every write to the map happens here on the main looper, after the
							// download has finished.
							cache.put(url, bitmap);
							// a recycled row shows another url by now
							if (url.equals(imageView.getTag()))
								imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					e.getMessage();
				}
			}
		});
		th.start();
	}
}
