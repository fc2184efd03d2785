package in.jalrera.mp3edit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * A tap on a listed file opens it in TagActivity.
 */
class FileListItemClickListener implements AdapterView.OnItemClickListener {
    final AudioFileFragment fragment;

    FileListItemClickListener(AudioFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // pathView holds the folder, with or without a trailing "/"; File joins it either way.
        File file = new File(fragment.pathView.getText().toString(),
                ((FileItem) fragment.fileItems.get(position)).getName());
        Intent intent = new Intent(fragment.getActivity(), TagActivity.class);
        intent.putExtra("path", file.getAbsolutePath());
        fragment.startActivity(intent);
    }
}
