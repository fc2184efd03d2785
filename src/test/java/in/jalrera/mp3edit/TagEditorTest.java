package in.jalrera.mp3edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.support.design.widget.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TagEditorTest extends AppTest {
    AudioFileFragment editor() {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.editmp3, 0);
        activity.getSupportFragmentManager().executePendingTransactions();
        return (AudioFileFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /** FAB, then a row of the edit menu: browse (a file) or cut (a folder). Returns the picker. */
    Dialog picker(AudioFileFragment editor, int row) {
        editor.getView().findViewById(R.id.editfab).performClick();
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        tap(picker, root);
        return picker;
    }

    /** Puts song.mp3 in the list with the file picker and taps it. */
    TagActivity openSong() {
        AudioFileFragment editor = editor();
        Dialog picker = picker(editor, R.id.browse);
        tap(picker, "Music");
        tap(picker, "song.mp3");
        assertFalse(picker.isShowing());
        editor.fileList.performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(song.getPath(), intent.getStringExtra("path"));
        return Robolectric.buildActivity(TagActivity.class, intent).setup().get();
    }

    @Test
    public void folderPickerListsTheFolderAudioFiles() throws Exception {
        new File(root + "/Music/notes.txt").createNewFile();
        AudioFileFragment editor = editor();
        Dialog picker = picker(editor, R.id.cut);
        tap(picker, "Music");
        picker.findViewById(R.id.select).performClick();
        for (long end = System.currentTimeMillis() + 10000; editor.progressDialog.isShowing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            idle();
        }
        assertFalse(editor.progressDialog.isShowing());
        assertEquals(1, editor.fileList.getCount());
        assertEquals("song.mp3", ((FileItem) editor.fileList.getItemAtPosition(0)).getName());
    }

    @Test
    public void listedFileOpensWithItsTags() {
        TagActivity tags = openSong();
        assertEquals("song", tags.getSupportActionBar().getTitle());
        assertEquals("Test Song", tags.titleField.getText().toString());
        assertEquals("Test Artist", tags.artistField.getText().toString());
        assertEquals("Test Album", tags.albumField.getText().toString());
    }

    /** SDK 35 opens an image file with a descriptor call that the host's graphics lack. */
    @Implements(ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source source)
                throws IOException {
            return nCreate(new FileInputStream(fd), new byte[4096], animated, source);
        }
    }

    @Test
    @Config(shadows = FileImageDecoder.class)
    public void pickedImageBecomesTheCover() throws Exception {
        new File(root + "/Pictures").mkdirs();
        Files.copy(getClass().getResourceAsStream("/images/cover.png"), new File(root + "/Pictures/cover.png").toPath());
        TagActivity tags = openSong();
        tags.findViewById(R.id.browseimg).performClick();
        tap(tags.dialog, root);
        tap(tags.dialog, "Pictures");
        tap(tags.dialog, "cover.png");
        assertFalse(tags.dialog.isShowing());
        // The 60x40 image, not the 200x200 default art
        assertEquals(60, tags.coverImage.getDrawable().getIntrinsicWidth());
        assertEquals(40, tags.coverImage.getDrawable().getIntrinsicHeight());
    }

    @Test
    public void saveWritesACopyWithTheEditedTagsThatOpens() throws Exception {
        TagActivity tags = openSong();
        tags.titleField.setText("New Title");
        tags.saveButton.performClick();
        idle();
        File saved = new File(root + "/Mp3Edit/song-Mp3Edit.mp3");
        com.mpatric.mp3agic.Mp3File mp3 = new com.mpatric.mp3agic.Mp3File(saved.getPath());
        assertEquals("New Title", mp3.getId3v2Tag().getTitle());
        assertEquals("Test Artist", mp3.getId3v2Tag().getArtist());

        tags.findViewById(R.id.snackbar_action).performClick();
        Intent view = shadowOf(tags).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(saved), view.getData());
        assertEquals("audio/*", view.getType());
    }

    @Test
    public void emptyFolderIsNotEntered() {
        new File(root + "/Empty").mkdirs();
        Dialog picker = picker(editor(), R.id.browse);
        tap(picker, "Empty");
        assertEquals("Empty Directory", ShadowToast.getTextOfLatestToast());
        assertEquals("/" + root, ((android.widget.TextView) picker.findViewById(R.id.directory)).getText().toString());
    }
}
