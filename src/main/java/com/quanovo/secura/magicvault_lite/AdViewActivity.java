/*
 * Shows a banner ad and an action button whose target depends on the mode. In closing mode, chosen
 * when the launching intent carries "exit" true or InternalDataBroadcaster.LoadType is 0, the
 * button opens PasswordActivity; otherwise it opens GalaryActivity. AppActivity reaches this
 * screen from addOpener and from its own back handler, both after setting LoadType to 0, and a
 * double back press here returns to AppActivity. onPause marks a departure not caused by the
 * button, by back or by a dark screen in the static killerAwake flag, and onRestart answers it by
 * opening PasswordActivity.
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

public class AdViewActivity extends AppCompatActivity {
    Button ActionButton;
    /**
     * Mode flag decided in onCreate; onStart may turn it on later, but nothing turns it off again.
     */
    boolean Clossing;
    boolean isByButton = false;
    /**
     * Set only on the second, accepted back press, so the pause that follows is not counted as an
     * unexplained departure.
     */
    boolean isByBackButton = false;
    int pid;
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Public and static: AppActivity.onBackPressed clears it before coming here, and onPause here
     * sets it.
     */
    public static boolean killerAwake = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_view);
        Log.e("AdViewActivity", "onCreate() Called & LoadType = "+InternalDataBroadcaster.LoadType);
        ActionButton = findViewById(R.id.next_level_button);
        // Example: addOpener sends "exit" true with LoadType 0, giving closing mode; with LoadType
        // 1 or 2 and no extra, Clossing is false and the button opens GalaryActivity.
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

         // An ad click raises oneTimeCloserBool and opens PasswordActivity with CLEAR_TOP. It does
         // not set isByButton, so the pause it causes still goes through the checks in onPause.
         mAdView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {


                 Toast.makeText(AdViewActivity.this, "Ad is clicked", Toast.LENGTH_SHORT).show();
                 Intent i = new Intent(AdViewActivity.this, PasswordActivity.class);
                 i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                 InternalDataBroadcaster.oneTimeCloserBool = true;
                 startActivity(i);
             }
         });

        ActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marked before the next activity starts, so onPause skips setting killerAwake.
                isByButton = true;
                if (Clossing) {

                    Intent i = new Intent(AdViewActivity.this, PasswordActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else {
                    Intent openGallery = new Intent(AdViewActivity.this, GalaryActivity.class);
                    openGallery.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(openGallery);
                }
            }
        });



    }




    @Override
    protected void onStart() {
        // Rechecked on each start because the static LoadType can be set to 0 by AppActivity while
        // this screen is stopped.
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

        // Leaving takes two presses within 2000 ms. The first press sets the flag and posts a
        // reset. For example, presses at 0 ms and 1500 ms open AppActivity, while a second press
        // at 2500 ms finds the flag cleared and arms it again. The Handler is made on the main
        // thread, so the reset runs there.
        if (doubleBackToExitPressedOnce) {
            isByBackButton = true;
            // Opens AppActivity instead of calling super.onBackPressed; CLEAR_TOP drops the
            // activities above an AppActivity already in the task.
            Intent i = new Intent(AdViewActivity.this, AppActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to return", Toast.LENGTH_SHORT).show();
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

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // isInteractive is available from API 20; below that, the older isScreenOn call decides.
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
        // After super.onPause, && short-circuits in the condition below, so isByScreenlight and
        // its possible PasswordActivity launch run only if neither button flag is set.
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
        // Opens PasswordActivity, with oneTimeCloserBool raised, whenever onPause flagged the last
        // departure; super.onRestart runs in both branches.
        if(killerAwake){
            Log.e("AdViewActivity", "Killer Awake.....");
            Intent i = new Intent(AdViewActivity.this, PasswordActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            InternalDataBroadcaster.oneTimeCloserBool = true;
            startActivity(i);
            super.onRestart();
        }else {
            super.onRestart();
        }

    }



}
