/*
 * Handles taps in the folder picker's grid: a tapped folder with entries becomes the current path
 * and its subfolders are listed, with files hidden since this picker chooses a folder. A tapped
 * non-folder replaces the fragment's list with that one file and closes the dialog.
 */
package in.jalrera.mp3edit;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;

class FolderBrowseItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final AudioFileFragment fragment;
    final Dialog dialog;

    FolderBrowseItemClickListener(AudioFileFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int i, long l) {
        // Same path building as the file picker: the empty root path, then '/', then an absolute
        // root name.
        String targetPath = fragment.dialogPathView.getText() + "/" + ((FileItem) fragment.dialogItems.get(i)).getName();
        File targetDir = new File(targetPath);
        try {
            if (!targetDir.isDirectory()) {
                fragment.pathView.setText(targetPath.substring(0, targetPath.lastIndexOf("/") + 1));
                fragment.fileItems.clear();
                fragment.fileItems.add(new FileItem(fragment.loadAlbumArt(targetPath.toString()), new File(targetPath.toString()).getName()));
                dialog.dismiss();
            } else {
                if (targetDir.isDirectory()) {
                    // An unreadable folder makes listFiles() null; the exception is printed and
                    // nothing changes. An empty folder only shows a toast.
                    if (targetDir.listFiles().length > 0) {
                        fragment.dialogPathView.setText(targetPath);
                        fragment.dialogItems.clear();
                        fragment.dialogAdapter.clear();
                        File files[] = targetDir.listFiles();
                        // File.compareTo compares path names, so folders appear in name order.
                        Arrays.sort(files);
                        for (File file : files) {
                            if (file.isDirectory()) {
                                fragment.dialogItems.add(new FileItem(fragment.folderIcon, file.getName()));
                            }
                        }
                        // Rebinding the grid makes it show the refilled dialogItems.
                        fragment.dialogGrid.setAdapter(fragment.dialogAdapter);
                    } else {
                        Toast.makeText(fragment.getActivity(), "Empty Directory", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
