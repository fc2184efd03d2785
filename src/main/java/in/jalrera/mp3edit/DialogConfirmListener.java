/*
 * Dialog button handler that toggles the owning CutFragment's floating action button and then
 * dismisses the dialog.
 */
package in.jalrera.mp3edit;

import android.app.Dialog;
import android.view.View;

class DialogConfirmListener implements View.OnClickListener {
    final CutFragment owner;
    final Dialog dialog;
    DialogConfirmListener(CutFragment owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        owner.toggleFab();
        dialog.dismiss();
    }
}
