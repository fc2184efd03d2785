package in.jalrera.mp3edit;

import android.content.DialogInterface;

/**
 * No in the Rate App dialog: closes it.
 */
class RateNoListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    RateNoListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
