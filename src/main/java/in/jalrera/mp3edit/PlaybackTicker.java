/*
 * Each run copies the player's position to the elapsed-time label (minutes:seconds, unpadded) and
 * to the seek bar, then reposts itself to the owner's handler 10 ms later.
 */
package in.jalrera.mp3edit;

import java.util.concurrent.TimeUnit;

class PlaybackTicker implements Runnable {
    final CutFragment owner;

    PlaybackTicker(CutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        double progressMs = owner.player.getCurrentPosition();
        owner.startTimeText.setText(String.format("%d:%d", TimeUnit.MILLISECONDS.toMinutes((long) progressMs),
                TimeUnit.MILLISECONDS.toSeconds((long) progressMs) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) progressMs))));
        owner.seekBar.setProgress((int) progressMs);
        // The loop keeps going until this runnable is removed from the handler.
        owner.progressHandler.postDelayed(this, 10);


    }
}
