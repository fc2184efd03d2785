package in.jalrera.mp3edit;

import android.view.View;
import android.widget.Toast;

class MarkEndListener implements View.OnLongClickListener {
    final CutFragment player;

    MarkEndListener(CutFragment player) {
        this.player = player;
    }

    @Override
    public boolean onLongClick(View view) {
        Toast.makeText(player.getActivity(), "Mark Audio End Point", Toast.LENGTH_SHORT).show();
        return true;
    }
}
