/*
 * Drives the tag editor. A test switches the drawer to the editor and uses the floating menu to
 * pick a file or a whole folder into the list. It then opens a listed row as a TagActivity built
 * from the started intent and checks the tags read, cover images, saved copies and error toasts.
 * Folder loading is awaited by polling in real time. A shadow for ImageDecoder lets a picked image
 * file decode under the test host's graphics.
 */
package in.jalrera.mp3edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.Rect;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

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
    /**
     * Selects the editor from the drawer, applies the pending fragment swap and idles, so the
     * fragment returned is the one now shown.
     */
    AudioFileFragment editor() {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.editmp3, 0);
        activity.getSupportFragmentManager().executePendingTransactions();
        idle();
        return (AudioFileFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /** FAB, then a row of the edit menu: browse (a file) or cut (a folder). Returns the picker. */
    Dialog picker(AudioFileFragment editor, int row) {
        View fab = editor.getView().findViewById(R.id.editfab);
        assertTrue("the menu button is on screen", fab.getGlobalVisibleRect(new Rect()));
        fab.performClick();
        // Before this click the latest dialog is the FAB menu; after it, the latest is the picker
        // the row opened.
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Every picker walk starts from the storage root entry.
        tap(picker, root);
        return picker;
    }

    /** Puts a file of Music in the list with the file picker and taps its row. */
    TagActivity open(String name) {
        AudioFileFragment editor = editor();
        Dialog picker = picker(editor, R.id.browse);
        tap(picker, "Music");
        tap(picker, name);
        assertFalse(picker.isShowing());
        idle();
        // Exactly one row means the list held nothing before and the pick added this file.
        assertEquals("the file shows as a row", 1, editor.fileList.getChildCount());
        // A null view with position 0 and id 0 is enough to run the list's item click handler.
        editor.fileList.performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The editor passes the file's full path as the "path" extra.
        assertEquals(root + "/Music/" + name, intent.getStringExtra("path"));
        TagActivity tags = Robolectric.buildActivity(TagActivity.class, intent).setup().get();
        // A positive height shows that the form was laid out with room.
        assertTrue("the tag form has room", tags.findViewById(R.id.nestedscroll).getHeight() > 0);
        return tags;
    }

    @Test
    public void folderPickerListsTheFolderAudioFiles() throws Exception {
        new File(root + "/Music/notes.txt").createNewFile();
        AudioFileFragment editor = editor();
        Dialog picker = picker(editor, R.id.cut);
        tap(picker, "Music");
        // Select loads the audio files of the current folder; notes.txt is left out, so one row
        // remains.
        picker.findViewById(R.id.select).performClick();
        awaitLoading(editor);
        assertEquals(1, editor.fileList.getCount());
        assertEquals("song.mp3", ((FileItem) editor.fileList.getItemAtPosition(0)).getName());
    }

    /** Waits up to 10 s for the folder loader to close its progress dialog. */
    static void awaitLoading(AudioFileFragment editor) throws InterruptedException {
        // Real time has to pass here, not only looper time, for the loading to finish. Idling
        // between sleeps runs the main-thread work, and after 10 000 ms the loop gives up so that
        // the assert below fails.
        for (long end = System.currentTimeMillis() + 10000; editor.progressDialog.isShowing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            idle();
        }
        assertFalse(editor.progressDialog.isShowing());
    }

    @Test
    public void selectBeforeChoosingAFolderEndsTheLoading() throws Exception {
        AudioFileFragment editor = editor();
        editor.getView().findViewById(R.id.editfab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cut).performClick();
        // Select is pressed before any folder is chosen; the loading must still end and leave the
        // list empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.select).performClick();
        awaitLoading(editor);
        assertEquals(0, editor.fileList.getCount());
    }

    @Test
    public void listedFileOpensWithItsTags() {
        TagActivity tags = open("song.mp3");
        // The title is the file name without its .mp3 extension.
        assertEquals("song", tags.getSupportActionBar().getTitle());
        assertEquals("Test Song", tags.titleField.getText().toString());
        assertEquals("Test Artist", tags.artistField.getText().toString());
        assertEquals("Test Album", tags.albumField.getText().toString());
    }

    @Test
    public void embeddedCoverIsListedInColour() throws Exception {
        com.mpatric.mp3agic.Mp3File mp3 = new com.mpatric.mp3agic.Mp3File(song.getPath());
        // cover.png is read from the test resources and embedded as the ID3v2 album image of a new
        // copy, art.mp3.
        mp3.getId3v2Tag().setAlbumImage(Files.readAllBytes(new File(getClass().getResource("/images/cover.png").toURI()).toPath()), "image/png");
        mp3.save(root + "/Music/art.mp3");
        AudioFileFragment editor = editor();
        Dialog picker = picker(editor, R.id.browse);
        tap(picker, "Music");
        tap(picker, "art.mp3");
        Bitmap row = ((FileItem) editor.fileItems.get(0)).image;
        // The row thumbnail keeps the 60-pixel width of cover.png and is decoded in full colour as
        // ARGB_8888.
        assertEquals(60, row.getWidth());
        assertEquals(Bitmap.Config.ARGB_8888, row.getConfig());
    }

    @Test
    public void fileWithoutMp3FramesClosesWithAMessage() throws Exception {
        // Nine bytes of text hold no MP3 frames, so reading the tags fails and TagActivity
        // finishes with a toast.
        Files.write(new File(root + "/Music/broken.mp3").toPath(), "not audio".getBytes());
        TagActivity tags = open("broken.mp3");
        assertEquals("Unable to Read Tags", ShadowToast.getTextOfLatestToast());
        assertTrue(tags.isFinishing());
    }

    /** SDK 35 opens an image file with a descriptor call that the host's graphics lack. */
    @Implements(ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source source)
                throws IOException {
            // Reads the descriptor through a FileInputStream and hands it to the stream form of
            // nCreate with a 4096-byte buffer, so decoding takes the stream path.
            return nCreate(new FileInputStream(fd), new byte[4096], animated, source);
        }
    }

    @Test
    @Config(shadows = FileImageDecoder.class)
    public void pickedImageBecomesTheCover() throws Exception {
        new File(root + "/Pictures").mkdirs();
        Files.copy(getClass().getResourceAsStream("/images/cover.png"), new File(root + "/Pictures/cover.png").toPath());
        TagActivity tags = open("song.mp3");
        tags.findViewById(R.id.browseimg).performClick();
        // tags.dialog is the image picker that the browse button opened.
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
        TagActivity tags = open("song.mp3");
        tags.titleField.setText("New Title");
        tags.saveButton.performClick();
        idle();
        File saved = new File(root + "/Mp3Edit/song-Mp3Edit.mp3");
        com.mpatric.mp3agic.Mp3File mp3 = new com.mpatric.mp3agic.Mp3File(saved.getPath());
        // Only the title was edited; the artist carries over from the source.
        assertEquals("New Title", mp3.getId3v2Tag().getTitle());
        assertEquals("Test Artist", mp3.getId3v2Tag().getArtist());

        // The snackbar action opens the saved copy in an audio player.
        tags.findViewById(R.id.snackbar_action).performClick();
        Intent view = shadowOf(tags).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(saved), view.getData());
        assertEquals("audio/*", view.getType());
    }

    @Test
    public void fileWithoutID3v2OpensWithItsID3v1TagAndSaves() throws Exception {
        com.mpatric.mp3agic.Mp3File source = new com.mpatric.mp3agic.Mp3File(song.getPath());
        // Builds v1.mp3 with only an ID3v1 tag, by removing the ID3v2 tag from a copy of the song.
        source.removeId3v2Tag();
        com.mpatric.mp3agic.ID3v1Tag v1 = new com.mpatric.mp3agic.ID3v1Tag();
        v1.setTitle("Old Title");
        v1.setArtist("Old Artist");
        source.setId3v1Tag(v1);
        source.save(root + "/Music/v1.mp3");

        TagActivity tags = open("v1.mp3");
        assertEquals("Old Title", tags.titleField.getText().toString());
        tags.titleField.setText("New Title");
        tags.saveButton.performClick();
        idle();
        com.mpatric.mp3agic.Mp3File saved = new com.mpatric.mp3agic.Mp3File(root + "/Mp3Edit/v1-Mp3Edit.mp3");
        // The edit lands in the ID3v1 tag, and the untouched artist is kept.
        assertEquals("New Title", saved.getId3v1Tag().getTitle());
        assertEquals("Old Artist", saved.getId3v1Tag().getArtist());
        // The saved copy also carries an ID3v2 tag with a non-empty album image, though the source
        // had none.
        assertTrue(saved.getId3v2Tag().getAlbumImage().length > 0);
        assertEquals("The Audio Stored In : " + root + "/Mp3Edit",
                ((TextView) tags.findViewById(R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void emptyFolderIsNotEntered() {
        new File(root + "/Empty").mkdirs();
        Dialog picker = picker(editor(), R.id.browse);
        tap(picker, "Empty");
        assertEquals("Empty Directory", ShadowToast.getTextOfLatestToast());
        // The directory label still shows the root, so the picker stayed where it was.
        assertEquals("/" + root, ((TextView) picker.findViewById(R.id.directory)).getText().toString());
    }
}
