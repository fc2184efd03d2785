/*
 * Dismisses the folder browser dialog of the given CutFragment when its Cancel button is clicked.
 */
package in.jalrera.mp3edit;

import android.view.View;

class CancelDirListener implements View.OnClickListener {
    final CutFragment cf;
    CancelDirListener(CutFragment cutFragment) {
        cf=cutFragment;
    }

    @Override
    public void onClick(View v) {
        cf.dirDialog.dismiss();
    }
}
