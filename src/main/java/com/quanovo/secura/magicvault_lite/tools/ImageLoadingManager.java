/*
 * Loads media file paths from MediaStore through the LoaderManager callbacks and publishes them as
 * static arrays on InternalDataBroadcaster. onCreateLoader picks the image or video query by
 * loader id, and onLoadFinished uses the finished loader's id to fill either the image or the
 * video path array together with a selection array of the same length.
 */
package com.quanovo.secura.magicvault_lite.tools;

import android.annotation.TargetApi;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.quanovo.secura.magicvault_lite.broadcast.InternalDataBroadcaster;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ImageLoadingManager implements LoaderManager.LoaderCallbacks<Cursor>{

    int LOADER_ID=1;

    short currentLoader;

    Context mContext;


    /**
     * These are the loader ids: the caller must start the loader with 1 for images or 2 for
     * videos, and any other id makes onCreateLoader return null.
     */
    final short ImageLoad=1 , videoLoad=2;

    public ImageLoadingManager(Context context)
    {
        mContext=context;
    }
    public void init()
    {
    }
   
    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        // Records the requested id, although the shown callbacks read the id back from the loader
        // instead.
        currentLoader=(short) loaderId;
        Log.e("LoderManager ","OnCreate Loded");
        CursorLoader cursorLoader= null;
        if(loaderId == ImageLoad) {
            String[] Projection = {
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.Media._ID,
            };
            // Rows are sorted by DATE_TAKEN in the default ascending order, so index 0 is the
            // earliest dated item.
            cursorLoader = new CursorLoader(mContext,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Projection, null, null,
                    MediaStore.Images.ImageColumns.DATE_TAKEN);
        }
        else if(loaderId==videoLoad)
        {
            String[] projection={
                    MediaStore.Video.Media.DATA ,           MediaStore.Video.Media._ID
            };
            cursorLoader= new CursorLoader(
                    mContext,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    MediaStore.Video.VideoColumns.DATE_TAKEN
            );
        }


        return cursorLoader;
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Checks which loader finished and publishes the paths to the broadcaster; an empty
        // result gives empty arrays, so the pickers show an empty grid

        Log.e("LoderManager ","OnLoadFinished Loded");

        if(data!=null && loader.getId()==ImageLoad) {

            int dataColumnIndex = data.getColumnIndex(MediaStore.Images.Media.DATA);
            int count = data.getCount();

            // Fresh arrays replace the previous ones, so readers must fetch them again after each
            // load. The boolean array starts all false, meaning nothing is selected, and index i
            // of both arrays refers to the same item.
            InternalDataBroadcaster.arrPath = new String[count];
            InternalDataBroadcaster.thumbnailsselection = new boolean[count];
            Log.e("Image Cursor Size ", count + "");

            for (int i = 0; i < count; i++) {

                // Moving to each absolute position keeps arrPath aligned with cursor order,
                // wherever the cursor was left.
                data.moveToPosition(i);
                InternalDataBroadcaster.arrPath[i] = data.getString(dataColumnIndex);
            }

        }
        else  if(data!=null && loader.getId()==this.videoLoad){
            int dataColumnIndex = data.getColumnIndex(MediaStore.Video.Media.DATA);
            int count = data.getCount();
            // Videos use the same scheme, with paths and selection flags sharing indices.
            InternalDataBroadcaster.Vid_Path= new String[count];
            InternalDataBroadcaster.Vids_selection= new boolean[count];

            Log.e("Image Cursor Size ", count + "");

            for (int i = 0; i < count; i++) {

                data.moveToPosition(i);
                InternalDataBroadcaster.Vid_Path[i] = data.getString(dataColumnIndex);

            }
        }


    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }



}
