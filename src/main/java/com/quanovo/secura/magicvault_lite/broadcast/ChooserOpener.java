/*
 * Offers an "Open With..." dialog of every activity that can view video, and on a pick decrypts
 * the vault file and hands it to that activity. The constructor prepares everything through init,
 * so showChooser only has to create and show the dialog. The decrypted copy's location is kept in
 * InternalDataBroadcaster.TempFile, which ClearTemp later empties.
 */
package com.quanovo.secura.magicvault_lite.broadcast;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import com.quanovo.secura.magicvault_lite.tools.Cryptographer;

import java.io.File;
import java.util.List;

public class ChooserOpener extends Activity {
	Context mContext;
	AlertDialog.Builder builder;
	String paths;
	public ChooserOpener(Context mContext,String path) {
		this.mContext =mContext;
		this.paths=path;
		init();
	}
	private void init() {
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_VIEW);
			sharingIntent.setType("video/*");
		
		// The same ResolveInfo list backs the adapter, so the clicked row index maps straight back
		// to its activity below.
		List<ResolveInfo> activityList = mContext.getPackageManager().queryIntentActivities(sharingIntent, 0);
		final ShareIntentListAdapter objShareIntentListAdapter = new ShareIntentListAdapter(mContext,activityList.toArray());
		
		builder=new AlertDialog.Builder(mContext);
		builder.setTitle("Open With...");
		builder.setAdapter(objShareIntentListAdapter, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int item) {
				File inFile = new File(paths);
				// decrypted into the app's own cache, which only the chosen player is let read
				InternalDataBroadcaster.CreatTempFile(new File(mContext.getCacheDir(), ".SCvault/"+inFile.getName()));
				Cryptographer.decrypt(inFile,InternalDataBroadcaster.getTempFile(),InternalDataBroadcaster.PasswordIntent);
				ResolveInfo info = (ResolveInfo) objShareIntentListAdapter.getItem(item);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// This targets the chosen activity directly, so the system does not ask again.
				intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
				// The authority is the package name plus .fileprovider, which has to match this
				// app's declared FileProvider.
				intent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", InternalDataBroadcaster.getTempFile()), "video/*");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				mContext.startActivity(intent);
			}
		});
	}
	public void showChooser(){
		AlertDialog alert = builder.create();
		alert.show();
	}
}
