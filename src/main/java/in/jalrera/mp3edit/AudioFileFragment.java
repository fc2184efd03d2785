/*
 * Drives the audio tag editor screen: a list of audio files with their album art, loaded from a
 * chosen folder or set to one chosen file, plus two picker dialogs and a small edit menu. Both
 * pickers write the same fields (dialogGrid, dialogAdapter over dialogItems, dialogPathView), and
 * the separate listener classes change these and the main list's fields directly. Choosing a
 * folder empties fileItems, shows progressDialog and starts a background loader whose additions
 * reach fileItems on the UI thread. onCreateView must run before anything else, since it creates
 * the icons, progress dialog, list view and list adapter the other methods use.
 */
package in.jalrera.mp3edit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class AudioFileFragment extends android.support.v4.app.Fragment {


    AdView adView;
    AdRequest adRequest;
    String separator = "/";
    /**
     * Grid of whichever picker dialog opened last; the picker listeners reach it through this
     * field.
     */
    GridView dialogGrid;
    /**
     * Main screen list, shown through listAdapter over fileItems.
     */
    ListView fileList;
    /**
     * dialogPathView holds the picker's current folder and is empty at the root list; pathView is
     * the folder label of the main list.
     */
    TextView dialogPathView, pathView;
    /**
     * One dialog reused across loads: the select listeners show it, ProgressMessageUpdater sets
     * its text and LoadingDismisser hides it.
     */
    ProgressDialog progressDialog;
    /**
     * Decoded once in onCreateView and shared by the folder and audio entries the pickers create.
     */
    Bitmap folderIcon, defaultArt;
    Button selectButton, cancelButton;
    Dialog dialog;
    View rootView;
    /**
     * Count shown in the progress text; loadFilesAsync resets it to 1 and the loader adds one per
     * audio file.
     */
    int loadedCount = 1;
    /**
     * dialogAdapter is built over this list; both pickers share it and refill it on every folder
     * change, and it holds FileItem objects.
     */
    ArrayList dialogItems = new ArrayList();
    /**
     * listAdapter is built over this list; the loader adds to it only through runOnUiThread.
     */
    ArrayList fileItems = new ArrayList();
    FileItemAdapter dialogAdapter, listAdapter;
    private FloatingActionButton editFab;
    private Animation fabOpenAnim, fabCloseAnim, rotateForwardAnim, rotateBackwardAnim;
    /**
     * Tracks which rotation toggleFab plays next.
     */
    private Boolean fabExpanded = false;

    // Largest power-of-two sample size that keeps both halved dimensions above the requested size.
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // If neither dimension exceeds the request, the sample size stays 1.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Example: a 400x300 image asked at 50x50 has halves 200 and 150; sizes 1 and 2 pass
            // (150 and 75 exceed 50), size 4 fails (37), so 4 is returned and the image decodes at
            // about 100x75.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Decodes in two passes: the first, with inJustDecodeBounds, only fills outWidth and outHeight
     * without allocating pixels; the second decodes with the power-of-two from
     * calculateInSampleSize, so a large cover is never decoded at full size. The result can still
     * exceed the request, as in the 100x75 example above.
     */
    public static Bitmap decodeSampledBitmap(byte[] bytes, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inDither = true;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * Resets the progress counter and scans dir on a new thread. Results reach fileItems only
     * through UI-thread posts, so callers empty fileItems and show progressDialog first, as both
     * select listeners do.
     */
    void loadFilesAsync(final String dir) {
        loadedCount = 1;
        new Thread(new FileLoaderTask(this, dir)).start();
    }

    /**
     * Reads the embedded ID3v2 cover with mp3agic and scales it down toward 50x50. It is called on
     * the loader thread for each audio file and on the UI thread when a single file is picked. Any
     * exception while opening or reading the file is printed and leaves the 50x50 scaled default
     * art, while a tag without an image gives the default art at its full decoded size.
     */
    public Bitmap loadAlbumArt(String filePath) {
        Bitmap albumArt = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.bg_default_album_art), 50, 50, true);
        try {
            File f = new File(filePath);
            byte[] imageBytes = new com.mpatric.mp3agic.Mp3File(f.getAbsolutePath()).getId3v2Tag().getAlbumImage();
            if (imageBytes != null) {
                albumArt = decodeSampledBitmap(imageBytes, 50, 50);
            } else {
                albumArt = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.bg_default_album_art);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return albumArt;
    }

    /**
     * Opens the picker for a single audio file: its grid lists folders and audio files through
     * FileBrowseItemClickListener, and its back arrow calls navigateToParentFolder. It starts at
     * the root list, which holds the external storage path and, when SdCardLocator gives one, an
     * SD card path. Picking a file makes it the only list entry, while the select button loads the
     * whole folder shown.
     */
    public void showFilePicker() {
        try {
            // The list is shared with the other picker, so it is emptied before the root entries
            // go in.
            dialogItems.clear();
            // These listeners close this local dialog, not the dialog field.
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dir);
            Toolbar dirtoolbar = (Toolbar) dialog.findViewById(R.id.dirtoolbar);
            dirtoolbar.setTitle("Select Audio File");
            dirtoolbar.setNavigationIcon(R.mipmap.abc_ic_ab_back_mtrl_am_alpha);
            dirtoolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigateToParentFolder();
                }
            });
            // Back presses don't close it; it closes through the buttons or when a file is picked.
            dialog.setCancelable(false);
            selectButton = (Button) dialog.findViewById(R.id.select);
            cancelButton = (Button) dialog.findViewById(R.id.cancel);
            dialogGrid = (GridView) dialog.findViewById(R.id.grid);
            dialogAdapter = new FileItemAdapter(getActivity(), R.layout.grid_item, dialogItems);
            dialogGrid.setAdapter(dialogAdapter);
            dialogPathView = (TextView) dialog.findViewById(R.id.directory);
            // An empty path marks the root list for the click listeners and
            // navigateToParentFolder.
            dialogPathView.setText("");
            // Root entries use absolute paths as names, unlike the plain names used deeper down.
            dialogItems.add(new FileItem(folderIcon, Environment.getExternalStorageDirectory().getAbsolutePath()));
            String sdPath = new SdCardLocator().getSdCardPath();
            if (sdPath != "")
                dialogItems.add(new FileItem(folderIcon, sdPath));
            selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                        // The picker's current folder becomes the main list's folder and is
                        // scanned as a whole.
                        pathView.setText(dialogPathView.getText());
                        fileItems.clear();
                        progressDialog.show();
                        loadFilesAsync(dialogPathView.getText().toString());
                        fileList.setAdapter(listAdapter);
                    } catch (Exception e) {
                        Log.e("Error", "", e);
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialogGrid.setAdapter(dialogAdapter);
            // Taps enter folders or pick a single file.
            dialogGrid.setOnItemClickListener(new FileBrowseItemClickListener(this, dialog));
            dialog.show();
        } catch (Exception e) {
            Log.e("", "", e);
        }
    }


    /**
     * Same dialog and root list as showFilePicker, but its listeners show folders only
     * (FolderBrowseItemClickListener and, through ParentFolderClickListener,
     * navigateToParentDialog), and SelectButtonClickListener loads the folder shown at the top.
     */
    public void showFolderPicker() {
        try {
            dialogItems.clear();
            Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dir);
            dialog.setCancelable(false);
            Toolbar dirtoolbar = (Toolbar) dialog.findViewById(R.id.dirtoolbar);
            dirtoolbar.setTitle("Select Audio File Folder");
            dirtoolbar.setNavigationIcon(R.mipmap.abc_ic_ab_back_mtrl_am_alpha);
            dirtoolbar.setNavigationOnClickListener(new ParentFolderClickListener(this));
            selectButton = (Button) dialog.findViewById(R.id.select);
            cancelButton = (Button) dialog.findViewById(R.id.cancel);
            dialogGrid = (GridView) dialog.findViewById(R.id.grid);
            dialogAdapter = new FileItemAdapter(getActivity(), R.layout.grid_item, dialogItems);
            dialogGrid.setAdapter(dialogAdapter);
            dialogPathView = (TextView) dialog.findViewById(R.id.directory);
            dialogPathView.setText("");
            dialogItems.add(new FileItem(folderIcon, Environment.getExternalStorageDirectory().getAbsolutePath()));
            String sdPath = new SdCardLocator().getSdCardPath();
            if (sdPath != "")
                dialogItems.add(new FileItem(folderIcon, sdPath));
            selectButton.setOnClickListener(new SelectButtonClickListener(this, dialog));
            cancelButton.setOnClickListener(new CancelButtonClickListener(this, dialog));
            dialogGrid.setAdapter(dialogAdapter);
            dialogGrid.setOnItemClickListener(new FolderBrowseItemClickListener(this, dialog));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back arrow of the file picker: goes up one level and lists subfolders first, then audio
     * files, each group in Arrays.sort order. Paths entered from the root list read '/' plus the
     * absolute root, e.g. root '/storage/emulated/0' becomes '//storage/emulated/0', which is why
     * roots are matched with a '/' prefix; at a root it returns to the root list, and at the root
     * list (empty path) it does nothing.
     */
    final void navigateToParentFolder() {
        if (dialogPathView.getText().toString().equals("/" + Environment.getExternalStorageDirectory().getAbsolutePath()) || dialogPathView.getText().toString().equals("/" + new SdCardLocator().getSdCardPath().toString())) {
            dialogItems.clear();
            dialogPathView.setText("");
            dialogItems.add(new FileItem(folderIcon, Environment.getExternalStorageDirectory().getAbsolutePath()));
            String sdPath = new SdCardLocator().getSdCardPath();
            if (sdPath != "")
                dialogItems.add(new FileItem(folderIcon, sdPath));
            dialogGrid.setAdapter(dialogAdapter);

        } else {
            if (!dialogPathView.getText().toString().equals("")) {
                // Drops the last segment: '//storage/emulated/0/Music' becomes
                // '//storage/emulated/0'.
                String destPath = dialogPathView.getText().toString().substring(0, dialogPathView.getText().toString().lastIndexOf("/"));
                File destDir = new File(destPath);
                try {
                    // A parent that isn't a directory, for example one that no longer exists, is
                    // treated like a chosen file: the main list becomes that single entry and
                    // pathView shows its folder with a trailing '/', e.g. '/a/b/' for
                    // '/a/b/x.mp3'.
                    if (!destDir.isDirectory()) {
                        pathView.setText(destPath.substring(0, destPath.lastIndexOf("/") + 1));
                        fileItems.clear();
                        fileItems.add(new FileItem(loadAlbumArt(destPath.toString()), new File(destPath.toString()).getName()));
                        fileList.setAdapter(listAdapter);
                        dialog.dismiss();
                    } else {
                        if (destDir.isDirectory()) {
                            // listFiles() gives null when the folder can't be read; the exception
                            // is caught below and logged before anything has changed.
                            if (destDir.listFiles().length > 0) {
                                dialogPathView.setText(destPath);
                                dialogItems.clear();
                                dialogAdapter.clear();
                                // These local lists only collect the two groups so folders come
                                // before audio files; their adapters are not shown anywhere.
                                ArrayList folderItems = new ArrayList();
                                FileItemAdapter folderAdapter = new FileItemAdapter(getActivity(), R.layout.grid_item, folderItems);
                                ArrayList audioItems = new ArrayList();
                                FileItemAdapter audioAdapter = new FileItemAdapter(getActivity(), R.layout.grid_item, audioItems);
                                folderItems.clear();
                                folderAdapter.clear();
                                audioItems.clear();
                                audioAdapter.clear();
                                File files[] = destDir.listFiles();
                                // File.compareTo compares path names, so entries come in name
                                // order, case-sensitive on Android's Unix file system ('Zed'
                                // before 'abc').
                                Arrays.sort(files);
                                for (File file : files) {
                                    if (file.isDirectory()) {
                                        folderItems.add(new FileItem(folderIcon, file.getName()));
                                    } else if (file.getName().endsWith(".mp3") || file.getName().endsWith(".MP3") || file.getName().endsWith(".wma") || file.getName().endsWith(".WMA") || file.getName().endsWith(".mp2") || file.getName().endsWith(".MP2") || file.getName().endsWith(".aac") || file.getName().endsWith(".AAC") || file.getName().endsWith(".AC3") || file.getName().endsWith(".ac3") || file.getName().endsWith(".au") || file.getName().endsWith(".AU") || file.getName().endsWith(".ogg") || file.getName().endsWith(".OGG") || file.getName().endsWith(".flac") || file.getName().endsWith(".FLAC")) {
                                        audioItems.add(new FileItem(defaultArt, file.getName()));
                                    }
                                }
                                dialogItems.addAll(folderItems);
                                dialogItems.addAll(audioItems);
                                dialogGrid.setAdapter(dialogAdapter);
                            } else {
                                // An empty folder is not entered; the path and grid stay.
                                Toast.makeText(getActivity(), "Empty Directory", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("", "", e);
                }
            }
        }
    }

    /**
     * Folder-picker counterpart of navigateToParentFolder with the same root handling, but it
     * lists only subfolders. If the parent has no entries, the path and items stay and the grid is
     * only rebound.
     */
    final void navigateToParentDialog() {

        if (dialogPathView.getText().toString().equals("/" + Environment.getExternalStorageDirectory().getAbsolutePath()) || dialogPathView.getText().toString().equals("/" + new SdCardLocator().getSdCardPath().toString())) {
            dialogItems.clear();
            dialogPathView.setText("");
            dialogItems.add(new FileItem(folderIcon, Environment.getExternalStorageDirectory().getAbsolutePath()));
            String sdDir = new SdCardLocator().getSdCardPath();
            if (sdDir != "")
                dialogItems.add(new FileItem(folderIcon, sdDir));
            dialogGrid.setAdapter(dialogAdapter);

        } else {
            if (!dialogPathView.getText().toString().equals("")) {
                String destPath = dialogPathView.getText().toString().substring(0, dialogPathView.getText().toString().lastIndexOf("/"));
                File destDir = new File(destPath);
                try {
                    if (!destDir.isDirectory()) {
                        pathView.setText(destPath.substring(0, destPath.lastIndexOf("/") + 1));
                        fileItems.clear();
                        fileItems.add(new FileItem(loadAlbumArt(destPath.toString()), new File(destPath.toString()).getName()));
                        fileList.setAdapter(listAdapter);
                        dialog.dismiss();
                    } else {
                        if (destDir.isDirectory()) {
                            if (destDir.listFiles().length > 0) {
                                dialogPathView.setText(destPath);
                                dialogItems.clear();
                                dialogAdapter.clear();
                                File files[] = destDir.listFiles();
                                Arrays.sort(files);
                                for (File file : files) {
                                    // Files are skipped since this picker chooses a folder.
                                    if (file.isDirectory()) {
                                        dialogItems.add(new FileItem(folderIcon, file.getName()));
                                    }
                                }
                            }
                            dialogGrid.setAdapter(dialogAdapter);
                        } else {
                            Toast.makeText(getActivity(), "Empty Directory", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            }
        }

    /**
     * Flips fabExpanded and plays the matching rotation; FabClickListener calls it before opening
     * the edit dialog, so successive taps alternate direction.
     */
    public void toggleFab() {
        if (fabExpanded) {
            editFab.startAnimation(rotateBackwardAnim);
            fabExpanded = false;
        } else {
            editFab.startAnimation(rotateForwardAnim);
            fabExpanded = true;
        }
    }

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container,
                             android.os.Bundle savedInstanceState) {
        rootView= inflater.inflate(
                R.layout.fragment_edit_mp3, container, false);
        ((android.support.v7.app.AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Audio Tag Editor");
        // Asks for write and read storage access with request code 1 when write access is missing;
        // the call returns at once, so the rest of setup runs either way.
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            android.support.v4.app.ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
        folderIcon = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.folder);
        defaultArt = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.bg_default_album_art);
        adView = (AdView) rootView.findViewById(R.id.adView);
        adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adView.loadAd(adRequest);

        progressDialog = new ProgressDialog(getActivity(), R.style.progress);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        editFab = (FloatingActionButton) rootView.findViewById(R.id.editfab);
        fabOpenAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_open);
        fabCloseAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_close);
        // The rotations are shared by toggleFab and showEditDialog.
        rotateForwardAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_forward);
        rotateBackwardAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_backward);
        editFab.setOnClickListener(new FabClickListener(this));

        // The view with id gridView is a ListView; it shows fileItems through listAdapter, which
        // the picker listeners and the loader rebind after changing fileItems.
        fileList = (ListView) rootView.findViewById(R.id.gridView);
        listAdapter = new FileItemAdapter(getActivity(), R.layout.grid_item, fileItems);
        pathView = (TextView) rootView.findViewById(R.id.mdirectory);
        fileList.setAdapter(listAdapter);
        fileList.setOnItemLongClickListener(new ItemLongClickListener(this));
        fileList.setOnItemClickListener(new FileListItemClickListener(this));
        return rootView;
    }

    /**
     * Shows a small menu with a transparent background anchored bottom-end, which back presses and
     * outside taps don't close. Its close button and its 'browse' and 'cut' rows get their
     * listeners here, and the close button plays rotateForwardAnim once the dialog is shown.
     */
    final void showEditDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fabedit);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.END;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        FloatingActionButton closeFab = (FloatingActionButton) dialog.findViewById(R.id.fabclose);
        closeFab.setOnClickListener(new CloseFabClickListener(this, dialog));
        RelativeLayout browse = (RelativeLayout) dialog.findViewById(R.id.browse);
        browse.setOnClickListener(new BrowseClickListener(this, dialog));
        RelativeLayout cut = (RelativeLayout) dialog.findViewById(R.id.cut);
        cut.setOnClickListener(new BrowseFolderClickListener(this, dialog));
        dialog.show();
        closeFab.startAnimation(rotateForwardAnim);
    }
}
