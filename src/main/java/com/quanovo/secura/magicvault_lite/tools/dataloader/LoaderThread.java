/*
 * Collects the file paths of all external-storage images into the shared InternalDataBroadcaster
 * arrays without blocking the caller on the copying. The MediaStore query happens when the
 * anonymous Thread is built inside startLoading. run then reads the path column row by row on the
 * new thread. Rows come in ascending date-taken order because the sort has no DESC.
 */
package com.quanovo.secura.magicvault_lite.tools.dataloader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.quanovo.secura.magicvault_lite.broadcast.InternalDataBroadcaster;

public class LoaderThread {

	Context mContext;
	
	public LoaderThread(Context context){
		mContext = context;
	}
	
	public void startLoading(){
		
		
		Thread t = new Thread(){
			
			String[] projection = { MediaStore.Images.Media._ID };		
			ContentResolver contentResolver = mContext.getContentResolver();
			// The query runs on the calling thread, when the thread object is created
			Cursor ImageCursor = contentResolver.query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{ MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA },
					null, null, MediaStore.Images.Media.DATE_TAKEN);
			
			
			@Override
			public void run(){
				
				// With a null or empty cursor, the static arrays are not reassigned and keep
				// whatever an earlier load left in them.
				if(ImageCursor!= null && ImageCursor.getCount()>0){
				int dataColumnIndex = ImageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
				int size = ImageCursor.getCount();
				
				//Initializing the InternalDataBroadcaster
				InternalDataBroadcaster.arrPath = new String[size];
				// Each selection flag shares its index with arrPath, and all flags start false.
				InternalDataBroadcaster.thumbnailsselection = new boolean[size];
				
				Log.e("Image Cursor Size ", ""+size);
				//For loop to read the selected ImageCursor
				for(int i =0;i<size;i++){
					
					// Each row is read by its absolute position, so arrPath[i] matches cursor row
					// i.
					ImageCursor.moveToPosition(i);
					InternalDataBroadcaster.arrPath[i] = ImageCursor.getString(dataColumnIndex);					
				}
				}
				// The cursor is closed outside the count check, so an empty result is released
				// too.
				if(ImageCursor!= null){
					ImageCursor.close();
				}
			}
	
		};
		t.start();
	}
	
}
