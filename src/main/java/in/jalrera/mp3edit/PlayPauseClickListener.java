/*
 * Toggles playback for the CutFragment's play button. The button's tag holds the drawable id it
 * shows, and that tag, not the player, decides whether a click plays or pauses. Playing needs a
 * selected path and a passing volume check; a first start only starts the player, while a resume
 * after a pause also seeks. Pausing saves the position and sets the play state to "Pause" for the
 * next resume.
 */
package in.jalrera.mp3edit;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

class PlayPauseClickListener implements View.OnClickListener {
    final CutFragment owner;
    PlayPauseClickListener( CutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The tag must always be set together with the image, as both branches do, or this cast
        // and the play/pause choice go out of step.
        final int shownDrawable = (int) owner.playButton.getTag();
        if (shownDrawable == R.drawable.play) {
            // With no audio path set, the user is told to select a file and nothing else changes.
            if (owner.currentPath !="") {
                try {
                    if (owner.checkVolume()) {
                        // The button switches to pause before the player starts, so it shows pause
                        // even if the start below throws.
                        owner.playButton.setImageResource(R.drawable.pause);
                        owner.playButton.setTag(R.drawable.pause);
                        // playState marks the play state: "Pause" after a pause, "Play" after the
                        // first start.
                        if (owner.playState != "Pause") {
                            if (owner.checkVolume()) {
                                owner.playState = "Play";
                                owner.player.start();
                            }
                        } else if (owner.playState == "Pause") {
                            // Resuming seeks to the saved position and then to the seek bar's
                            // progress; the later seek wins, so moving the bar while paused sets
                            // where playback resumes.
                            if (owner.checkVolume()) {
                                owner.player.start();
                                owner.player.seekTo(owner.savedPosition);
                            /*
                            * this will help to start audio from minute where it pause
                            * */
                                owner.player.seekTo(owner.seekBar.getProgress());
                            }
                        }

                    }
                } catch (Exception e) {
                    Log.e("", "", e);
                }
            }
            else
                Toast.makeText(owner.getActivity(),"Select Audio File", Toast.LENGTH_SHORT).show();
        }else if (shownDrawable == R.drawable.pause) {
            owner.playButton.setImageResource(R.drawable.play);
            owner.playButton.setTag(R.drawable.play);
            owner.playState = "Pause";
            owner.player.pause();
            // Read after pause so the saved position is where playback stopped.
            owner.savedPosition = owner.player.getCurrentPosition();
        }
    }
}
