/*
 * Writes the edited tag fields and the displayed cover image into an mp3agic Mp3File and saves it
 * as a new file in the activity's app folder. A snackbar then offers to open the saved file. The
 * saved name is the source name with the app label inserted before the extension. Any earlier copy
 * of that label is removed first, so saving a saved file again does not stack labels. Any
 * exception, including one from a name without a dot, is printed and nothing is shown.
 */
package in.jalrera.mp3edit;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.mpatric.mp3agic.ID3v1Tag;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.Mp3File;

import java.io.ByteArrayOutputStream;
import java.io.File;

class SaveTagsClickListener implements View.OnClickListener {
    /**
     * Parsed source file whose tags are changed in place and then written out by save.
     */
    final Mp3File tagWriter;
    final TagActivity activity;
    SaveTagsClickListener(TagActivity activity,Mp3File tagWriter) {
        this.activity=activity;
        this.tagWriter=tagWriter;
    }

    @Override
    public void onClick(View v) {
        try {
            // Filled and attached only in the branch without an existing ID3v2 tag.
            final ID3v1Tag tag = new ID3v1Tag();
            // In the branch that uses it, hasId3v2Tag is false, so there this is a new ID3v24Tag.
            final ID3v2 id3v2Tag = tagWriter.hasId3v2Tag() ? tagWriter.getId3v2Tag() : new ID3v24Tag();
            String oldName=new File(activity.filePath).getName().toString();
            // With app label L, song-L.mp3 becomes song.mp3 here and song-L.mp3 again below;
            // replace removes every occurrence of the label, not only a suffix.
            String unlabelledName=oldName.replace("-"+activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString(),"");
            // When hasId3v2Tag() is true, the ID3v2 from getId3v2Tag() takes the fields. Otherwise a new
            // ID3v1Tag takes them, and both the ID3v1Tag and the ID3v2 are passed to tagWriter.
            if (tagWriter.hasId3v2Tag()) {

                ID3v2 id3v2=tagWriter.getId3v2Tag();

                id3v2.setAlbum(activity.albumField.getText().toString());
                id3v2.setArtist(activity.artistField.getText().toString());
                id3v2.setComment(activity.commentField.getText().toString());
                id3v2.setTitle(activity.titleField.getText().toString());
                id3v2.setTrack(activity.trackField.getText().toString());
                id3v2.setYear(activity.yearField.getText().toString());

                // The cover comes from the image view's drawing cache, so it is exactly what the
                // view shows; PNG ignores the quality argument of 20.
                activity.coverImage.buildDrawingCache();
                Bitmap bmp = activity.coverImage.getDrawingCache();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.PNG,20, stream);

                id3v2
                        .setAlbumImage(stream
                                        .toByteArray(),
                                activity.titleField.getText()
                                        .toString());

                // lastIndexOf keeps only the final extension, so a.b.mp3 becomes a.b-L.mp3; with
                // no dot, substring receives -1 and throws.
                String labelledName=unlabelledName.substring(0,unlabelledName.lastIndexOf("."))+"-"+activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString()+unlabelledName.substring(unlabelledName.lastIndexOf("."),unlabelledName.length());
                File folder = activity.appFolder;
                File file = new File(folder.getAbsolutePath(), labelledName);
                tagWriter.save(file.getAbsolutePath());

                // The message names the folder, not the file; the Open action receives this
                // listener and the saved file.
                android.support.design.widget.Snackbar snackbar = android.support.design.widget.Snackbar
                        .make(activity.findViewById(R.id.nestedscroll), "The Audio Stored In : " + folder.getAbsolutePath(), android.support.design.widget.Snackbar.LENGTH_LONG)
                        .setAction("Open", new OpenFileListener(this,file));

                snackbar.setActionTextColor(Color.RED);

                // Changing snackbar text color
                View sbView = snackbar.getView();
                // The support library's snackbar text id locates the message view so that its
                // colour can be changed.
                TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);

                snackbar.show();

            }
            else{
                tag.setAlbum(activity.albumField.getText().toString());
                tag.setArtist(activity.artistField.getText().toString());
                tag.setComment(activity.commentField.getText().toString());
                tag.setTitle(activity.titleField.getText().toString());
                tag.setTrack(activity.trackField.getText().toString());
                tag.setYear(activity.yearField.getText().toString());

                activity.coverImage.buildDrawingCache();
                Bitmap bmp = activity.coverImage.getDrawingCache();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.PNG,
                        20, stream);
                id3v2Tag
                        .setAlbumImage(stream
                            .toByteArray(),
                            activity.titleField.getText()
                                    .toString());

                // The text fields go only into the new ID3v1Tag, and the cover goes only into the ID3v2; both
                // are handed over before saving.
                tagWriter.setId3v1Tag(tag);
                tagWriter.setId3v2Tag(id3v2Tag);

                // Same naming, saving and snackbar steps as the branch above.
                String labelledName=unlabelledName.substring(0,unlabelledName.lastIndexOf("."))+"-"+activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString()+unlabelledName.substring(unlabelledName.lastIndexOf("."),unlabelledName.length());
                File folder = activity.appFolder;
                File file=new File(folder.getAbsolutePath(),labelledName);
                tagWriter.save(file.getAbsolutePath());

                android.support.design.widget.Snackbar snackbar = android.support.design.widget.Snackbar
                        .make(activity.findViewById(R.id.nestedscroll), "The Audio Stored In : " + folder.getAbsolutePath(), android.support.design.widget.Snackbar.LENGTH_LONG)
                        .setAction("Open", new OpenFileListener(this,file));

                snackbar.setActionTextColor(Color.RED);

                // Changing snackbar text color
                View sbView = snackbar.getView();
                TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);

                snackbar.show();
            }


        }catch (Exception e){
            // Printing is the only failure handling: no snackbar appears and the user sees no
            // error.
            e.printStackTrace();
        }
    }
}
