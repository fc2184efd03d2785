/*
 * Dismisses the folder browser dialog when its Select button is clicked, keeping the track already
 * loaded.
 */
package in.jalrera.mp3edit;

import android.view.View;

class SelectDirListener implements View.OnClickListener {
    final CutFragment cf;
    SelectDirListener(CutFragment cutFragment) {
        cf=cutFragment;
    }

    @Override
    public void onClick(View v) {
        cf.dirDialog.dismiss();
    }
}
