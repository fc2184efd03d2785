package in.jalrera.mp3edit;

import java.util.concurrent.TimeUnit;

class PlaybackTicker implements Runnable {
    final CutFragment player;

    PlaybackTicker(CutFragment player) {
        this.player = player;
    }

    @Override
    public void run() {

        double progressMs = 0;
        progressMs = (double) player.player.getCurrentPosition();
        // Seconds are not zero-padded. Example: 65000 ms shows as "1:5".
        player.startTimeText.setText(String.format("%d:%d", TimeUnit.MILLISECONDS.toMinutes((long) progressMs),
                TimeUnit.MILLISECONDS.toSeconds((long) progressMs) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) progressMs))));
        player.seekBar.setProgress((int) progressMs);
        player.progressHandler.postDelayed(this, 10);


    }
}
