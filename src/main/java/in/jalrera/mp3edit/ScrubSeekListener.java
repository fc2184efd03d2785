/*
 * Connects the CutFragment's seek bar to its player. Touching the bar stops the fragment's
 * progress updates so they don't move the thumb under the finger; releasing it seeks the player to
 * the dropped position and hands the player to the fragment's initPlayer. Progress changes while
 * dragging are ignored.
 */
package in.jalrera.mp3edit;

import android.widget.SeekBar;

class ScrubSeekListener implements SeekBar.OnSeekBarChangeListener {
    final CutFragment owner;
    ScrubSeekListener(CutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        owner.progressHandler.removeCallbacks(owner.progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Removed again on release before the seek, so no update queued during the drag moves the
        // bar back.
        owner.progressHandler.removeCallbacks(owner.progressUpdater);
        owner.player.seekTo(seekBar.getProgress());
        owner.initPlayer(owner.player);
    }

}
