/*
 * On click, stores the player's current position as the cut start, shows it as minutes:seconds and
 * reveals the cut-timing layout. While no end is set, the seek bar's secondary progress spans the
 * whole track.
 */
package in.jalrera.mp3edit;

import android.view.View;

import java.util.concurrent.TimeUnit;

class MarkPositionListener implements View.OnClickListener {
    final CutFragment owner;

    MarkPositionListener(CutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        double progressMs = owner.player.getCurrentPosition();
        // Seconds are what remains after whole minutes, so 125000 ms shows as 2:5, without
        // zero-padding.
        owner.startCutText.setText(String.format("%d:%d", TimeUnit.MILLISECONDS.toMinutes((long) progressMs),
                TimeUnit.MILLISECONDS.toSeconds((long) progressMs) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) progressMs))));
        owner.cutStartMs = progressMs;
        owner.cutTimingLayout.setVisibility(View.VISIBLE);
        if (owner.cutEndMs == 0) {
            owner.seekBar.setSecondaryProgress(owner.player.getDuration());
        }

    }
}
