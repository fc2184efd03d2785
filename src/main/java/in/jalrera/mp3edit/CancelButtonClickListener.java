/*
 * Closes the folder picker's dialog, leaving the picker's path and the fragment's list as they
 * were.
 */
package in.jalrera.mp3edit;

import android.app.Dialog;
import android.view.View;

class CancelButtonClickListener implements View.OnClickListener {
    final AudioFileFragment fragment;
    final Dialog dialog;

    CancelButtonClickListener(AudioFileFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(android.view.View v) {
        dialog.dismiss();
    }
}
