package in.jalrera.mp3edit;

import com.google.android.gms.ads.a_2;

class AdCloseListener extends a_2 {
    final tag activity;
    AdCloseListener(tag activity) {
        this.activity=activity;

    }

    @Override
    public void a() {
        // interstitialAd.b() runs only when interstitialAd.a() returns true on this call.
        if (activity.interstitialAd.a()) {
            activity.interstitialAd.b();
        }
    }
}
