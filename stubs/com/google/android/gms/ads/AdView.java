/*
 * Stand-in for the ad service's AdView (stubs/, compiled into the app): the ad service is not
 * rebuilt here. It shows a plain box with the word "Ad" where the ad would be; clicks go to the
 * listener that the app sets, as on any View.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void loadAd(AdRequest request) {
        setText("Ad");
    }
}
