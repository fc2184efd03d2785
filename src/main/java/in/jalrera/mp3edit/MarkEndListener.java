/*
 * Long-pressing the attached view shows a short toast naming the mark-end action and consumes the
 * press.
 */
package in.jalrera.mp3edit;

import android.view.View;
import android.widget.Toast;

class MarkEndListener implements View.OnLongClickListener {
    final CutFragment owner;

    MarkEndListener(CutFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        Toast.makeText(owner.getActivity(), "Mark Audio End Point", Toast.LENGTH_SHORT).show();
        return true;
    }
}
