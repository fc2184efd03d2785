/*
 * On each tap of the edit button, toggles its rotation and then opens the edit menu dialog.
 */
package in.jalrera.mp3edit;

import android.view.View;

class FabClickListener implements View.OnClickListener {
    final AudioFileFragment fragment;

    FabClickListener(AudioFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.toggleFab();
        fragment.showEditDialog();
    }
}
