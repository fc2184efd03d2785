/*
 * Closes the album art picker dialog held on the activity when the cancel button is clicked,
 * leaving the cover as it is.
 */
package in.jalrera.mp3edit;

import android.view.View;

class AlbumArtDialogCancelListener implements View.OnClickListener {
    final AlbumArtPickerClickListener parent;
    AlbumArtDialogCancelListener(AlbumArtPickerClickListener parent) {
        this.parent=parent;
    }

    @Override
    public void onClick(View v) {

        parent.activity.dialog.dismiss();
    }
}
