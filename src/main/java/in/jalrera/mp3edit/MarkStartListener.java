/*
 * Long-pressing the attached view shows a short toast naming the mark-start action, and returning
 * true consumes the press so no click follows.
 */
package in.jalrera.mp3edit;

import android.view.View;
import android.widget.Toast;

class MarkStartListener implements View.OnLongClickListener {
    final CutFragment owner;

    MarkStartListener(CutFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        Toast.makeText(owner.getActivity(), "Mark Audio Start Point", Toast.LENGTH_SHORT).show();
        return true;
    }
}
