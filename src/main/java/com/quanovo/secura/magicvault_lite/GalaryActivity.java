/*
 * Shows the vault's pictures or videos in a grid and switches between browsing the vault and
 * choosing device files to add. All of this is driven by the static fields of
 * InternalDataBroadcaster. onCreate reads LoadType, the vault base and the password from that
 * shared state, picks a folder and a file type, and binds a CustomGrid2 over the folder's paths.
 * The add button either moves a browse type into its selection type and opens ImporterActivity,
 * or, in a selection type, encrypts the chosen files into the vault and toggles the mode.
 * Lifecycle callbacks clear temporary files and, when a pause happens with the screen off, send
 * the user back to PasswordActivity.
 */
package com.quanovo.secura.magicvault_lite;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.quanovo.secura.magicvault_lite.broadcast.InternalDataBroadcaster;
import com.quanovo.secura.magicvault_lite.tools.Cryptographer;
import com.quanovo.secura.magicvault_lite.tools.CustomGrid;
import com.quanovo.secura.magicvault_lite.tools.CustomGrid2;
import com.quanovo.secura.magicvault_lite.tools.FileLister;
import com.quanovo.secura.magicvault_lite.tools.imageloader.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class GalaryActivity extends Activity {
	GridView grid;
	File imageLocation;
	boolean doubleBackToExitPressedOnce = false;
	/**
	 * Public and static: ImporterActivity writes this same field from its add button, and
	 * onRestart resets it to false.
	 */
	public static boolean checkBoxVisiblityFlag;
	String ExternalStorageDirectoryPath,paths[];
	String[] DesTypes;
	public static String PasswordIntent;
	public static String VaultName;
	/**
	 * Static, so it outlives this instance; the add button calls resetData on it after each change
	 * of LoadType.
	 */
	public static CustomGrid2 adapter1;
	boolean EncryptionFlag=true;
	boolean LockFlag=false;
	/**
	 * Key of the Intent extra that carries the tapped grid index to ImageViewerActivity;
	 * ImporterActivity sends under the same key.
	 */
	public static String ItemPosition="Position";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_galary);
		// The shared loader is put in encryption mode before any grid is built. ImporterActivity's
		// onCreate sets it false, and nothing in these activities turns it back on when the user
		// returns here.
		ImageLoader.setEncryptionMode(true);
		ImageLoader.setOnFullscreenMode(false);
		PasswordIntent = InternalDataBroadcaster.getPasswordIntent();
		VaultName = InternalDataBroadcaster.getVaultName();
		Toast.makeText(this, "LoadType : " + InternalDataBroadcaster.LoadType, Toast.LENGTH_LONG).show();

		// Locating the external storage root
		ExternalStorageDirectoryPath = Environment
				.getExternalStorageDirectory().getAbsolutePath();
		//Loading Source Images Only
		if(InternalDataBroadcaster.LoadType==1){
			// Type 1 reads the full images under ImageLocation; every other type reads the Thumbs
			// folder, e.g. type 2 lists VaultBase/Thumbs.
			imageLocation = new File(InternalDataBroadcaster.VaultBase,
					"ImageLocation");
		}
		else{
			imageLocation = new File(InternalDataBroadcaster.VaultBase,
					"/Thumbs");
		}

		// A missing folder gives an empty array, so the grid shows no cells instead of iterating a
		// null listing.
		if (!imageLocation.exists()) {
			paths = new String[0];

		} else {

			File[] lists = imageLocation.listFiles();

			// Paths keep the order listFiles returns. For type 1 the viewer lists the same folder
			// and uses the tapped index directly, so both listings must agree.
			paths = new String[lists.length];

			for (int i = 0; i < lists.length; i++) {
				paths[i] = lists[i].getPath();
			}
		}

		// Types 3 and 4 are the selection types with checkboxes; types 1 and 2 browse.
		if(InternalDataBroadcaster.LoadType==3||InternalDataBroadcaster.LoadType==4){
			checkBoxVisiblityFlag=true;
		}else{
			checkBoxVisiblityFlag=false;
		}

		// Types 1 and 3 filter for jpg, 2 and 4 for 3gp; any other value leaves DesTypes null.
		if(InternalDataBroadcaster.LoadType==1||InternalDataBroadcaster.LoadType==3){
			DesTypes=new String[] {"jpg"};
		}
		if(InternalDataBroadcaster.LoadType==2||InternalDataBroadcaster.LoadType==4){
			DesTypes=new String[] {"3gp"};
		}
		// Selection types keep whatever files list is already in the shared state, for example the
		// one the add button loads from FileLister.getImagesPath. Browse types rescan the folder.
		if(InternalDataBroadcaster.LoadType!=3&&InternalDataBroadcaster.LoadType!=4){
			InternalDataBroadcaster.files = FileLister.listDesiredFiles(imageLocation.getPath(), DesTypes);
		}
		//Loading IMages in Vault 
		new CustomGrid(GalaryActivity.this, InternalDataBroadcaster.files, InternalDataBroadcaster.LoadType);
		adapter1 = new CustomGrid2(GalaryActivity.this, paths, InternalDataBroadcaster.LoadType);
		grid = findViewById(R.id.grid);

		grid.setAdapter(adapter1);
		// The tapped index goes to the viewer under ItemPosition. The static load type is set before
		// startActivity so the viewer has it when it is created.
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A video plays from its picture; the viewer pages through pictures only
				if (InternalDataBroadcaster.LoadType == 2 || InternalDataBroadcaster.LoadType == 4) {
					return;
				}
				Intent i = new Intent(GalaryActivity.this,ImageViewerActivity.class);
				ImageViewerActivity.setLoadType(InternalDataBroadcaster.LoadType);
				i.putExtra(ItemPosition, position);
				startActivity(i);
			}
		});

	}
	
		public static void refreshGrid(){
		}
	/**
	 * Browse types (1, 2) switch to their selection type and open ImporterActivity. Any other type
	 * stores the selected files in the vault and then toggles the mode.
	 */
	public void onAddButtonPressed(View view) {
		Log.e("Add Button Pressed" ,"Shuld work..");
		if(InternalDataBroadcaster.LoadType==1||InternalDataBroadcaster.LoadType==2){

			if(InternalDataBroadcaster.LoadType==3){
				InternalDataBroadcaster.LoadType=1;
				adapter1.resetData();
				ImageViewerActivity.setLoadType(InternalDataBroadcaster.LoadType);
				checkBoxVisiblityFlag=false;
			}
			else if(InternalDataBroadcaster.LoadType==1){
				InternalDataBroadcaster.files=FileLister.getImagesPath(GalaryActivity.this);
				InternalDataBroadcaster.LoadType=3;
				adapter1.resetData();
				ImageViewerActivity.setLoadType(InternalDataBroadcaster.LoadType);
				checkBoxVisiblityFlag=true;
			}




			// Type 2 passes the first check unchanged and becomes 4 here; no device list is loaded
			// for videos on this path.
			if(InternalDataBroadcaster.LoadType==4){
				InternalDataBroadcaster.LoadType=2;
				adapter1.resetData();
				checkBoxVisiblityFlag=false;
			}
			else if(InternalDataBroadcaster.LoadType==2){
				InternalDataBroadcaster.LoadType=4;
				adapter1.resetData();
				checkBoxVisiblityFlag=true;
			}
			// The importer is started only after LoadType is set, because its onCreate reads the
			// shared type to choose its grid.
			Intent StateChanger = new Intent(this,ImporterActivity.class);
			startActivity(StateChanger);
		}
		else{

			// Type 4 asks for the selected videos; every other type asks for the selected images.
			ArrayList<File> selectedFiles =InternalDataBroadcaster.LoadType==4 ? InternalDataBroadcaster.getSilectedVideos(this) : InternalDataBroadcaster.getSilectedImages(this);
			File EncFile ;
			// Each output keeps the source file name inside the vault's image or video folder (not
			// Thumbs, which the grid shows here). Two selected files with the same name therefore
			// target the same vault file.
			for(File f :selectedFiles){
				EncFile = new File(InternalDataBroadcaster.VaultBase, (InternalDataBroadcaster.LoadType==4 ? "VideoLocation/" : "ImageLocation/") + f.getName());
				// Each source file and its vault target are passed together with the password read
				// in onCreate.
				Cryptographer.encrypt(this, f, EncFile, PasswordIntent);
			}




			// Picks the opposite mode from the current one. Selection mode rescans the vault as
			// type 1 (videos: 2), otherwise it lists device images as type 3 (videos stay 4).
			if(checkBoxVisiblityFlag){
				InternalDataBroadcaster.files = FileLister.listDesiredFiles(imageLocation.getPath(), DesTypes);
				InternalDataBroadcaster.LoadType=InternalDataBroadcaster.LoadType==4 ? 2 : 1;
				adapter1.resetData();
				ImageViewerActivity.setLoadType(InternalDataBroadcaster.LoadType);
				checkBoxVisiblityFlag=false;
			}
			else{
				InternalDataBroadcaster.files=FileLister.getImagesPath(GalaryActivity.this);
				InternalDataBroadcaster.LoadType=InternalDataBroadcaster.LoadType==4 ? 4 : 3;
				adapter1.resetData();
				ImageViewerActivity.setLoadType(InternalDataBroadcaster.LoadType);
				checkBoxVisiblityFlag=true;
			}
			Toast.makeText(this, "On Faulty Position gallery", Toast.LENGTH_SHORT).show();

			// The redraw follows the change to both the shared files list and LoadType.
			adapter1.notifyDataSetChanged();

			
		}
	}

	/**
	 * Opens a popup built from menu_password at the tapped view. Returning true marks every item
	 * as consumed, whether handled or not.
	 */
	public void optionClicked(View view) {

		PopupMenu popup = new PopupMenu(GalaryActivity.this, view);

		// Inflating the Popup using xml file
		popup.getMenuInflater().inflate(R.menu.menu_password, popup.getMenu());

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.Create_new_Vault:
					OpenVaultCreator();
					break;
				case R.id.Change_Password:

						Toast.makeText(GalaryActivity.this,"This wiill start Password Changing Operation ", Toast.LENGTH_SHORT).show();
						Intent i = new Intent(GalaryActivity.this,PasswordActivity.class);
						// The pass-change state is set before PasswordActivity starts. If that
						// activity is already in the task, CLEAR_TOP closes the activities above
						// it.
						InternalDataBroadcaster.setStatePasschange(true);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					break;
				default:break;
				}
				return true;
			}
		});

		popup.show(); // showing popup menu
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only the first. ImageViewerActivity turns fullscreen mode on,
		// so start and resume turn it off again whenever this grid comes back.
		InternalDataBroadcaster.ClearTemp();
		ImageLoader.setOnFullscreenMode(false);
		Log.e("Activity GalaryActivity", " OnStart()");
	}

	@Override
	protected void onResume() {
		super.onResume();
		ImageLoader.setOnFullscreenMode(false);
		Log.e("Activity GalaryActivity", "onResume()");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The cache directory is handed over for clearing on every pause, before the screen check.
		InternalDataBroadcaster.ClearTempdir(getCacheDir());

		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);

		// isInteractive exists from API 20 (KITKAT_WATCH); older releases use isScreenOn. A pause
		// with the screen off opens PasswordActivity, so the password is asked again after the
		// device sleeps.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {

			if (!powerManager.isInteractive()) {
				popUpForPass();
			}
		} else {
			if (!powerManager.isScreenOn()) {

				popUpForPass();
			}
		}
		Log.e("Activity GalaryActivity", " onPause()");
		if(isFinishing()){
			Log.e("Activity GalaryActivity", " This Is Finishing");
		}else{
			Log.e("Activity GalaryActivity", " This Is Not Finishing");
			}

	}

	/**
	 * If PasswordActivity is already in the task, CLEAR_TOP closes the activities above it,
	 * including this grid.
	 */
	private void popUpForPass() {
		Intent i = new Intent(GalaryActivity.this, PasswordActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);

	}

	@Override
	protected void onStop() {

		super.onStop();
		Log.e("Activity GalaryActivity", " onStop()");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Only the flag is reset here; LoadType keeps its shared value.
		checkBoxVisiblityFlag = false;
		Log.e("Activity GalaryActivity", " onRestart()");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("Activity GalaryActivity", " onDestroy()");
	}

	/**
	 * Unlike the password-change path, this sets both an Intent extra and the static VaultCreation
	 * flag before starting PasswordActivity.
	 */
	private void OpenVaultCreator() {
		Intent i = new Intent(GalaryActivity.this, PasswordActivity.class);
		i.putExtra(PasswordActivity.VaultCreator, true);
		InternalDataBroadcaster.VaultCreation = true;
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
}
