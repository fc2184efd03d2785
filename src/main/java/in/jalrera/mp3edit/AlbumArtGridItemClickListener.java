/*
 * Responds to a tap in the album art picker grid. A file becomes the cover image and closes the
 * dialog. A non-empty folder replaces the grid contents with its subfolders followed by its image
 * files. It reads and writes the picker state held on the activity: pathView as the current
 * folder, fileItems as the grid's list and adapter as its binding.
 */
package in.jalrera.mp3edit;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

class AlbumArtGridItemClickListener implements AdapterView.OnItemClickListener {
    final AlbumArtPickerClickListener parent;
    AlbumArtGridItemClickListener(AlbumArtPickerClickListener parent) {
        this.parent=parent;
    }

    @Override
    public void onItemClick(AdapterView parentView, View childView, int position, long id) {

        // At the top level pathView is empty and each item name is an absolute root, so the join
        // yields that root with an extra leading slash, which File accepts.
        String name = parent.activity.pathView.getText() + "/" + parent.activity.fileItems.get(position).getName();
        File selectedFile = new File(name);
        try {
            if (!selectedFile.isDirectory()) {
                parent.activity.coverImage.setImageURI(Uri.fromFile(new File(name.toString())));
                parent.activity.dialog.dismiss();
            } else if (selectedFile.isDirectory()) {
                // If listFiles returns null for an unreadable folder, the exception thrown here
                // ends in the catch and leaves the grid unchanged; an empty folder only shows a
                // toast.
                if (selectedFile.listFiles().length > 0) {
                    parent.activity.pathView.setText(name);
                    parent.activity.fileItems.clear();
                    parent.activity.adapter.clear();
                    ArrayList<FileItem> temporaryDirectoryList =new ArrayList<FileItem>();
                    FileItemAdapter directoryAdapter = new FileItemAdapter(parent.activity, R.layout.grid_item,temporaryDirectoryList );

                    ArrayList<FileItem> temporaryFileList=new ArrayList<FileItem>();
                    FileItemAdapter fileAdapter = new FileItemAdapter(parent.activity, R.layout.grid_item,temporaryFileList);
                    temporaryDirectoryList.clear();
                    directoryAdapter.clear();
                    temporaryFileList.clear();
                    fileAdapter.clear();
                    File[] files = selectedFile.listFiles();
                    // Sorting keeps names in path order within each kind; folders then come before
                    // images because the two lists are appended separately.
                    Arrays.sort(files);
                    for (File f : files) {

                        // Extension matching is case-sensitive, so only the spellings tested here
                        // appear; every other file is left out of the grid.
                        if (f.isDirectory()) // add directories
                            temporaryDirectoryList.add(new FileItem(parent.activity.folderIcon, f.getName()));
                        else if (f.getName().endsWith(".jpg") || f.getName().endsWith(".JPG")||f.getName().endsWith(".jpeg") || f.getName().endsWith("JPEG")||f.getName().endsWith(".png") || f.getName().endsWith(".PNG")||f.getName().endsWith(".bmp") || f.getName().endsWith(".BMP")) // only image files
                            temporaryFileList.add(new FileItem(parent.activity.loadThumbnail(f.getAbsolutePath()), f.getName()));
                    }
                    parent.activity.fileItems.addAll(temporaryDirectoryList);
                    parent.activity.fileItems.addAll(temporaryFileList);

                    parent.activity.fileGrid.setAdapter(parent.activity.adapter);
                } else {

                    Toast.makeText(parent.activity, "Empty Directory", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }



    }
}
