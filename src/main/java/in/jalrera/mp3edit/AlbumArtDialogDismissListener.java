/*
 * Closes the album art picker dialog when its select button is clicked, keeping whatever cover
 * image the activity currently shows.
 */
package in.jalrera.mp3edit;

import android.view.View;

class AlbumArtDialogDismissListener implements View.OnClickListener {
    final AlbumArtPickerClickListener parent;
    AlbumArtDialogDismissListener(AlbumArtPickerClickListener parent) {
        this.parent=parent;
    }

    @Override
    public void onClick(View v) {

        parent.activity.dialog.dismiss();
    }
}
