/*
 * Closes the tag editor's menu by toggling the fragment's floating button and dismissing the
 * dialog; the Browse listeners reuse this before opening their picker.
 */
package in.jalrera.mp3edit;

import android.app.Dialog;
import android.view.View;

/**
 * Close button of the tag editor's menu.
 */
class CloseFabClickListener implements View.OnClickListener {
    final AudioFileFragment fragment;
    final Dialog dialog;

    CloseFabClickListener(AudioFileFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        fragment.toggleFab();
        dialog.dismiss();
    }
}
