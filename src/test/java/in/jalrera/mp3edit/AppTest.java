package in.jalrera.mp3edit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Starts the app as a user does, with song.mp3 (ID3v2: Test Song, Test Artist, Test Album) in
 * Music on external storage, and taps through its pickers.
 */
abstract class AppTest {
    String root;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    File song;

    @Before
    public void startApp() throws IOException {
        root = Environment.getExternalStorageDirectory().getAbsolutePath();
        song = new File(root + "/Music/song.mp3");
        song.getParentFile().mkdirs();
        Files.copy(getClass().getResourceAsStream("/audio/song.mp3"), song.toPath());
        // The host's media player learns the track's length, as a device's would from the file
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(1500, 0));
        // The music volume is up, as on a device in use
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Taps the entry of that name in a picker's grid. */
    static void tap(Dialog dialog, String name) {
        GridView grid = (GridView) dialog.findViewById(R.id.grid);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((FileItem) grid.getItemAtPosition(i)).getName().equals(name)) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        fail(name + " is not listed");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
