package in.jalrera.mp3edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Yes in the Rate App dialog: opens the app's page in the store.
 */
class RateYesListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    RateYesListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
