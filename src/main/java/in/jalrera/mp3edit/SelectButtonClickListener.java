/*
 * Folder picker's select button: closes the dialog, shows the picker's current path on the main
 * screen, empties the list and starts the background load with the progress dialog up.
 */
package in.jalrera.mp3edit;

import android.app.Dialog;
import android.view.View;

class SelectButtonClickListener implements View.OnClickListener {
    final AudioFileFragment fragment;
    final Dialog dialog;

    SelectButtonClickListener(AudioFileFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(android.view.View v) {
        dialog.dismiss();
        fragment.pathView.setText(fragment.dialogPathView.getText());
        fragment.fileItems.clear();
        fragment.progressDialog.show();
        fragment.loadFilesAsync(fragment.dialogPathView.getText().toString());
        fragment.fileList.setAdapter(fragment.listAdapter);
    }
}
