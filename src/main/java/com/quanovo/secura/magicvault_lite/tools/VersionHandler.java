/*
 * Migrates stored password entries according to the version code passed in, keeping the
 * preferences and the code in static fields that solveZero then reads. Only code 0 triggers any
 * work; every other code returns without writing.
 */
package com.quanovo.secura.magicvault_lite.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.quanovo.secura.magicvault_lite.broadcast.InternalDataBroadcaster;

public class VersionHandler {

    static SharedPreferences sharedPreferences;
    static int VersionCode;

    static private Context mContext;
    public static void handle(SharedPreferences install , int CurrentVersionCode)
    {
        sharedPreferences=install;
        VersionCode=CurrentVersionCode;

        Log.e("Checking Data Editing","Came TO Edit");
        switch (VersionCode)
        {
            case 0:
                solveZero();
                break;
            default:
                break;
        }

    }

    // Re-saves the stored passwords for data written by version 0
    private static void solveZero()
    {
        // Checks the keys Pass0 through Pass3. For each present value it writes an entry keyed by
        // that value, holding "Pass" plus the index plus the result of setPasswordIntent. It also
        // sets LastLyInstalled to 1 and commits synchronously each time.
        for (int i=0; i<4 ; i++ )
        {
            Log.e("Checking Data Editing","Loop Ran");
            Log.e("Pass Position","Pass"+i);
            String temp=sharedPreferences.getString("Pass"+i,null);

            //Re-Save

            if(temp!=null) {
                Log.e("Checking Data Editing", "Re-Save Datat");
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(temp, "Pass" + i + InternalDataBroadcaster.setPasswordIntent(temp));
                editor.putInt("LastLyInstalled",1);
                editor.commit();
            }

        }
    }
}
