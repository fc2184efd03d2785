/*
 * Edits a chosen MP3's tags. onCreate sets window transitions, inflates the layout, creates an app
 * folder on external storage, loads ads and reads the file path from the launching intent, then
 * calls loadTags to fill the fields from ID3v1 and ID3v2 data and wire the save and cancel
 * buttons. For cover art, updateFileList steps through the path held in pathView, listing folders
 * and then image thumbnails from loadThumbnail, and a non-directory path becomes the cover. The
 * grid, dialog and path label are state shared by these methods.
 */
package in.jalrera.mp3edit;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.transition.Explode;
import android.transition.Slide;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.util.ArrayList;

public class TagActivity extends android.support.v7.app.AppCompatActivity {
    File appFolder;
    ImageView coverImage;
    Dialog dialog;
    GridView fileGrid;
    FileItemAdapter adapter;
    Bitmap folderIcon;
    Bitmap defaultArt;
    TextView pathView;
    AdView adView;
    com.google.android.gms.ads.InterstitialAd interstitialAd;
    AdRequest adRequest;
    EditText albumField;
    EditText titleField;
    EditText artistField;
    EditText yearField;
    EditText versionField;
    EditText commentField;
    EditText generalField;
    EditText trackField;
    Button firstButton;
    Button secondButton;
    Button saveButton;
    Button cancelButton;
    /**
     * Replaced in onCreate by the intent's path extra before loadTags reads it.
     */
    String filePath = "";
    /**
     * Items for the file grid; updateFileList clears and refills it on each directory change,
     * folders first and then images.
     */
    ArrayList<FileItem> fileItems = new ArrayList<FileItem>();

    /**
     * Picks a power-of-two downscale factor that keeps both decoded sides no smaller than
     * requested. Example: a 400x300 image with a 50x50 request gives halves 200 and 150; the
     * factor doubles from 1 to 2 to 4 and stops because 200/4 = 50 is not above 50, so the image
     * decodes to 100x75. An image already within the request gets 1.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Decodes in two passes: the first reads only the bounds, so the sample size is chosen without
     * allocating pixels, and the second decodes the reduced image. BitmapFactory returns null when
     * the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(String res,
                                             int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(res, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inDither = true;
        return BitmapFactory.decodeFile(res, options);
    }

    private void setupTransitions() {

        // Slide and Explode window transitions need API 21, so older devices keep the default
        // animations; onCreate calls this before setContentView.
        if (Build.VERSION.SDK_INT >= 21) {
            Slide slideTransition = new Slide();
            slideTransition.setDuration(500);
            getWindow().setEnterTransition(slideTransition);

            Explode explodeTransition = new Explode();
            explodeTransition.setDuration(1000);
            getWindow().setReturnTransition(explodeTransition);
        }


    }

    /**
     * At a storage root it lists the storage roots. Otherwise it takes the label text up to its
     * last slash and either lists that directory or, when the result is not a directory, sets it
     * as the cover and closes the dialog.
     */
    final void updateFileList() {

        // At a storage root the grid goes back to the list of storage roots
        boolean atRoot = pathView.getText().toString().equals("/" + Environment.getExternalStorageDirectory().getAbsolutePath());
        if (!atRoot) {
            String currentPath = pathView.getText().toString();
            atRoot = currentPath.equals("/" + SdCardLocator.getSdCardPath().toString());
        }
        if (!atRoot) {
            if (!pathView.getText().toString().equals("")) {
                // Example: a label of /storage/emulated/0/Music gives /storage/emulated/0; a label
                // with no slash makes lastIndexOf return -1 and substring throw, which the catch
                // logs.
                String requestPath = (pathView.getText().toString().substring(0, pathView.getText().toString().lastIndexOf("/")));
                File requestFile = new File(requestPath);
                try {
                    // Any path that is not an existing directory, including a picked image file,
                    // is shown as the cover through its file URI and ends the picking dialog.
                    if (!requestFile.isDirectory()) {
                        coverImage.setImageURI(Uri.fromFile(new File(requestPath.toString())));
                        dialog.dismiss();
                    } else if (requestFile.isDirectory()) {
                        // listFiles returns null for a path it cannot list; the resulting
                        // NullPointerException lands in the catch and is only logged.
                        if (requestFile.listFiles().length > 0) {
                            pathView.setText(requestPath);
                            fileItems.clear();
                            adapter.clear();
                            // Folders and images are gathered in separate lists so that folders
                            // come before images in fileItems, whatever order listFiles returns.
                            ArrayList<FileItem> dir = new ArrayList<FileItem>();
                            FileItemAdapter dirAdapter = new FileItemAdapter(this, R.layout.grid_item, dir);
                            ArrayList<FileItem> files = new ArrayList<FileItem>();
                            FileItemAdapter filesAdapter = new FileItemAdapter(this, R.layout.grid_item, files);

                            dir.clear();
                            dirAdapter.clear();
                            files.clear();
                            filesAdapter.clear();

                            for (File fi : requestFile.listFiles()) {
                                    if (fi.isDirectory()) {
                                        dir.add(new FileItem(folderIcon, fi.getName()));
                                    }
                                else if(fi.getName().endsWith(".jpg") || fi.getName().endsWith(".JPG") || fi.getName().endsWith(".jpeg") || fi.getName().endsWith("JPEG")|| fi.getName().endsWith(".png") || fi.getName().endsWith(".PNG") || fi.getName().endsWith(".bmp") || fi.getName().endsWith(".BMP"))                               {

                                        // Only the exact spellings tested above count as images,
                                        // so a name like photo.Jpg is skipped; each match is
                                        // decoded at once into a thumbnail.
                                        files.add(new FileItem(loadThumbnail(fi.getAbsolutePath()), fi.getName()));
                                 }
                            }
                            fileItems.addAll(dir);
                            fileItems.addAll(files);


                            fileGrid.setAdapter(adapter);
                        } else {
                            // An empty directory leaves pathView and the grid as they were.
                            Toast.makeText(this, "Empty Directory", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception ex) {
                    Log.e("", "", ex);
                }
            }
        } else {
            // The root view empties the label and lists the external storage directory and, under
            // the check below, the SD card path as folder entries.
            fileItems.clear();
            pathView.setText("");
            fileItems.add(new FileItem(folderIcon, Environment.getExternalStorageDirectory().getAbsolutePath()));

            String sdCard = SdCardLocator.getSdCardPath();
            if (sdCard != "")
                fileItems.add(new FileItem(folderIcon, sdCard));

            fileGrid.setAdapter(adapter);

        }

    }

    /**
     * Uses a 50x50 target, so a larger image keeps each side at least 50 pixels after sampling.
     */
    public Bitmap loadThumbnail(String file) {
        return decodeSampledBitmap(file, 50, 50);

    }



    /**
     * Fills the fields from the ID3v1 values first, then from ID3v2 when mp3t.hasId3v2Tag() is true. The v2
     * values therefore replace the v1 values. Any exception stops loading, so later steps,
     * including the button listeners, are skipped, and the screen closes with a message.
     */
    public void loadTags() {
        try {
            File tagFile = new File(filePath);
            // Mp3File parses the file when it is constructed, so an unreadable or non-MP3 path
            // fails here, before any view is looked up.
            com.mpatric.mp3agic.Mp3File mp3t = new com.mpatric.mp3agic.Mp3File(tagFile.getAbsolutePath());

            // The cast needs the concrete ID3v1Tag class; a tag of any other type throws
            // ClassCastException and ends loading.
            com.mpatric.mp3agic.ID3v1Tag id3v1tag = (com.mpatric.mp3agic.ID3v1Tag) mp3t.getId3v1Tag();
            com.mpatric.mp3agic.ID3v2 id3v2tag = mp3t.getId3v2Tag();
            byte[] albumCover = null;


            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            saveButton = (Button) findViewById(R.id.save);
            cancelButton = (Button) findViewById(R.id.canceltag);
            albumField = (EditText) findViewById(R.id.albumname);
            coverImage = (ImageView) findViewById(R.id.img);
            coverImage.setDrawingCacheEnabled(true);
            titleField = (EditText) findViewById(R.id.sngtitle);
            artistField = (EditText) findViewById(R.id.artist);
            yearField = (EditText) findViewById(R.id.year);
            versionField = (EditText) findViewById(R.id.version);
            commentField = (EditText) findViewById(R.id.comment);
            generalField = (EditText) findViewById(R.id.general);
            trackField = (EditText) findViewById(R.id.track);

            if (id3v1tag != null) {
                albumField.setText(id3v1tag.getAlbum());
                titleField.setText(id3v1tag.getTitle());
                artistField.setText(id3v1tag.getArtist());
                yearField.setText(id3v1tag.getYear());
                versionField.setText(id3v1tag.getVersion());
                commentField.setText(id3v1tag.getComment());
                generalField.setText(id3v1tag.getGenreDescription());
                trackField.setText(id3v1tag.getTrack());


            }

            if (mp3t.hasId3v2Tag()) {
                albumField.setText(id3v2tag.getAlbum());
                titleField.setText(id3v2tag.getTitle());
                artistField.setText(id3v2tag.getArtist());
                yearField.setText(id3v2tag.getYear());
                versionField.setText(id3v2tag.getVersion());
                commentField.setText(id3v2tag.getComment());
                generalField.setText(id3v2tag.getGenreDescription());
                trackField.setText(id3v2tag.getTrack());
                // Only the ID3v2 tag supplies cover art; a file with just ID3v1 keeps whatever
                // coverImage already shows.
                albumCover = id3v2tag.getAlbumImage();
            }

            // The save listener receives this same parsed Mp3File instance.
            saveButton.setOnClickListener(new SaveTagsClickListener(this, mp3t));
            cancelButton.setOnClickListener(new BackPressClickListener(this));

            if (albumCover != null) {
                // The cover is decoded at full size, unlike the grid thumbnails; bytes that cannot
                // be decoded give null, which clears the image view.
                Bitmap coverBitMap = BitmapFactory.decodeByteArray(albumCover, 0, albumCover.length);
                coverImage.setImageBitmap(coverBitMap);
            }
        } catch (Exception ex) {
            Log.e("", "", ex);
            Toast.makeText(this, "Unable to Read Tags", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transitions are set before setContentView, and loadTags runs last because it needs both
        // the inflated views and filePath.
        setupTransitions();
        setContentView(R.layout.activity_tag);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        appFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), this.getApplicationInfo().loadLabel(this.getPackageManager()).toString());
        if (!appFolder.exists())
            appFolder.mkdir();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        folderIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.folder);
        defaultArt = BitmapFactory.decodeResource(this.getResources(), R.drawable.bg_default_album_art);
        adView = (AdView) findViewById(R.id.adView);
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adView.loadAd(adRequest);
        interstitialAd.loadAd(adRequest);
        Intent intent = getIntent();
        // The launching intent must carry a path extra; without it new File(null) throws
        // NullPointerException and onCreate fails.
        filePath = intent.getStringExtra("path");
        File tagFile = new File(filePath);
        String fileName = tagFile.getName();
        // The title is the file name without its last extension, so live.set.mp3 becomes live.set;
        // a name with no dot makes substring throw.
        String title = fileName.substring(0, fileName.lastIndexOf("."));

        interstitialAd.setAdListener(new AdCloseListener(this));
        getSupportActionBar().setTitle(title);
        FloatingActionButton browseImageButton = (FloatingActionButton) findViewById(R.id.browseimg);
        browseImageButton.setOnClickListener(new AlbumArtPickerClickListener(this));


        loadTags();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean retValue;
        // The toolbar's up arrow is treated as a back press, so on API 21 and later it plays the
        // same Explode return transition as the device back key.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            retValue = true;
        } else {
            retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }


}
