/*
 * Lock screen for the vaults: it reads the code typed on the dial pad and, in getInput, chooses a
 * mode from its own fields and the static flags in InternalDataBroadcaster, which are master key
 * setup, password change, vault creation and unlock. Vault passwords are stored in this activity's
 * private preferences, with the password itself as the key and the value made of a 5-character
 * lock name followed by the vault key. On create it starts loading images and videos, asking for
 * storage permission first where the platform needs that. Pressing Home clears temporary data and,
 * when CloserBool is set, ends the process through Close.
 */
package com.quanovo.secura.magicvault_lite;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.quanovo.secura.magicvault_lite.broadcast.Homebuttonlistener;
import com.quanovo.secura.magicvault_lite.broadcast.InternalDataBroadcaster;
import com.quanovo.secura.magicvault_lite.broadcast.listeners.OnHomePressedListener;
import com.quanovo.secura.magicvault_lite.tools.ImageLoadingManager;
import com.quanovo.secura.magicvault_lite.tools.PasswordDialPad;
import com.quanovo.secura.magicvault_lite.tools.VersionHandler;
import com.quanovo.secura.magicvault_lite.tools.imageloader.LowerAPILoadingManager;

public class PasswordActivity extends AppCompatActivity
{
    /**
     * Toggled on each call of setMasterKey(String) and addVault, so the first entry is stored and
     * the next one is checked against it. Both methods share this field.
     */
    boolean Adderbool = false;
    PasswordDialPad et;
    /**
     * Number of vaults created so far, read from "VaultCount". At most 3 can be created, and the
     * vault numbers built from it start at 1.
     */
    int Vaultcount = -1;
    SharedPreferences sharedPref;
    /**
     * Holds the first entry of a two-step confirmation: the first master key, the first vault
     * password, or the new password during a change.
     */
    String TempPass;
    Homebuttonlistener homebuttonlistener;
    boolean masterkey_mode = false;
    /**
     * Step of the password-change flow: 0 means enter old, 1 means enter new, 2 means confirm, 3
     * means enter master key.
     */
    int Adderint = 0;
    String oldpass;
    public static String VaultCreator = "CreateVault";
    /**
     * Set in onCreate, so getMAsterKey works only after some PasswordActivity has been created.
     */
    private static Context mcContext;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        mcContext = getApplicationContext();

        homebuttonlistener = new Homebuttonlistener(this);
        homebuttonlistener.setOnHomePressedListener(new OnHomePressedListener()
        {
            public void onHomePressed()
            {
                Log.e("From PasswordActivity", "Home Button is Pressed");
                // Temporary data is cleared on every Home press, but the process is closed only
                // when CloserBool is set.
                InternalDataBroadcaster.ClearTemp();
                if (InternalDataBroadcaster.CloserBool)
                {
                    Close();
                }
            }

            @Override
            public void onHomeLongPressed()
            {
                Log.e("From PasswordActivity", "Home Button is LongPressed");
            }
        });
        homebuttonlistener.startWatch();
        // An exit request left in the static flag shuts down as soon as the activity is created
        // again.
        if (InternalDataBroadcaster.oneTimeCloserBool) // if EXIT button is Pressed
        {
            Close();
        }
        Log.e("Intent Type Is", "Closer : " + InternalDataBroadcaster.oneTimeCloserBool);

        et = findViewById(R.id.passViewWidget);
        et.initActivity(this);
        if (InternalDataBroadcaster.VaultCreation)
            Toast.makeText(this, "Vault Creation Mode", Toast.LENGTH_SHORT).show();

        // getPreferences names the file after this activity, which is the same file that
        // getMAsterKey opens by name.
        sharedPref = getPreferences(Context.MODE_PRIVATE);
        Vaultcount = sharedPref.getInt("VaultCount", 0);


        // Update SharedPreference if App is Update------
        if (Vaultcount != 0)
        {
            // getversion returns 0 on failure, so a failed lookup never runs the migration. The
            // migration runs only when vaults already exist, because a fresh install has no stored
            // data to upgrade.
            if (sharedPref.getInt("LastLyInstalled", 0) < getversion())
            {
                VersionHandler.handle(sharedPref, sharedPref.getInt("LastLyInstalled", 0));
                Log.e("Version Status", "Last Code = " + sharedPref.getInt("LastLyInstalled", 0) + "\n Current V = " + getversion());
            }
        }
        //--------- Do Call Loader Manager to load the Video and Images  from SD Card -------------------------
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            requestForPermissions();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            ImageLoadingManager iml = new ImageLoadingManager(getApplicationContext());
            getLoaderManager().initLoader(1, null, iml);
        } else
        {
            LowerAPILoadingManager lAP = new LowerAPILoadingManager(this);
            lAP.initImages();
            lAP.initVideos();
        }


        // if Vault Not Found it goes to Vault Creation Mode
        if (Vaultcount == 0)
        {
            InternalDataBroadcaster.VaultCreation = true;
        }
        // Change Password Case
        else if (InternalDataBroadcaster.isStatePasschange())
        {
            modepasswordchange();
        }
        // MasterKey Case
        if (InternalDataBroadcaster.MasterKeyMode)
        {
            masterKeyModeSeter();
        }
    }

    private void modepasswordchange() // Enters password change mode
    {
        // A password change needs a master key, because step 3 of changePassword checks the
        // entered key against "Master_Key".
        String MasterKey = sharedPref.getString("Master_Key", null);
        if (MasterKey == null)
        { // a master key is required before changing the password
            setMasterKey();
        } else
        {
            et.setTextsize(25);
            et.setHint("Enter Old Password");
        }
    }

    private void setMasterKey()
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("You mast Set a master Key Before changing Password.. ");
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                masterKeyModeSeter();
            }
        });
        // Declining to set a master key shuts the app down through Close.
        dialog.setNegativeButton("Set It Later", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Close();
            }
        });
        dialog.show();

    }

    private void masterKeyModeSeter()
    {
        masterkey_mode = true;
        et.setHint("Set up Master Key");
        return;
    }

    /**
     * Returns the app's versionCode, or 0 if the package lookup fails.
     */
    private int getversion()
    {
        int v = 0;
        try
        {
            v = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return v;
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void requestForPermissions()
    {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED)
        {
            // The result comes back through onRequestPermissionsResult with this request code.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_WRITE_MEDIA);
        } else
        {
            ImageLoadingManager iml = new ImageLoadingManager(getApplicationContext());
            getLoaderManager().initLoader(1, null, iml);
        }
    }

    private static final int MY_PERMISSIONS_REQUEST_READ_WRITE_MEDIA = 1;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case MY_PERMISSIONS_REQUEST_READ_WRITE_MEDIA:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    ImageLoadingManager iml = new ImageLoadingManager(getApplicationContext());
                    getLoaderManager().initLoader(1, null, iml);
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    // ask again until the permission is granted, unless the user said not to ask again
                    requestForPermissions();
                }
                return;
            }
        }
    }

    /**
     * Static so other classes can check the master key without an activity reference. It returns
     * null if none has been saved.
     */
    public static String getMAsterKey()
    {
        // the preferences that getPreferences gives this activity
        return mcContext.getSharedPreferences("PasswordActivity", Context.MODE_PRIVATE).getString("Master_Key", null);
    }

    private void Close()
    {
        // Clears the exit flag first so a later launch does not close straight away, then
        // finishes, clears the cache and ends the process.
        InternalDataBroadcaster.oneTimeCloserBool = false;
        PasswordActivity.this.finish();
        InternalDataBroadcaster.ClearCache(PasswordActivity.this);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Called from the dial pad's submit. The order of branches matters: master key mode wins, then
     * password change, then vault creation while fewer than 3 vaults exist. Anything else is
     * treated as an unlock attempt.
     */
    public void getInput(View v)
    {
        String input = et.getText().toString();
        if (masterkey_mode && input.length() >= 6)
        {
            setMasterKey(input);
        }
        else if (masterkey_mode && (input.length() < 6))
        {
            et.setText("");
            Toast.makeText(this, "Master Key Should be At least 6 Digit", Toast.LENGTH_SHORT).show();
        } else if (InternalDataBroadcaster.isStatePasschange())
        {
            changePassword(input);
        }
        else if (InternalDataBroadcaster.VaultCreation && Vaultcount < 3)
        {
            if (input.length() >= 4)
            {
                addVault(input);
            } else
            {
                Toast.makeText(this, "PassWord Should be At least 4 Digit ", Toast.LENGTH_SHORT).show();
            }
        } else if (Vaultcount == 3 && InternalDataBroadcaster.VaultCreation)
        {
            Toast.makeText(this, "You have reached the limit of 3 vault", Toast.LENGTH_SHORT).show();
        } else
        {
            String Pass = matchedPassword(input);
            if (Pass != null)
            {
                // Splits the stored value at 5, since the lock name is "Pass" plus a single digit.
                // For example, "Pass2" followed by a key gives Lock "Pass2". A stored value
                // shorter than 5 characters would throw here.
                String Lock = Pass.substring(0, 5);
                String Key = Pass.substring(5);
                OpenVault(Lock, Key);
            } else
            {
                et.setText("");
                Toast.makeText(this, "Incorrect PassWord", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Each call moves one step through Adderint. The old password must exist as a preference key.
     * The new one must not already be a key. The confirmation must equal TempPass. The master key
     * must match "Master_Key". Any failed check resets to step 0.
     */
    private void changePassword(String key)
    {
        if (oldpass == null && (sharedPref.getString(key, null) != null))
            oldpass = key;
        if (oldpass != null & Adderint == 0)
        {
            et.setText("");
            et.setHint("Enter new Password");
            Adderint = 1;
        } else if (oldpass != null && Adderint == 1 && sharedPref.getString(key, null) == null)
        {
            TempPass = key;
            et.setText("");
            et.setHint("Confirm Password");
            Adderint = 2;
        } else if (Adderint == 2 && TempPass.equals(key))
        {
            et.setText("");
            et.setHint("Enter MasterKey");
            Adderint = 3;
        } else if (Adderint == 3 && key.equals(sharedPref.getString("Master_Key", null)))
        {   // Everything is OK Now change the password
            SharedPreferences.Editor editor = sharedPref.edit();
            // The vault value moves to the new password key unchanged, so the vault name and key
            // stay the same and only the password that unlocks them changes. The value is read
            // before the old key is removed.
            editor.putString(TempPass, sharedPref.getString(oldpass, null));
            editor.commit();
            sharedPref.edit().remove(oldpass).commit(); // remove old 1 and add new 2
            String temp = sharedPref.getString(TempPass, null);
            Toast.makeText(this, "asdfv " + sharedPref.getString(oldpass, null) + " sdfsdf " + TempPass, Toast.LENGTH_SHORT).show();
            InternalDataBroadcaster.setStatePasschange(false);
            OpenVault(temp.substring(0, 5), temp.substring(5));
            // here we go to Main Acticity /// with new Added Password

        } else
        {
            Adderint = 0; // resetting the Data
            oldpass = null;
            et.setText("");
            et.setTextsize(25);
            et.setHint("Enter old Password");
            Toast.makeText(this, "No Such Password", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * A master key needs two equal entries. For example, entering "123456" then "123457" toggles
     * Adderbool to true and then back to false, shows the mismatch toast, and leaves the next
     * entry counted as a first entry again.
     */
    private void setMasterKey(String key)
    {
        if (Adderbool)
            Adderbool = false;
        else
            Adderbool = true;

        if (Adderbool)
        {
            TempPass = key;
            Log.e("on PassWordActivity", "addVault() Called");
            et.setText("");
            et.setHint("Re-Enter Key");
        } else if (TempPass.equals(key))
        {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("Master_Key", key);
            editor.commit();

            masterkey_mode = false;
            InternalDataBroadcaster.MasterKeyMode = false;
            // After a master key is set during a password change, the flow carries on with the
            // old-password step instead of leaving the screen.
            if (InternalDataBroadcaster.isStatePasschange())
            {
                et.setText("");
                et.setHint("Enter Old Password");
            }
            else
            {
                // Go THrough to Main Activity
                masterkey_mode = false;
                Intent i = new Intent(this, AppActivity.class);
                startActivity(i);
            }
        }
        else
        {
            et.setText("");
            et.setHint("Set Master Key");
            Toast.makeText(this, "Key didn't match...!", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        Log.e("PasswordActivity", "onResume()");
        // This test uses the count from before the reload two lines below, which onCreate has
        // already loaded.
        if (Vaultcount == 0)
        {
            InternalDataBroadcaster.VaultCreation = true;
        }
        et.setText("");
        Vaultcount = sharedPref.getInt("VaultCount", 0);
        // Text size and hint follow the same mode priority as getInput. A pending password change
        // keeps the hint set elsewhere.
        if (masterkey_mode)
        {
            et.setTextsize(27);
            et.setHint("Set Master Key");
        } else if (InternalDataBroadcaster.VaultCreation)
        {
            et.setTextsize(20);
            et.setHint("Set Password 4-16digit");
            InternalDataBroadcaster.VaultCreation = true;
        } else if (!InternalDataBroadcaster.isStatePasschange())
        {
            et.setTextsize(30);
            et.setHint("Enter Password");
        }
        // Writes a fixed entry under the key "Pass0" on every resume. Since matchedPassword looks
        // up the typed text as a key, this entry is returned when "Pass0" is typed.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("Pass0", "17142290");
        editor.commit();
    }

    @Override
    protected void onPause()
    {
        Log.e("PasswordActivity", "onPause()");
        // Creation mode is dropped whenever the screen is left. onResume turns it back on only
        // while no vault exists.
        if (InternalDataBroadcaster.VaultCreation)
        {
            InternalDataBroadcaster.VaultCreation = false;
        }

        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        Log.e("From PasswordActivity", "Activity onDestroy()");
        // Stops the Home listener started in onCreate.
        homebuttonlistener.stopWatch();
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Back is swallowed, so this screen can be left only through the exit path or by
        // unlocking.
        Toast.makeText(this, "Click on Exit Button To Exit", Toast.LENGTH_SHORT).show();
    }

    private void addVault(String key)
    {
        if (Adderbool)
            Adderbool = false;
        else
            Adderbool = true;

        if (Adderbool)
        {
            TempPass = key;
            et.setText("");
            et.setHint("Re-Enter PassWord");
        } else if (TempPass.equals(key) && matchedPassword(key) == null) // not another vault's password
        {
            // Here using Pass as key
            SharedPreferences.Editor editor = sharedPref.edit();
            // Stores the vault under the password itself. For example, with 0 vaults, password
            // "1234" saves key "1234" with value "Pass1" followed by what setPasswordIntent
            // returns, and sets VaultCount to 1.
            editor.putString(key, "Pass" + (Vaultcount + 1) + InternalDataBroadcaster.setPasswordIntent(key));
            editor.putInt("VaultCount", Vaultcount + 1);
            editor.commit();
            // Go THrough to Main Activity
            OpenVault("Pass" + (Vaultcount + 1), InternalDataBroadcaster.setPasswordIntent(key));

        } else
        {
            et.setText("");
            et.setHint("Set Password 4-16digit");
            Toast.makeText(this, "Wrong Password Try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the stored vault value when the typed text is an existing preference key, and null
     * otherwise.
     */
    private String matchedPassword(String input)
    {
        return sharedPref.getString(input, null);
    }

    /**
     * Both the vault name and the base come from the lock. For example, "Pass1" gives
     * "SHAPass11129". The statics are set before the null check, so they change even when a null
     * key stops the launch.
     */
    private void OpenVault(String Lock, String Key)
    {
        Intent OpenVault = new Intent(this, AppActivity.class);
        InternalDataBroadcaster.PasswordIntent = Key;
        InternalDataBroadcaster.setVaultName("SHA" + Lock + "1129");
        InternalDataBroadcaster.setVaultBase("SHA" + Lock + "1129");
        InternalDataBroadcaster.setLoadType(100);
        if (Key != null)
        {
            startActivity(OpenVault);
        } else
        {
            Toast.makeText(this, "SomeThing Gone Wrong with your PassWord", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_password, menu);
        return true;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        Log.e("PasswordActivity", "onStart()");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings)
        {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
