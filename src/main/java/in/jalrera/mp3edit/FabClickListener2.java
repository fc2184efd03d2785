package in.jalrera.mp3edit;

import android.view.View;

/**
 * Rotates the main button and opens the cut menu.
 */
class FabClickListener2 implements View.OnClickListener {
    final CutFragment cf;
    FabClickListener2(CutFragment cutFragment) {
        this.cf=cutFragment;
    }

    @Override
    public void onClick(View v) {
        cf.toggleFab();
        cf.showCutDialog();
    }
}
