package in.jalrera.mp3edit;

import com.google.android.gms.ads.AdListener;

class AdCloseListener extends AdListener {
    final TagActivity activity;
    AdCloseListener(TagActivity activity) {
        this.activity=activity;

    }

    @Override
    public void onAdClosed() {
        // interstitialAd.show() runs only when interstitialAd.isLoaded() returns true on this call.
        if (activity.interstitialAd.isLoaded()) {
            activity.interstitialAd.show();
        }
    }
}
