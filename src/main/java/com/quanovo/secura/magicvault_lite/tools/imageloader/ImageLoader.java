package com.quanovo.secura.magicvault_lite.tools.imageloader;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.widget.ImageView;

import com.quanovo.secura.magicvault_lite.broadcast.InternalDataBroadcaster;
import com.quanovo.secura.magicvault_lite.tools.Cryptographer;

import java.io.File;

/**
 * Shows a picture from a path in an ImageView. In encryption mode the path is a vault file, first
 * decrypted with the vault's key into the app's cache folder; otherwise a plain device file.
 * Pictures are decoded sized for a grid cell, or for the screen in full-screen mode.
 */
public class ImageLoader {

	private static boolean EncryptionMode = false;
	private static boolean FullscreenMode = false;
	Context mContext;

	public ImageLoader(Context context) {
		mContext = context;
	}

	public static void setEncryptionMode(boolean encryptionMode) {
		EncryptionMode = encryptionMode;
	}

	public static boolean isEncryptionMode() {
		return EncryptionMode;
	}

	public static void setOnFullscreenMode(boolean fullscreenMode) {
		FullscreenMode = fullscreenMode;
	}

	public void DisplayImage(String path, ImageView imageView) {
		File file = new File(path);
		if (EncryptionMode) {
			File plain = new File(mContext.getCacheDir(), file.getName());
			Cryptographer.decrypt(file, plain, InternalDataBroadcaster.PasswordIntent);
			file = plain;
		}
		Point display = Utils.getdisplayDimension(mContext);
		int required = FullscreenMode ? Math.max(display.x, display.y) : display.x / 3;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / required);
		options.inJustDecodeBounds = false;
		imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath(), options));
	}
}
