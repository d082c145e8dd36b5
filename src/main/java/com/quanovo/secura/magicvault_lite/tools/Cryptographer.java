package com.quanovo.secura.magicvault_lite.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import com.quanovo.secura.magicvault_lite.broadcast.InternalDataBroadcaster;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES over the vault's files: the 16-character vault key (InternalDataBroadcaster.setPasswordIntent)
 * with InternalDataBroadcaster.initVector as the IV. Each call returns 1 once the file is written,
 * 0 when it is not.
 */
public class Cryptographer {

	public static int encrypt(Context context, File source, File target, String key) {
		int done = crypt(Cipher.ENCRYPT_MODE, source, target, key);
		// A hidden video keeps a frame of it in the vault's Thumbs folder under the same name
		if (done == 1 && target.getParentFile().getName().equals("VideoLocation")) {
			try {
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				retriever.setDataSource(context, Uri.fromFile(source));
				Bitmap frame = retriever.getFrameAtTime();
				retriever.release();
				File thumb = new File(target.getParentFile().getParentFile(), "Thumbs/" + target.getName());
				thumb.getParentFile().mkdirs();
				OutputStream os = new CipherOutputStream(new FileOutputStream(thumb), cipher(Cipher.ENCRYPT_MODE, key));
				frame.compress(Bitmap.CompressFormat.JPEG, 90, os);
				os.close();
			} catch (Exception e) {
				Log.e("Cryptographer", "No thumbnail for " + source, e);
			}
		}
		return done;
	}

	public static int decrypt(File source, File target, String key) {
		return crypt(Cipher.DECRYPT_MODE, source, target, key);
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
				new IvParameterSpec(InternalDataBroadcaster.getinitVector().getBytes("UTF-8")));
		return cipher;
	}

	private static int crypt(int mode, File source, File target, String key) {
		try {
			Cipher cipher = cipher(mode, key);
			target.getParentFile().mkdirs();
			InputStream is = new FileInputStream(source);
			OutputStream os = new CipherOutputStream(new FileOutputStream(target), cipher);
			// Not Utils.CopyStream: it hides a failed copy, and a vault copy is deleted once decrypt returns 1
			try {
				byte[] bytes = new byte[8192];
				int count;
				while ((count = is.read(bytes)) != -1) {
					os.write(bytes, 0, count);
				}
			} finally {
				is.close();
				os.close();
			}
			return 1;
		} catch (Exception e) {
			Log.e("Cryptographer", "Failed on " + source, e);
			return 0;
		}
	}
}
