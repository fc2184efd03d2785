/*
 * Views a saved audio file in an app that handles ACTION_VIEW for audio. Each public constructor
 * takes its Context from an activity: a CutFragment's, or a SaveTagsClickListener's.
 */
package in.jalrera.mp3edit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

/**
 * The snackbar's "Open" after a cut or a tag save: views the saved audio file.
 */
class OpenFileListener implements View.OnClickListener {
    final Context context;
    final File file;

    OpenFileListener(CutFragment owner, File file) {
        this(owner.getActivity(), file);
    }

    OpenFileListener(SaveTagsClickListener owner, File file) {
        this(owner.activity, file);
    }

    private OpenFileListener(Context context, File file) {
        this.context = context;
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "audio/*");
        context.startActivity(intent);
    }
}
