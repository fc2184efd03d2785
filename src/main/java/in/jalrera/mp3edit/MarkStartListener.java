package in.jalrera.mp3edit;

import android.view.View;
import android.widget.Toast;

class MarkStartListener implements View.OnLongClickListener {
    final CutFragment player;

    MarkStartListener(CutFragment player) {
        this.player = player;
    }

    @Override
    public boolean onLongClick(View view) {
        Toast.makeText(player.getActivity(), "Mark Audio Start Point", Toast.LENGTH_SHORT).show();
        return true;
    }
}
