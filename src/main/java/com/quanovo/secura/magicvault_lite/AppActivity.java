/*
 * Main screen of the vault. It starts media loading through an ImageLoadingManager loader once
 * storage write access is available. Its buttons set InternalDataBroadcaster.LoadType before
 * opening GalaryActivity or AdViewActivity, and it sends password, master-key and vault-creation
 * work to PasswordActivity. From API 23 on, loading waits for the runtime permission flow in
 * requestForPermissions and onRequestPermissionsResult; on API 11 to 22 it starts at once. Static
 * fields in InternalDataBroadcaster carry state between these screens, so each launch sets its
 * flags before startActivity. Back goes to AdViewActivity in closing mode, and a pause with the
 * screen off opens PasswordActivity.
 */
package com.quanovo.secura.magicvault_lite;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.quanovo.secura.magicvault_lite.broadcast.InternalDataBroadcaster;
import com.quanovo.secura.magicvault_lite.tools.ImageLoadingManager;

public class AppActivity extends AppCompatActivity {

    /**
     * Title image; its long-press handler is attached in onCreate.
     */
    ImageView iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);
        // Runtime permissions exist from API 23. Before that, WRITE_EXTERNAL_STORAGE is granted at
        // install, so the loader starts directly. Below API 11 no loader is started, since
        // LoaderManager arrived in that version.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            requestForPermissions();
        }else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            ImageLoadingManager iml = new ImageLoadingManager(getApplicationContext());
            // Loader id 2 is used in all three places that start it; initLoader reuses an existing
            // loader with that id instead of creating a new one.
            getLoaderManager().initLoader(2, null, iml);
        }


        iv = findViewById(R.id.onapptitle);
        iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(getApplicationContext(), "FIrst Part", Toast.LENGTH_SHORT).show();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }
        });
        // When getMAsterKey returns null, a dialog offers to set the master key now or later.
        if (PasswordActivity.getMAsterKey() == null) {
            setMasterKey();
        }
    }

    private void setMasterKey() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(AppActivity.this);
        dialog.setMessage("You mast Set a master Key To\n           secure Your Data.. ");
        // Both buttons open PasswordActivity with CLEAR_TOP; OK raises MasterKeyMode first, while
        // "Set It Later" raises oneTimeCloserBool instead.
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                InternalDataBroadcaster.MasterKeyMode = true;
                Intent i = new Intent(AppActivity.this, PasswordActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }
        });
        dialog.setNegativeButton("Set It Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(AppActivity.this, PasswordActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                InternalDataBroadcaster.oneTimeCloserBool = true;
                startActivity(i);
            }
        });

        dialog.show();
    }

    /**
     * Request code that ties the requestPermissions call to its answer in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_WRITE_MEDIA = 1;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void requestForPermissions() {
        // If access is not granted, the system dialog is shown and loading waits for
        // onRequestPermissionsResult; if it is already granted, loading starts here.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_WRITE_MEDIA);

        }else {
            ImageLoadingManager iml = new ImageLoadingManager(getApplicationContext());
            getLoaderManager().initLoader(2, null, iml);
        }
    }




    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only request code 1 is handled; any other code falls through and is ignored.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_WRITE_MEDIA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImageLoadingManager iml = new ImageLoadingManager(getApplicationContext());
                    getLoaderManager().initLoader(2, null, iml);
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // asked again unless the user said not to ask again
                    requestForPermissions();
                }
                return;
            }
        }
    }



    @Override
    protected void onStart() {
        // Calls InternalDataBroadcaster.ClearTemp on every start of this screen, before
        // super.onStart.
        InternalDataBroadcaster.ClearTemp();
        super.onStart();
    }

    public void OpenImageGallery(View view) {

        Intent openGallery = new Intent(this, GalaryActivity.class);
        // LoadType is set before the launch; this button uses 1 and OpenVedioGallery uses 2 for
        // the same GalaryActivity.
        InternalDataBroadcaster.setLoadType(1);
        startActivity(openGallery);
    }

    public void optionClicked(View view) {

        PopupMenu popup = new PopupMenu(this, view);
        //Inflating the Popup using xml file
        popup.getMenuInflater().inflate(R.menu.menu_password, popup.getMenu());
        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                // Each listed item returns true, and so does any other id, so every popup click
                // counts as handled.
                switch (item.getItemId()) {
                    case R.id.Change_Password:
                        Toast.makeText(AppActivity.this, "This wiill start Password Changing Operation ", Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(AppActivity.this, PasswordActivity.class);
                        // The password-change state is set before PasswordActivity starts;
                        // CLEAR_TOP then removes the activities above an existing
                        // PasswordActivity.
                        InternalDataBroadcaster.setStatePasschange(true);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        return true;
                    case R.id.Create_new_Vault:
                        OpenVaultCreator();
                        return true;
                }

                return true;
            }
        });

        popup.show();//showing popup menu

    }

    private void OpenVaultCreator() {

        Intent i = new Intent(this, PasswordActivity.class);
        // Vault creation is signalled in two ways: by the VaultCreator intent extra and by the
        // static VaultCreation flag.
        i.putExtra(PasswordActivity.VaultCreator, true);
        InternalDataBroadcaster.VaultCreation = true;
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);// go to the new vault Password screen

    }

    public void OpenVedioGallery(View view) {

        Intent openGallery = new Intent(this, GalaryActivity.class);
        InternalDataBroadcaster.setLoadType(2);
        startActivity(openGallery);
    }

    public void addOpener(View view) {
        // LoadType 0 together with the "exit" extra puts AdViewActivity into closing mode, so its
        // button then opens PasswordActivity.
        Intent i = new Intent(this, AdViewActivity.class);
        InternalDataBroadcaster.setLoadType(0);
        i.putExtra("exit", true);
        startActivity(i);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Same screen test as AdViewActivity.isByScreenlight: isInteractive from API 20,
        // isScreenOn below it; a dark screen at pause opens PasswordActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            if (!powerManager.isInteractive()) {
                popUpForPass();
            }
        } else {
            if (!powerManager.isScreenOn()) {
                popUpForPass();
            }
        }
        Log.e("Activity GalaryActivity", " onPause()");
        // isFinishing tells a pause that ends this activity from one that only hides it; the
        // result is only logged.
        if (this.isFinishing()) {

            Log.e("Activity GalaryActivity", " This Is Finishing");
        } else {
            Log.e("Activity GalaryActivity", " This Is Not Finishing");
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled without calling super. killerAwake is cleared so AdViewActivity's
        // onRestart check does not open PasswordActivity, and LoadType 0 makes it run in closing
        // mode.
        AdViewActivity.killerAwake=false;
        InternalDataBroadcaster.setLoadType(0);
        Intent i = new Intent(this, AdViewActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    private void popUpForPass() {
        // Opens PasswordActivity with CLEAR_TOP; called from onPause when the screen is off.
        Intent i = new Intent(this, PasswordActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

    }


}
