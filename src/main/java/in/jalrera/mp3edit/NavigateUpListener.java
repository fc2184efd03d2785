/*
 * Forwards a click on the folder browser's toolbar back arrow to CutFragment.navigateUp, which
 * moves one level up.
 */
package in.jalrera.mp3edit;

import android.view.View;

class NavigateUpListener implements View.OnClickListener {
    final CutFragment cf;
    NavigateUpListener(CutFragment cutFragment) {
        cf=cutFragment;
    }

    @Override
    public void onClick(View v) {
        cf.navigateUp();
    }
}
