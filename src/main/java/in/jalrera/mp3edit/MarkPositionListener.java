package in.jalrera.mp3edit;

import android.view.View;

import java.util.concurrent.TimeUnit;

class MarkPositionListener implements View.OnClickListener {
    final CutFragment player;

    MarkPositionListener(CutFragment player) {
        this.player = player;
    }

    @Override
    public void onClick(View view) {
        double progressMs = 0;
        progressMs = (double) player.player.getCurrentPosition();
        player.startCutText.setText(String.format("%d:%d", TimeUnit.MILLISECONDS.toMinutes((long) progressMs),
                TimeUnit.MILLISECONDS.toSeconds((long) progressMs) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) progressMs))));
        player.cutStartMs = progressMs;
        player.cutTimingLayout.setVisibility(View.VISIBLE);
        // With no end marked yet, the secondary bar runs to the full duration, so the range shown
        // extends to the end of the track.
        if (player.cutEndMs == 0) {
            player.seekBar.setSecondaryProgress(player.player.getDuration());
        }

    }
}
