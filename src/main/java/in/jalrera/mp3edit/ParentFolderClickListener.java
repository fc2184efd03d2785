/*
 * Back arrow of the folder picker: moves up one folder through navigateToParentDialog, which lists
 * folders only.
 */
package in.jalrera.mp3edit;

import android.view.View;

class ParentFolderClickListener implements View.OnClickListener {
    final AudioFileFragment fragment;

    ParentFolderClickListener(AudioFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(android.view.View v) {
        fragment.navigateToParentDialog();
    }
}
