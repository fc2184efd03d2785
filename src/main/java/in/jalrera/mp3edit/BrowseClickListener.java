package in.jalrera.mp3edit;

import android.app.Dialog;
import android.view.View;

/**
 * Browse File in the tag editor's menu: closes the menu and opens the file picker.
 */
class BrowseClickListener extends CloseFabClickListener {
    BrowseClickListener(AudioFileFragment fragment, Dialog dialog) {
        super(fragment, dialog);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        fragment.showFilePicker();
    }
}
