/*
 * Handles the main floating button: flips its rotation state, then opens the cut action dialog.
 */
package in.jalrera.mp3edit;

import android.view.View;

class CutFabClickListener implements View.OnClickListener {
    final CutFragment cf;
    CutFabClickListener(CutFragment cutFragment) {
        this.cf=cutFragment;
    }

    @Override
    public void onClick(View v) {
        cf.toggleFab();
        cf.showCutDialog();
    }
}
