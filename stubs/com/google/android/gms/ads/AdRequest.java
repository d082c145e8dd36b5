/*
 * Stand-in for the ad service's AdRequest (stubs/, compiled into the app): the ad service is not
 * rebuilt here. A request carries nothing; the Builder only makes one.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
