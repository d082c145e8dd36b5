/*
 * Fills the shared InternalDataBroadcaster path and selection arrays synchronously, one method for
 * external images and one for external videos. Each method queries MediaStore through the
 * Activity's managedQuery and sorts newest first. It sizes both arrays to the row count and copies
 * the DATA column into them. Each call replaces the earlier arrays, so any selections made before
 * are lost.
 */
package com.quanovo.secura.magicvault_lite.tools.imageloader;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.quanovo.secura.magicvault_lite.broadcast.InternalDataBroadcaster;

public class LowerAPILoadingManager {
	Activity mContext;
	
	public LowerAPILoadingManager(Activity context){
		mContext =context;
	}
	
	public void initImages(){
		String[] projection = { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media._ID };
		
		
		// managedQuery ties the cursor to the Activity lifecycle, which is why nothing here closes
		// it.
		@SuppressWarnings("deprecation")
		Cursor imagecursor = mContext.managedQuery(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
				null, MediaStore.Images.Media.DATE_TAKEN + " DESC");

		int count = imagecursor.getCount();

	// Both arrays are sized from the same count, so index i in thumbnailsselection and arrPath
	// refers to the same image. With zero rows, both become empty arrays.
	InternalDataBroadcaster.thumbnailsselection = new boolean[count];
	InternalDataBroadcaster.arrPath = new String[count];
		int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);

		
		Log.e("From LowerAPILoder", "Cursor Count = "+imagecursor.getCount());
		
		for (int i = 0; i < count; i++) {
			
			// Absolute positioning keeps arrPath ordered exactly like the DATE_TAKEN DESC cursor,
			// with the newest first.
			imagecursor.moveToPosition(i);			
			InternalDataBroadcaster.arrPath[i] = imagecursor.getString(dataColumnIndex);
		}//end of For loop
	}
	
	public void initVideos(){
		String[] projection = { MediaStore.Video.Media.DATA,
				MediaStore.Video.Media._ID };
		@SuppressWarnings("deprecation")
		Cursor videocursor = mContext.managedQuery(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null,
				null, MediaStore.Video.Media.DATE_TAKEN + " DESC");

		int count = videocursor.getCount();
		// This mirrors initImages but writes the separate video arrays, Vids_selection and
		// Vid_Path.
		InternalDataBroadcaster.Vids_selection = new boolean[count];
		InternalDataBroadcaster.Vid_Path = new String[count];
		int dataColumnIndex = videocursor.getColumnIndex(MediaStore.Video.Media.DATA);
		Log.e("From LowerAPILoder", "Cursor Count = "+videocursor.getCount());
		
		for (int i = 0; i < count; i++) {
			
			videocursor.moveToPosition(i);			
			InternalDataBroadcaster.Vid_Path[i] = videocursor.getString(dataColumnIndex);
		}//end of For loop
	}
}//End of Class
