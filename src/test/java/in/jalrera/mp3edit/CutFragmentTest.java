/*
 * Drives the cutter screen through its own controls. Each test opens the floating menu and walks
 * the file picker to a track in Music. It then plays, marks or cuts that track and checks the
 * fragment's fields, the player shadow, toasts and the saved copy. A mark is placed by seeking the
 * fragment's player and idling before pressing start or end, so the button reads the settled
 * position. Several tests cycle the activity through pause, stop, restart, start and resume to
 * check what the screen keeps.
 */
package in.jalrera.mp3edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CutFragmentTest extends AppTest {
    /**
     * Looked up on each call instead of kept, so a test that cycles the activity still reaches the
     * fragment now in the container.
     */
    CutFragment cut() {
        return (CutFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /** FAB, then a row of the cut menu. */
    void menu(int row) {
        View fab = cut().getView().findViewById(R.id.fab);
        // getGlobalVisibleRect returns false when no part of the button is on screen, so a hidden
        // FAB fails here instead of being clicked unnoticed.
        assertTrue("the menu button is on screen", fab.getGlobalVisibleRect(new Rect()));
        fab.performClick();
        // The latest dialog is the menu the FAB just opened; the row's click may open another
        // dialog, which callers fetch afterwards.
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
    }

    /**
     * Returns the picker so callers can check that loading the track closed it.
     */
    Dialog pickSong() {
        menu(R.id.browse);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog, root);
        tap(dialog, "Music");
        tap(dialog, "song.mp3");
        return dialog;
    }

    @Test
    public void pickingATrackAfterGoingUpLoadsIt() throws Exception {
        new File(root + "/Music/Album").mkdirs();
        new File(root + "/Music/Album/notes.txt").createNewFile();
        menu(R.id.browse);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog, root);
        tap(dialog, "Music");
        tap(dialog, "Album");
        // The loop clicks every ImageButton child of the picker's toolbar, which moves the list
        // from Album back up to Music.
        Toolbar bar = (Toolbar) dialog.findViewById(R.id.dirtoolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        GridView grid = (GridView) dialog.findViewById(R.id.grid);
        // Music now lists Album and song.mp3 only; notes.txt sits inside Album, not here.
        assertEquals(2, grid.getCount());
        assertEquals("Album", ((FileItem) grid.getItemAtPosition(0)).getName());
        tap(dialog, "song.mp3");
        assertFalse(dialog.isShowing());
        assertEquals("song.mp3", cut().songNameText.getText().toString());
        // The track is 1.5 s long: the seek bar max is its length in milliseconds, and the end
        // label shows whole seconds, so 1.5 s reads 0:1.
        assertEquals("0:1", cut().endTimeText.getText().toString());
        assertEquals(1500, cut().seekBar.getMax());
        assertTrue(cut().playButton.isEnabled());
    }

    @Test
    public void playThenPauseAndZeroVolume() {
        pickSong();
        cut().playButton.performClick();
        assertTrue(cut().player.isPlaying());
        // The button's tag records which drawable it shows, so it can be compared with resource
        // ids.
        assertEquals(R.drawable.pause, cut().playButton.getTag());
        cut().playButton.performClick();
        assertFalse(cut().player.isPlaying());
        assertEquals(R.drawable.play, cut().playButton.getTag());

        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // With the music stream at zero, play is refused with a toast and the player stays paused.
        cut().playButton.performClick();
        assertFalse(cut().player.isPlaying());
        assertEquals("Please Turn the Music Volume Up", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterPlayTheFileDialogStillPicksFromTheStorageRoots() {
        pickSong();
        cut().playButton.performClick();
        MediaPlayer first = cut().player;
        Dialog dialog = pickSong();
        assertFalse(dialog.isShowing());
        assertFalse(cut().player.isPlaying());
        // Picking a track again releases the previous player, which its shadow reports as END, and
        // the new player starts paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void anUnplayableFileKeepsTheDialogOpenAndAnotherStillLoads() throws Exception {
        // The host's player knows no length for this copy, so it cannot be played
        Files.copy(song.toPath(), new File(root + "/Music/other.mp3").toPath());
        menu(R.id.browse);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog, root);
        tap(dialog, "Music");
        tap(dialog, "other.mp3");
        // The failed load leaves the picker open, so another file can still be chosen from it.
        assertTrue(dialog.isShowing());
        tap(dialog, "song.mp3");
        assertFalse(dialog.isShowing());
        assertEquals("0:1", cut().endTimeText.getText().toString());
        // The cycle runs the fragment's stop and start paths; the name shown afterwards must be
        // that of the track that did load.
        controller.pause().stop().restart().start().resume();
        assertEquals("song.mp3", cut().songNameText.getText().toString());
    }

    @Test
    public void markedRangeIsCutWithTheSourceTags() throws Exception {
        pickSong();
        // The seek completes only when the main looper runs, so idle() lets the start button read
        // 300 ms.
        cut().player.seekTo(300);
        idle();
        cut().startButton.performClick();
        cut().player.seekTo(1200);
        idle();
        cut().endButton.performClick();
        menu(R.id.cut);
        idle();

        File saved = new File(root + "/Mp3Edit/song-Mp3Edit.mp3");
        com.mpatric.mp3agic.Mp3File tags = new com.mpatric.mp3agic.Mp3File(saved.getPath());
        assertEquals("Test Song", tags.getId3v2Tag().getTitle());
        // 0.3 s to 1.2 s at 44100 Hz is frames 11 to 46 of 1152 samples
        assertEquals(35, tags.getFrameCount());
        // The snackbar names the folder the copy was written to.
        assertEquals("The Audio Stored In : " + root + "/Mp3Edit",
                ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void marksOfTheLastTrackAreNotCut() throws Exception {
        pickSong();
        cut().player.seekTo(1200);
        idle();
        cut().endButton.performClick();
        // Picking the track again drops the end mark set above, so only the start mark counts and
        // the cut runs to the end of the track.
        pickSong();
        cut().player.seekTo(300);
        idle();
        cut().startButton.performClick();
        menu(R.id.cut);
        idle();
        // From 0.3 s to the end, 1.5 s, is frames 11 to 57
        assertEquals(46, new com.mpatric.mp3agic.Mp3File(root + "/Mp3Edit/song-Mp3Edit.mp3").getFrameCount());
    }

    @Test
    public void cutWithNothingMarkedAsksForMarks() {
        pickSong();
        menu(R.id.cut);
        assertEquals("Please Mark Audio to Cut", ShadowToast.getTextOfLatestToast());
        // Nothing is written when no range is marked.
        assertFalse(new File(root + "/Mp3Edit/song-Mp3Edit.mp3").exists());
    }

    @Test
    public void leavingAndComingBackKeepsThePosition() {
        pickSong();
        cut().player.seekTo(700);
        idle();
        MediaPlayer before = cut().player;
        controller.pause().stop().restart().start().resume();
        // Going to the background releases the player that was in use.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
        // The seek completes and the progress updater, due 100 ms later, moves the seek bar
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("song.mp3", cut().songNameText.getText().toString());
        // The new player is placed back at the saved 700 ms.
        assertEquals(700, cut().player.getCurrentPosition());
        assertEquals(700, cut().seekBar.getProgress());
    }

    @Test
    public void comingBackAfterTheTrackIsGoneKeepsTheScreen() {
        pickSong();
        song.delete();
        // Makes the shadow player throw an IOException when given this path, as a deleted file
        // would; the restart must still leave the screen showing the track.
        ShadowMediaPlayer.addException(DataSource.toDataSource(song.getPath()), new IOException("gone"));
        controller.pause().stop().restart().start().resume();
        assertEquals("song.mp3", cut().songNameText.getText().toString());
    }
}
