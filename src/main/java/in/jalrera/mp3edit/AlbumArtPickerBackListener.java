/*
 * Handles the picker toolbar's back arrow by asking the activity to rebuild its file list through
 * updateFileList.
 */
package in.jalrera.mp3edit;

import android.view.View;

class AlbumArtPickerBackListener implements View.OnClickListener {
    final AlbumArtPickerClickListener parent;
    AlbumArtPickerBackListener(AlbumArtPickerClickListener parent) {
        this.parent=parent;
    }

    @Override
    public void onClick(View v) {
        parent.activity.updateFileList();
    }
}
