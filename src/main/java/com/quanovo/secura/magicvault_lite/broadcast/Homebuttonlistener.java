/*
 * Turns the system's ACTION_CLOSE_SYSTEM_DIALOGS broadcast into listener calls. startWatch
 * registers the one receiver on the given context, and stopWatch unregisters it. The broadcast's
 * "reason" extra picks onHomePressed for "homekey" or onHomeLongPressed for "recentapps".
 * onReceive calls the listener with no null check, so set it before startWatch.
 */
package com.quanovo.secura.magicvault_lite.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quanovo.secura.magicvault_lite.broadcast.listeners.OnHomePressedListener;

/**
 * Tells its listener of the Home key ("homekey") and the recent-apps key ("recentapps"), which
 * Android announces with the ACTION_CLOSE_SYSTEM_DIALOGS broadcast.
 */
public class Homebuttonlistener {

	private Context mContext;
	private OnHomePressedListener mListener;
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other reason, or a missing extra, calls nothing.
			String reason = intent.getStringExtra("reason");
			if ("homekey".equals(reason)) {
				mListener.onHomePressed();
			} else if ("recentapps".equals(reason)) {
				mListener.onHomeLongPressed();
			}
		}
	};

	public Homebuttonlistener(Context context) {
		mContext = context;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
	}

	public void startWatch() {
		mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	public void stopWatch() {
		mContext.unregisterReceiver(mReceiver);
	}
}
