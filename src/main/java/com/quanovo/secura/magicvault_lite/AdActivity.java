/*
 * Shows a banner ad with one action button, and decides from the launching intent's "exit" extra
 * and the shared InternalDataBroadcaster.LoadType whether that button leads to PasswordActivity
 * (closing mode) or to GalaryActivity. onCreate fixes the mode, and onStart can still switch it
 * into closing mode. The lifecycle callbacks track how the screen was left: onPause records a
 * departure not started here in the static killerAwake flag, and onRestart reads that flag to send
 * the user to PasswordActivity before the screen is used again.
 */
package com.quanovo.secura.magicvault_lite;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quanovo.secura.magicvault_lite.broadcast.InternalDataBroadcaster;

public class AdActivity extends AppCompatActivity {
    Button ActionButton;
    /**
     * True when the action button should lead to PasswordActivity rather than the gallery; decided
     * in onCreate, and afterwards only onStart changes it, and only to true.
     */
    boolean Clossing;
    /**
     * Set by the action button so onPause can tell a departure this screen started from one it did
     * not.
     */
    boolean isByButton = false;
    boolean isByBackButton = false;
    int pid;
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Static, so it is shared by every instance and outlives this one; written by onPause and read
     * by onRestart.
     */
    public static boolean killerAwake = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_view);
        Log.e("AdViewActivity", "onCreate() Called");
        ActionButton = findViewById(R.id.next_level_button);
        // An "exit" extra of true wins; otherwise LoadType 0 also means closing mode. For example,
        // LoadType 1 with no extra gives Clossing false, and the button then opens GalaryActivity.
        if (getIntent().getBooleanExtra("exit", false)) {
            Clossing = true;
        } else if (InternalDataBroadcaster.LoadType == 0) {
            Clossing = true;
        } else {
            Clossing = false;
        }


        if (Clossing) {
            ActionButton.setText(R.string.exit_time_Dialog);
        }

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Clicking the ad view raises the shared oneTimeCloserBool flag before opening
        // PasswordActivity; CLEAR_TOP removes any activities above an existing PasswordActivity in
        // the task.
        mAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Toast.makeText(AdActivity.this, "Ad is clicked", Toast.LENGTH_SHORT).show();
                Intent i = new Intent(AdActivity.this, PasswordActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                InternalDataBroadcaster.oneTimeCloserBool = true;
                startActivity(i);
            }
        });

        ActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before startActivity so the onPause that this launch causes does not mark
                // killerAwake.
                isByButton = true;
                if (Clossing) {

                    Intent i = new Intent(AdActivity.this, PasswordActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else {
                    Intent openGallery = new Intent(AdActivity.this, GalaryActivity.class);
                    openGallery.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(openGallery);
                }
            }
        });

    }





    @Override
    protected void onStart() {
        // LoadType is static and may change while this screen is stopped, so it is checked again
        // on every start; here the mode can only move from gallery to closing, never back.
        if (InternalDataBroadcaster.LoadType == 0 && !Clossing) {

            Clossing = true;

        }
        if (Clossing) {
            ActionButton.setText(R.string.exit_time_Dialog);
        }

        Log.e("AdViewActivity", "onStart() Called");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.e("AdViewActivity", "onResume() Called");
        super.onResume();
    }


    @Override
    public void onBackPressed() {

        // The super call, which leaves the screen, runs only when the flag is already true;
        // otherwise a press shows the toast and the screen stays.
        if (doubleBackToExitPressedOnce) {
            isByBackButton = true;
            super.onBackPressed();
        } else {
            doubleBackToExitPressedOnce = false;
            Toast.makeText(this, "You Cannot Go Back..!", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }

    }

    // Returns true when the screen is off, and then brings up the password screen.
    boolean isByScreenlight() {
        boolean answer = false;

        // isInteractive is available from API 20 (KITKAT_WATCH); older versions fall back to the
        // isScreenOn call.
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            if (!powerManager.isInteractive()) {
                answer = true;
                popUpForPass();
            }
        } else {
            if (!powerManager.isScreenOn()) {
                answer = true;
                popUpForPass();
            }

        }
        return answer;
    }

    private void popUpForPass() {
        Intent i = new Intent(this, PasswordActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

    }

    @Override
    protected void onPause() {
        Log.e("AdViewActivity", "onPause() Called");
        // super.onPause runs first. In the check below, && short-circuits, so isByScreenlight and
        // the PasswordActivity launch it may start run only when neither button flag is set, and a
        // screen-off result leaves killerAwake unchanged.
        super.onPause();

        // Left by something other than the own buttons: ask for the password on return
        if(!isByBackButton&&!isByButton&&!isByScreenlight()){
            killerAwake = true;
            InternalDataBroadcaster.CloserBool = true;
        }

    }


    @Override
    protected void onRestart() {
        Log.e("AdViewActivity", "onRestart() Called");
        // When onPause flagged an unexplained departure, PasswordActivity is started on return
        // with oneTimeCloserBool raised first; super.onRestart is called on both branches.
        if(killerAwake){
            Log.e("AdViewActivity", "Killer Awake.....");
            Intent i = new Intent(AdActivity.this, PasswordActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            InternalDataBroadcaster.oneTimeCloserBool = true;
            startActivity(i);
            super.onRestart();
        }else {
            super.onRestart();
        }

    }



}
