package in.jalrera.mp3edit;

import android.app.Dialog;
import android.view.View;

/**
 * Browse Folder in the tag editor's menu: closes the menu and opens the folder picker.
 */
class BrowseFolderClickListener extends CloseFabClickListener {
    BrowseFolderClickListener(AudioFileFragment fragment, Dialog dialog) {
        super(fragment, dialog);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        fragment.showFolderPicker();
    }
}
