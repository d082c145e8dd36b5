/*
 * Declares two no-argument callbacks, onHomePressed and onHomeLongPressed, for implementers.
 */
package com.quanovo.secura.magicvault_lite.broadcast.listeners;

public interface OnHomePressedListener {
    public void onHomePressed();
    public void onHomeLongPressed();
}
