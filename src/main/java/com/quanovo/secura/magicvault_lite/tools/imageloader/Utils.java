/*
 * Stream copying and screen-size helpers. getDisplaySizeFactor builds on getdisplayDimension to
 * compare the device's pixel size with a 720x1280 reference.
 */
package com.quanovo.secura.magicvault_lite.tools.imageloader;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

	/**
	 * Copies in 1024-byte chunks until read returns -1. Any exception ends the copy silently, and
	 * neither stream is closed here.
	 */
	public static void CopyStream(InputStream is, OutputStream os) {
		try {
			final int buffersize = 1024;
			int count = 0;

			byte[] bytes = new byte[buffersize];

			while ((count = is.read(bytes, 0, buffersize)) != -1) {

				os.write(bytes, 0, count);
			}

		} catch (Exception e) {
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static Point getdisplayDimension(Context mContext) {
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();

		// API 13 and later use getSize. Older devices fall back to getWidth and getHeight, which
		// report the same pixel size.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(size);
		} else {
			size = new Point(display.getWidth(), display.getHeight());
			
		}
		Log.e("Display Size", "Height "+size.y+" Widtth "+size.x);
		return size;
	}

	/**
	 * Returns the reference diagonal divided by the screen diagonal, both in pixels. For example,
	 * 720x1280 has a diagonal of about 1468.6 and a 1080x1920 screen about 2202.9, giving a factor
	 * of about 0.667. Smaller screens get factors above 1, and a 0x0 size yields Infinity.
	 */
	public static double getDisplaySizeFactor(Context mContext) {
		Point dp = getdisplayDimension(mContext);
		double widthDp = dp.x;
		double HeightDp = dp.y;
		//Display the display factor
		double origPith = Math.sqrt(Math.pow(widthDp, 2) + Math.pow(HeightDp, 2));
		double idealpith = Math.sqrt(Math.pow(720.0, 2) + Math.pow(1280.0, 2));
		
		Point test = new Point(720, 1280);
		double factor = idealpith / origPith;
		Log.e("DisplaySizeFactor ", "Height = "+HeightDp+" width = "+widthDp+" dp.x = "+test.x+" dp.y = "+test.y+" factor "+factor+" test "+1.5994502748625687);
		return factor;
	}//Endof getdisplaySizeFactor
}
