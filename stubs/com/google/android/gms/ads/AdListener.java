// Stand-in for the ad SDK's AdListener (stubs/): the app overrides onAdClosed; no ad ever closes.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
