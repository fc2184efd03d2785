package in.jalrera.mp3edit;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.a.a.i;
import com.a.a.j;
import com.a.a.x;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Writes the edited fields and cover image through tagWriter, then saves to appFolder under a name
 * marked with the app label.
 */
class SaveTagsClickListener implements View.OnClickListener {
    final x tagWriter;
    final tag activity;
    SaveTagsClickListener(tag activity,x tagWriter) {
        this.activity=activity;
        this.tagWriter=tagWriter;
    }

    @Override
    public void onClick(View v) {
        try {
            final i tag = new i();
            final j id3v2Tag = tagWriter.f();
            String oldName=new File(activity.filePath).getName().toString();
            // Removes an earlier '-<app label>' from the name so a re-saved copy does not carry
            // the label twice. For example, 'song-Label.mp3' becomes 'song.mp3'.
            String new_old_name=oldName.replace("-"+activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString(),"");
            // When e() is true, the j from f() takes the fields. Otherwise a new i takes them, and
            // both the i and the j are passed to tagWriter.
            if (tagWriter.e()) {

                j id3v2=null;
                id3v2=tagWriter.f();

                id3v2.d(activity.albumField.getText().toString());
                id3v2.b(activity.artistField.getText().toString());
                id3v2.h(activity.commentField.getText().toString());
                id3v2.c(activity.titleField.getText().toString());
                id3v2.a(activity.trackField.getText().toString());
                id3v2.e(activity.yearField.getText().toString());

                // The cover comes from the view's drawing cache, so the saved image is the view's
                // rendered pixels, not the picked file.
                activity.coverImage.buildDrawingCache();
                Bitmap bmp = activity.coverImage.getDrawingCache();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 20 does not change the output.
                bmp.compress(Bitmap.CompressFormat.PNG,20, stream);

                id3v2
                        .a(stream
                                        .toByteArray(),
                                activity.titleField.getText()
                                        .toString());

                // Inserts '-<label>' before the last dot, so 'song.mp3' becomes 'song-Label.mp3'.
                // The name needs a dot; without one, substring throws and the save is skipped.
                String modefied_title=new_old_name.substring(0,new_old_name.lastIndexOf("."))+"-"+activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString()+new_old_name.substring(new_old_name.lastIndexOf("."),new_old_name.length());
                File folder = activity.appFolder;
                File file = new File(folder.getAbsolutePath(), modefied_title);
                // The output path is built inside appFolder from the modified name, not from
                // filePath.
                tagWriter.a(file.getAbsolutePath());

                final File f=file;
                android.support.design.widget.Snackbar snackbar = android.support.design.widget.Snackbar
                        .make(activity.findViewById(R.id.nestedscroll), "The Audio Stored In : " + folder.getAbsolutePath(), android.support.design.widget.Snackbar.LENGTH_LONG)
                        .setAction("Open", new OpenAudioClickListener(this,f));

                snackbar.a(Color.RED);

                // Changing snackbar text color
                View sbView = snackbar.a();
                TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);

                snackbar.b();

            }
            else{
                tag.d(activity.albumField.getText().toString());
                tag.b(activity.artistField.getText().toString());
                tag.h(activity.commentField.getText().toString());
                tag.c(activity.titleField.getText().toString());
                tag.a(activity.trackField.getText().toString());
                tag.e(activity.yearField.getText().toString());

                activity.coverImage.buildDrawingCache();
                Bitmap bmp = activity.coverImage.getDrawingCache();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.PNG,
                        20, stream);
                id3v2Tag
                        .a(stream
                            .toByteArray(),
                            activity.titleField.getText()
                                    .toString());

                // The text fields go only into the new i, and the cover goes only into the j; both
                // are handed over before saving.
                tagWriter.a(tag);
                tagWriter.a(id3v2Tag);

                String modefied_title=new_old_name.substring(0,new_old_name.lastIndexOf("."))+"-"+activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString()+new_old_name.substring(new_old_name.lastIndexOf("."),new_old_name.length());
                File folder = activity.appFolder;
                File file=new File(folder.getAbsolutePath(),modefied_title);
                tagWriter.a(file.getAbsolutePath());

                final File f=file;
                android.support.design.widget.Snackbar snackbar = android.support.design.widget.Snackbar
                        .make(activity.findViewById(R.id.nestedscroll), "The Audio Stored In : " + folder.getAbsolutePath(), android.support.design.widget.Snackbar.LENGTH_LONG)
                        .setAction("Open", new OpenAudioWithNewTagsClickListener(this,f));

                snackbar.a(Color.RED);

                // Changing snackbar text color
                View sbView = snackbar.a();
                TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);

                snackbar.b();
            }


        }catch (Exception c){
            c.printStackTrace();
        }
    }
}
