/*
 * Handles taps in the file picker's grid. A tapped folder with entries becomes the picker's
 * current path and is listed with subfolders first, then audio files; a tapped non-folder becomes
 * the fragment's only list item and closes the dialog. The listener writes straight into the
 * fragment's shared fields (dialogItems, dialogPathView, fileItems, pathView).
 */
package in.jalrera.mp3edit;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

class FileBrowseItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final AudioFileFragment fragment;
    final Dialog dialog;

    FileBrowseItemClickListener(AudioFileFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int i, long l) {
        // The clicked name is appended to the shown path with '/'; at the root list the path is
        // empty and names are absolute, so '/storage/emulated/0' gives '//storage/emulated/0'.
        String targetPath = fragment.dialogPathView.getText() + "/" + ((FileItem) fragment.dialogItems.get(i)).getName();
        File targetDir = new File(targetPath);
        try {
            if (!targetDir.isDirectory()) {
                // For '/a/b/song.mp3' the main path label becomes '/a/b/'; the art is read on the
                // UI thread.
                fragment.pathView.setText(targetPath.substring(0, targetPath.lastIndexOf("/") + 1));
                fragment.fileItems.clear();
                fragment.fileItems.add(new FileItem(fragment.loadAlbumArt(targetPath.toString()), new File(targetPath.toString()).getName()));
                fragment.fileList.setAdapter(fragment.listAdapter);
                dialog.dismiss();
            } else {
                if (targetDir.isDirectory()) {
                    // listFiles() gives null when the folder can't be read; the exception is
                    // caught and logged before anything changes.
                    if (targetDir.listFiles().length > 0) {
                        fragment.dialogPathView.setText(targetPath);
                        fragment.dialogItems.clear();
                        fragment.dialogAdapter.clear();
                        ArrayList folderItems = new ArrayList();
                        FileItemAdapter folderAdapter = new FileItemAdapter(fragment.getActivity(), R.layout.grid_item, folderItems);
                        // This local fileItems is separate from fragment.fileItems; it only
                        // collects audio entries so they follow the folders.
                        ArrayList fileItems = new ArrayList();
                        FileItemAdapter fileAdapter = new FileItemAdapter(fragment.getActivity(), R.layout.grid_item, fileItems);
                        folderItems.clear();
                        folderAdapter.clear();
                        fileItems.clear();
                        fileAdapter.clear();
                        File[] files = targetDir.listFiles();
                        Arrays.sort(files);
                        for (File file : files) {
                            if (file.isDirectory()) {
                                folderItems.add(new FileItem(fragment.folderIcon, file.getName()));
                            } else if (file.getName().endsWith(".mp3") || file.getName().endsWith(".MP3") || file.getName().endsWith(".wma") || file.getName().endsWith(".WMA") || file.getName().endsWith(".mp2") || file.getName().endsWith(".MP2") || file.getName().endsWith(".aac") || file.getName().endsWith(".AAC") || file.getName().endsWith(".AC3") || file.getName().endsWith(".ac3") || file.getName().endsWith(".au") || file.getName().endsWith(".AU") || file.getName().endsWith(".ogg") || file.getName().endsWith(".OGG") || file.getName().endsWith(".flac") || file.getName().endsWith(".FLAC")) {
                                fileItems.add(new FileItem(fragment.defaultArt, file.getName()));
                            }
                        }
                        fragment.dialogItems.addAll(folderItems);
                        fragment.dialogItems.addAll(fileItems);
                        fragment.dialogGrid.setAdapter(fragment.dialogAdapter);
                    } else {
                        // An empty folder is not entered; the path and grid stay.
                        Toast.makeText(fragment.getActivity(), "Empty Directory", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("", "", e);
        }
    }

}
