/*
 * Holds app-wide state in static fields that screens and helpers read and write directly: vault
 * location, key, current load mode, selection arrays and the decrypted temp file. The selection
 * helpers turn parallel path and flag arrays into file lists, and the clear methods empty the
 * decryption folder and the cache. Values live only as long as the process.
 */
package com.quanovo.secura.magicvault_lite.broadcast;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.quanovo.secura.magicvault_lite.tools.MyFiles;

import java.io.File;
import java.util.ArrayList;

public class InternalDataBroadcaster {

	/**
	 * This is parallel to thumbnailsselection: the flag at index i says whether the image at
	 * arrPath[i] is selected.
	 */
	public static String[] arrPath;
	public static boolean[] thumbnailsselection;
	/**
	 * This is parallel to Vid_Path in the same way, for videos.
	 */
	public static boolean[] Vids_selection;
	public static String[] Vid_Path;
	public static boolean MasterKeyMode = false;
	public static String initVector="RandomInitVector";
	public static boolean CloserBool = false;

	public static boolean oneTimeCloserBool = false;

	public static boolean VaultCreation = false;

	public static boolean EncryptionFlag=true;
	public static boolean LockFlag = false;
	public static String GatePass, VaultName,PasswordIntent, Images = "Images";
	public static File VaultBase,TempFile;
	int count;

	public static String ItemPosition = "Position";

	public static File imageLocation;

	private static boolean statePasschange;

	/**
	 * The vault lives under external storage as SecuraMagicVault/.name, so vault "home" gives
	 * SecuraMagicVault/.home, a dot folder that listings skipping dot files hide.
	 */
	public static void setVaultBase(String vaultName){
		VaultBase = new File(Environment.getExternalStorageDirectory(),"SecuraMagicVault/." + vaultName);
	}
	public static void setStatePasschange(boolean state) {
		statePasschange = state;
	}


	public static boolean isStatePasschange() {
		return statePasschange;
	}

	/**
	 * This only records the path; no file is created on disk here.
	 */
	public static void CreatTempFile(File file) {
		TempFile=file;
	}
	public static File getTempFile() {
		return TempFile;
	}

	public static String getinitVector() {
		return initVector;
	}

	public static void setinitVector(String initVector) {
		InternalDataBroadcaster.initVector = initVector;
	}

	public static boolean isLockFlag() {
		return LockFlag;
	}

	public static void setLockFlag(boolean lockFlag) {
		LockFlag = lockFlag;
	}

	public static String getItemPosition() {
		return ItemPosition;
	}

	public static void setItemPosition(String itemPosition) {
		ItemPosition = itemPosition;
	}

	public static File getImageLocation() {
		return imageLocation;
	}

	public static void setImageLocation(File imageLocation) {
		InternalDataBroadcaster.imageLocation = imageLocation;
	}

	public static String getVaultName() {
		return VaultName;
	}

	public static void setVaultName(String vaultName) {
		VaultName = vaultName;
	}

	public static String getPasswordIntent() {
		return PasswordIntent;
	}

	/**
	 * A 10-character password gets the first 6 padding characters in front, making 16, and that
	 * result is both stored in PasswordIntent and returned.
	 */
	public static String setPasswordIntent(String password) {
		// Pads passwords shorter than 16 characters up to 16 characters
		if (password.length() < 16) {
			String padding="MyDiffic90123456";
			PasswordIntent =padding.substring(0,16-password.length())
					+ password;
			password=PasswordIntent;
		}
		return password;
	}

	public static boolean isEncryptionFlag() {
		return EncryptionFlag;
	}
	public static void setEncryptionFlag(boolean encryptionFlag) {
		EncryptionFlag = encryptionFlag;
	}
	/**
	 * The grid, viewer and crypto thread share this mode: 3 picks images to hide, 1 views hidden
	 * images, and hiding switches 3 to 1 and any other mode to 2.
	 */
	public static int LoadType;
	public static ArrayList<MyFiles> files;

	public static ArrayList<MyFiles> getFiles() {
		return files;
	}

	public static void setFiles(ArrayList<MyFiles> files) {
		InternalDataBroadcaster.files = files;
	}

	public static boolean checkBoxVisiblityFlag;

	public static boolean isCheckBoxVisiblityFlag() {
		return checkBoxVisiblityFlag;
	}

	public static void setCheckBoxVisiblityFlag(boolean checkBoxVisiblityFlag) {
		InternalDataBroadcaster.checkBoxVisiblityFlag = checkBoxVisiblityFlag;
	}

	public static int getLoadType() {
		return LoadType;
	}

	public static void setLoadType(int loadType) {
		LoadType = loadType;
	}


	/**
	 * Needs thumbnailsselection set and arrPath at least as long; returns the selected paths in
	 * array order, possibly empty, after toasting the count or a prompt.
	 */
	public static ArrayList<File> getSilectedImages(Context context) {
		ArrayList<File> SilectedFiles =new ArrayList<File>();
		for (int i = 0; i < thumbnailsselection.length; i++) {
			if (thumbnailsselection[i] == true) {
				SilectedFiles.add(new File(arrPath[i]));

			}
		}
		if (SilectedFiles.size() == 0) {
			Toast.makeText(context,
					"Please select at least one image", Toast.LENGTH_LONG).show();

		} else {
			Toast.makeText(context,
					"You've selected Total " + SilectedFiles.size() + " image(s).",
					Toast.LENGTH_LONG).show();
			Log.d("SelectedImages", "" + SilectedFiles.size());
		}
		return SilectedFiles;
	}
	/**
	 * Works like getSilectedImages, but over Vids_selection and Vid_Path.
	 */
	public static ArrayList<File> getSilectedVideos(Context context) {
		ArrayList<File> SilectedFiles =new ArrayList<File>();
		for (int i = 0; i < Vids_selection.length; i++) {
			if (Vids_selection[i] == true) {
				SilectedFiles.add(new File(Vid_Path[i]));

			}
		}
		if (SilectedFiles.size() == 0) {
			Toast.makeText(context,
					"Please select at least one Video", Toast.LENGTH_LONG).show();

		} else {
			Toast.makeText(context,
					"You've selected Total " + SilectedFiles.size() + " Video(s).",
					Toast.LENGTH_LONG).show();
			Log.d("SelectedImages", "" + SilectedFiles.size());
		}
		return SilectedFiles;
	}
	public static void ClearTemp(){
		// the folder that ChooserOpener decrypts a video into
		File temp = TempFile == null ? null : TempFile.getParentFile();
		if (temp != null && temp.exists()) {
			File[] f = temp.listFiles();
			for (int i = 0; i < f.length; i++) {
				f[i].delete();
			}
		}
	}
	/**
	 * Only direct children are removed, and a child directory goes only if already empty, since
	 * File.delete fails on a non-empty directory.
	 */
	public static void ClearTempdir(File file){

		if (file.exists()) {
			File[] f = file.listFiles();
			for (int i = 0; i < f.length; i++) {
				f[i].delete();
			}
		}
	}
	public static void ClearCache(Context mContext){
		File temp = new File(mContext.getCacheDir(), ".SCvault");
		// Emptying .SCvault first lets the next call delete that now-empty folder from the cache
		// root.
		ClearTempdir(temp);
		ClearTempdir(mContext.getCacheDir());
	}


}
