/*
 * Lets the user pick device pictures or videos to add to the vault, sharing LoadType, file lists
 * and the password with GalaryActivity through InternalDataBroadcaster. For types 3 and 4,
 * onCreate binds a checkbox grid (CustomGrid2 over arrPath or Vid_Path); otherwise it binds a
 * plain CustomGrid over the vault files. The add button toggles type 1 between those two grids
 * and, for other types, hands the selected files to a CryptoGrapherThread. Back maps a selection
 * type to its browse type, and pausing with the screen off applies the same password lock as the
 * gallery.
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
import com.quanovo.secura.magicvault_lite.tools.CryptoGrapherThread;
import com.quanovo.secura.magicvault_lite.tools.CustomGrid;
import com.quanovo.secura.magicvault_lite.tools.CustomGrid2;
import com.quanovo.secura.magicvault_lite.tools.FileLister;
import com.quanovo.secura.magicvault_lite.tools.imageloader.ImageLoader;

import java.io.File;

public class ImporterActivity extends Activity {
    GridView grid;
    File imageLocation;
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Separate from GalaryActivity's field of the same name; the add button copies this value
     * there.
     */
    public static boolean checkBoxVisiblityFlag;
    String ExternalStorageDirectoryPath;
    public static String PasswordIntent;
    public static String VaultName;
    /**
     * Stays null after onCreate unless LoadType is 3 or 4.
     */
    CustomGrid2 adapter1;
    String[] DesTypes;

    boolean EncryptionFlag = true;
    boolean LockFlag = false;
    public static String ItemPosition = "Position";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_galary);
        PasswordIntent = InternalDataBroadcaster.getPasswordIntent();
        VaultName = InternalDataBroadcaster.getVaultName();

        // Device files are shown here, so the loader's encryption mode is off; GalaryActivity
        // turns it on in its own onCreate.
        ImageLoader.setEncryptionMode(false);
        ImageLoader.setOnFullscreenMode(false);
        Toast.makeText(this, "LoadType : " + InternalDataBroadcaster.LoadType, Toast.LENGTH_LONG).show();

        // Locating the external storage root
        ExternalStorageDirectoryPath = Environment
                .getExternalStorageDirectory().getAbsolutePath();
        // To Locate Import Image Vault
        imageLocation = new File(InternalDataBroadcaster.VaultBase, "ImageLocation");
        // Types 3 and 4 show checkboxes. This flag also picks which adapter is bound below.
        if (InternalDataBroadcaster.LoadType == 3 || InternalDataBroadcaster.LoadType == 4) {
            checkBoxVisiblityFlag = true;
        } else {
            checkBoxVisiblityFlag = false;
        }
        // A type outside 1 to 4 leaves DesTypes null.
        if (InternalDataBroadcaster.LoadType == 1 || InternalDataBroadcaster.LoadType == 3) {
            DesTypes = new String[]{"jpg"};
        }
        if (InternalDataBroadcaster.LoadType == 2 || InternalDataBroadcaster.LoadType == 4) {
            DesTypes = new String[]{"3gp"};
        }
        if (InternalDataBroadcaster.LoadType != 3 && InternalDataBroadcaster.LoadType != 4) {
            // Browse types rescan ImageLocation, the folder used for every type here, so a type 2
            // scan looks for 3gp files there. Selection types keep the shared list.
            InternalDataBroadcaster.files = FileLister.listDesiredFiles(imageLocation.getPath(), DesTypes);
        }
        // Loading IMages in Vault
        CustomGrid adapter = new CustomGrid(ImporterActivity.this, InternalDataBroadcaster.files, InternalDataBroadcaster.LoadType);

        // The checkbox grid shows device image paths for type 3 and device video paths for type 4.
        if (InternalDataBroadcaster.LoadType == 3) {
            adapter1 = new CustomGrid2(ImporterActivity.this, InternalDataBroadcaster.arrPath, InternalDataBroadcaster.LoadType);
        } else if (InternalDataBroadcaster.LoadType == 4) {
            adapter1 = new CustomGrid2(ImporterActivity.this, InternalDataBroadcaster.Vid_Path, InternalDataBroadcaster.LoadType);
        }

        grid = findViewById(R.id.grid);

        // The flag is true for exactly types 3 and 4, the same two types that create adapter1, so
        // the null adapter is never the one bound.
        if (checkBoxVisiblityFlag) {
            grid.setAdapter(adapter1);
        } else {
            grid.setAdapter(adapter);
        }

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // A video plays from its picture; the viewer pages through pictures only
                if (InternalDataBroadcaster.LoadType == 2 || InternalDataBroadcaster.LoadType == 4) {
                    return;
                }

                Intent i = new Intent(ImporterActivity.this, ImageViewerActivity.class);
                ImageViewerActivity.setLoadType(InternalDataBroadcaster.LoadType);
                // Uses GalaryActivity's key, which holds the same text as this class's
                // ItemPosition.
                i.putExtra(GalaryActivity.ItemPosition, position);
                startActivity(i);
            }
        });

    }


    public void onAddButtonPressed(View view) {
        Log.e("Add Button Pressed", "Shuld work..");

        // Type 1 toggles between browsing and selecting, each with its own grid. Every other type
        // hands the current selection to CryptoGrapherThread.
        if (InternalDataBroadcaster.LoadType == 1) {


            // The selection grid is showing: rescan ImageLocation with the DesTypes chosen in
            // onCreate and return to type 1.
            if (checkBoxVisiblityFlag) {
                InternalDataBroadcaster.files = FileLister.listDesiredFiles(imageLocation.getPath(), DesTypes);
                InternalDataBroadcaster.LoadType = 1;
                adapter1 = new CustomGrid(ImporterActivity.this, InternalDataBroadcaster.files, InternalDataBroadcaster.LoadType);
                adapter1.resetData();
                ImageViewerActivity.setLoadType(InternalDataBroadcaster.LoadType);
                checkBoxVisiblityFlag = false;
            } else {
                // Switch to device images: type 3, with a checkbox grid over arrPath.
                InternalDataBroadcaster.files = FileLister.getImagesPath(ImporterActivity.this);
                InternalDataBroadcaster.LoadType = 3;
                adapter1 = new CustomGrid2(ImporterActivity.this, InternalDataBroadcaster.arrPath, InternalDataBroadcaster.LoadType);
                adapter1.resetData();
                ImageViewerActivity.setLoadType(InternalDataBroadcaster.LoadType);
                checkBoxVisiblityFlag = true;
            }
            Toast.makeText(this, "On Faulty Position importer", Toast.LENGTH_SHORT).show();

            GalaryActivity.checkBoxVisiblityFlag = checkBoxVisiblityFlag; // the flag the grid's cells read
            // A new adapter object was just created, so the grid must be rebound to it before it
            // is notified.
            grid.setAdapter(adapter1);
            adapter1.notifyDataSetChanged();

        } else {
            // Type 3 passes the selected images to init. Every other type, meaning 4 and also 2,
            // which reaches this branch too, passes the selected videos. StartWork is then called.
            CryptoGrapherThread CT = new CryptoGrapherThread(this);
            if(InternalDataBroadcaster.LoadType==3) {
                CT.init(InternalDataBroadcaster.getSilectedImages(this));
            }else{
                CT.init(InternalDataBroadcaster.getSilectedVideos(this));
            }
            CT.StartWork();
        }

    }

    @Override
    public void onBackPressed() {
        // Selection types drop back to their browse type before the activity closes, so the
        // gallery's click handler and add button see 1 or 2 again. Type 3 becomes 1, which the
        // second check leaves alone.
        if (InternalDataBroadcaster.LoadType == 3) {
            InternalDataBroadcaster.LoadType = 1;
        }
        if (InternalDataBroadcaster.LoadType == 4) {
            InternalDataBroadcaster.LoadType = 2;
        }
        super.onBackPressed();
    }

    /**
     * Same popup and actions as the gallery's option menu.
     */
    public void optionClicked(View view) {

        PopupMenu popup = new PopupMenu(ImporterActivity.this, view);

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

                        Toast.makeText(ImporterActivity.this, "This wiill start Password Changing Operation ", Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(ImporterActivity.this, PasswordActivity.class);
                        InternalDataBroadcaster.setStatePasschange(true);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        popup.show(); // showing popup menu
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start. The fullscreen reset undoes ImageViewerActivity's setting when the
        // user returns from it.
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

        // Screen-off lock as in the gallery, but no cache directory is cleared on pause here.
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {

            if (!powerManager.isInteractive()) {
                popUpForPass();
            }
        } else {
            if (!powerManager.isScreenOn()) {

                popUpForPass();
            }
        }

    }

    /**
     * If PasswordActivity is already in the task, CLEAR_TOP closes the activities above it,
     * including this one.
     */
    private void popUpForPass() {
        Intent i = new Intent(ImporterActivity.this, PasswordActivity.class);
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
        // Resets only this class's flag; LoadType and the bound adapter stay as they are until the
        // next onCreate or button press.
        checkBoxVisiblityFlag = false;
        Log.e("Activity GalaryActivity", " onRestart()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("Activity GalaryActivity", " onDestroy()");
    }

    /**
     * Sets both the VaultCreator extra and the static VaultCreation flag, as the gallery does.
     */
    private void OpenVaultCreator() {
        Intent i = new Intent(ImporterActivity.this, PasswordActivity.class);
        i.putExtra(PasswordActivity.VaultCreator, true);
        InternalDataBroadcaster.VaultCreation = true;
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
