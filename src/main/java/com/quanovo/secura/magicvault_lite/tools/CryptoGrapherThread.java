/*
 * Runs hiding and unhiding of files on a background thread behind a horizontal progress dialog,
 * then moves to the next screen. Before StartWork, init with the file list must be called, as it
 * sets both the list and the progress maximum. StartUnlocking takes its single file directly. Both
 * paths read the vault folder, key and mode from InternalDataBroadcaster.
 */
package com.quanovo.secura.magicvault_lite.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;

import com.quanovo.secura.magicvault_lite.AdActivity;
import com.quanovo.secura.magicvault_lite.GalaryActivity;
import com.quanovo.secura.magicvault_lite.ImageViewerActivity;
import com.quanovo.secura.magicvault_lite.broadcast.InternalDataBroadcaster;

import java.io.File;
import java.util.ArrayList;

public class CryptoGrapherThread {
  private static final int PROGRESS=0x1;
  ProgressDialog progress;
  int totalProgressTime=100;
  Activity mContext;
  ArrayList<File> Selecteds;
  File File_To_Unlock;
  public CryptoGrapherThread(Activity context) {
  	mContext=context;
  }
 public void init(ArrayList<File> Files) {

		// There is one progress step per file, so three files give a bar from 0 to 3.
		totalProgressTime = Files.size();
		Selecteds = Files;
	}
  public void init(File file) {
	 
  }
public void StartWork() {
	final File file;
  // Mode 3 hides images into VaultBase/ImageLocation; any other mode hides into
  // VaultBase/VideoLocation, and the file name is kept.
  if(InternalDataBroadcaster.LoadType == 3){
	  file = new File(InternalDataBroadcaster.VaultBase,"ImageLocation");
  } else {
	  file = new File(InternalDataBroadcaster.VaultBase,"VideoLocation");
  }
  progress = new ProgressDialog(mContext);
  progress.setMessage("Hiding Files...");
  progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
  progress.setMax(totalProgressTime);
  progress.setIndeterminate(false);
  progress.setProgress(0);
  progress.show();
  Thread t=new Thread() {
   @Override
	 public void run() {
	  int jumpTime=0;
	  while(jumpTime<totalProgressTime){
		  int c =Cryptographer.encrypt(mContext,Selecteds.get(jumpTime), new File(file,Selecteds.get(jumpTime).getName()), InternalDataBroadcaster.PasswordIntent);
	   // one try a file: one that can't be read (c == 0) stays on the device, not hidden
	   jumpTime++;
	   progress.setProgress(jumpTime);
	  }
	  progress.dismiss();
	  // Hiding images reloads the shared file list from the vault folder and sets mode 1; other
	  // hiding only sets mode 2. Both turn the selection checkboxes off.
	  if (InternalDataBroadcaster.LoadType == 3) {
			InternalDataBroadcaster.files = FileLister.listDesiredFiles(file.getPath());

			InternalDataBroadcaster.LoadType = 1;
			ImageViewerActivity.setLoadType(InternalDataBroadcaster.LoadType);
			GalaryActivity.checkBoxVisiblityFlag = false;
		} else {
			InternalDataBroadcaster.LoadType = 2;
			ImageViewerActivity.setLoadType(InternalDataBroadcaster.LoadType);
			GalaryActivity.checkBoxVisiblityFlag = false;
		}
		Intent i = new Intent(mContext, AdActivity.class);
		// CLEAR_TOP drops any activities above an existing AdActivity in the task.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(i);
	  }
 };
 t.start();

};
public void StartUnlocking(final File file,final boolean ShouldIDelete){
				// Unlocking handles exactly one file, so the bar goes from 0 to 1.
				totalProgressTime=1;
				String ExternalStorageDirectoryPath = Environment
						.getExternalStorageDirectory().getAbsolutePath();
					final File UnlockLocation;
			  // Mode 1 restores into DCIM/Secura on external storage; every other mode restores
			  // into Videos/Secura.
			  if(InternalDataBroadcaster.LoadType == 1){
				   UnlockLocation = new File(ExternalStorageDirectoryPath,
						  "DCIM/Secura");
			  }else {
				   UnlockLocation = new File(ExternalStorageDirectoryPath,
						  "Videos/Secura");
			  }
			  progress = new ProgressDialog(mContext);
			  progress.setMessage("Unlocking Files...");
			  progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			  progress.setMax(1);
			  progress.setIndeterminate(false);
			  progress.setProgress(0);
			  progress.show();
			Thread t=new Thread() {
				@Override
				 public void run() {
					 int jumpTime=0;
					 while(jumpTime<totalProgressTime){
						 int c =	 Cryptographer.decrypt(file, new File(UnlockLocation,file.getName()), InternalDataBroadcaster.PasswordIntent);
					  // one try: a file that can't be unhidden (c == 0) stays in the vault
					  jumpTime++;
					  // The vault copy and its thumbnail in VaultBase/Thumbs are removed only when
					  // deletion was asked and decrypt returned 1, so a backup unlock keeps both.
					  if(ShouldIDelete &&c==1){
						  file.delete();
						  new File(InternalDataBroadcaster.VaultBase, "Thumbs/" + file.getName()).delete();
					  }
					  progress.setProgress(jumpTime);
					 }
					 progress.dismiss();
					  // Only a deleting unlock returns to GalaryActivity.
					  if(ShouldIDelete) {
						  Intent i = new Intent(mContext, GalaryActivity.class);
						  i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						  mContext.startActivity(i);
					  }
					 }

			};
			t.start();

};

}
