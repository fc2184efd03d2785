package in.jalrera.mp3edit;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/**
 * Start step of MainActivity: initializes the Mobile Ads SDK for the app.
 */
class ActivityInitializer {
    void initialize(Context context) {
        MobileAds.initialize(context);
    }
}
