/*
 * Dialog button handler that toggles the CutFragment's floating button and dismisses this dialog
 * before asking the fragment to show its directory dialog.
 */
package in.jalrera.mp3edit;

import android.app.Dialog;
import android.view.View;

class DialogConfirmRefreshListener implements View.OnClickListener {
    final CutFragment owner;
    final Dialog dialog;
    DialogConfirmRefreshListener(CutFragment owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        owner.toggleFab();
        dialog.dismiss();
        owner.showDirDialog();
    }
}
