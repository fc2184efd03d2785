// Stand-in for the Mobile Ads SDK's AdListener: the stand-in loads no ad, so no event is ever sent.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
