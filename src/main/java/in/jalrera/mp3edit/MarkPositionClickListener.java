/*
 * Marks the cut end at the CutFragment's current playback position: it shows the time as minutes
 * and seconds, stores the position, reveals the cut timing layout and marks the position as the
 * seek bar's secondary progress.
 */
package in.jalrera.mp3edit;

import android.view.View;

import java.util.concurrent.TimeUnit;

class MarkPositionClickListener implements View.OnClickListener {
    final CutFragment owner;
    MarkPositionClickListener(CutFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        double currentPosition = owner.player.getCurrentPosition();
        // Seconds are the total seconds minus the whole minutes, with no zero padding: 125000 ms
        // gives 2 minutes and 125 - 120 = 5 seconds, shown as "2:5".
        owner.endCutText.setText(String.format("%d:%d",
                TimeUnit.MILLISECONDS.toMinutes((long) currentPosition),
                TimeUnit.MILLISECONDS.toSeconds((long) currentPosition) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) currentPosition))
        ));
        // The same position is stored in both cutEndMs and trimOffset.
        owner.cutEndMs = owner.trimOffset = currentPosition;
        owner.cutTimingLayout.setVisibility(View.VISIBLE);
        owner.seekBar.setSecondaryProgress(owner.player.getCurrentPosition());
    }
}
