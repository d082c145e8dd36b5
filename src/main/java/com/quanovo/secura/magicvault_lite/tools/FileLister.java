/*
 * Collects files as MyFiles lists from two sources: a recursive walk of a directory tree filtered
 * by filename suffix, or a MediaStore query for external images. listDesiredFiles builds a
 * FileTypesFilter and a root MyFiles, then hands both to populateFiles, which descends into each
 * accepted subdirectory and adds only the non-directory entries to one shared list.
 */
package com.quanovo.secura.magicvault_lite.tools;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileFilter;
import java.util.ArrayList;

public class FileLister {

	/**
	 * Walks depth-first and fills modelList in place rather than returning a list; the filter must
	 * accept directories for the walk to reach nested files.
	 */
	public static void populateFiles(MyFiles file, ArrayList<MyFiles> modelList, FileFilter filter) {
		
		MyFiles[] chiledFile = file.listFiles(filter);
		for (MyFiles f : chiledFile) {
			if (f.isDirectory()) {
				populateFiles(f, modelList, filter);
			} else {
				modelList.add(f);
			}
		}
	}

	public static ArrayList<MyFiles> getImagesPath(Activity activity) {
		ArrayList<MyFiles> listOfAllImages = new ArrayList<MyFiles>();
		Uri uri;
		Cursor cursor;
		int column_index_data, column_index_folder_name;

		uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		String[] projection = { MediaStore.MediaColumns.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };

		// Only the file path column is read from each row, and each path becomes a MyFiles in
		// cursor order.
		cursor = activity.getContentResolver().query(uri, projection, null,
				null, null);

		column_index_data = cursor
				.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);

		column_index_folder_name = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		while (cursor.moveToNext()) {
			String PathOfImage = cursor.getString(column_index_data);

			MyFiles myFiles = new MyFiles(PathOfImage);

			listOfAllImages.add(myFiles);

		}
		cursor.close();
		return listOfAllImages;
	}

	public static ArrayList<MyFiles> listDesiredFiles(String Directory) {
		return listDesiredFiles(Directory, new String[] {""});
	}

	public static ArrayList<MyFiles> listDesiredFiles(String Directory, String[] TypeExtensions) {
		FileFilter filter = new FileTypesFilter(TypeExtensions);
		MyFiles f = new MyFiles(Directory);
		ArrayList<MyFiles> modelList = new ArrayList<MyFiles>();
		// A missing root yields an empty list instead of a walk.
		if (f.exists()) {
			populateFiles(f, modelList, filter);
		}
		return modelList;
	}
}
