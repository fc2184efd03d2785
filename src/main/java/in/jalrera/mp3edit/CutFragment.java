/*
 * Audio cutter screen: the user browses storage for an audio file, plays it through a MediaPlayer
 * tied to a seek bar, sets start and end marks, and has that span written as a new file carrying
 * the source's ID3 tags. showDirDialog and navigateUp fill the shared fileItems list behind the
 * folder grid, loadTrack reads tags and cover art, and initPlayer binds the player to the seek bar
 * and time labels. A chosen track's path is saved under "dir" and the position under "pos", which
 * onResume restores. Separate listener classes keep a reference to this fragment and change its
 * package-private fields directly.
 */
package in.jalrera.mp3edit;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Holds one MediaPlayer at a time in player. When a new track is opened, the previous instance is
 * released only after its replacement has been created, so a file that cannot be played leaves the
 * old one usable.
 */
public class CutFragment extends android.support.v4.app.Fragment {

    Button selectButton;
    SeekBar seekBar;
    /**
     * Adapter built over fileItems; the folder grid shows its contents, and a tapped grid position
     * is used as an index into fileItems.
     */
    FileItemAdapter fileAdapter;
    FileItemAdapter dirAdapter;
    FileItemAdapter audioAdapter;
    TextView songNameText;
    TextView startCutText;
    TextView endCutText;
    ImageButton playButton;
    Button startButton;
    Button endButton;
    /**
     * Hidden on creation and again whenever a track is opened.
     */
    LinearLayout cutTimingLayout;
    /**
     * Entries of the folder grid now shown: at the top level the storage roots, inside a folder
     * its subfolders followed by its audio files.
     */
    ArrayList fileItems;
    GridView fileGrid;
    View rootView;
    /**
     * Folder named after the app label under external storage; every cut file is written here.
     */
    File outputDir;
    /**
     * Preferences file "EditMp3" with keys "dir" (path of the last opened track) and "pos"
     * (playback position in ms); commit() writes synchronously, so values are stored before the
     * call returns.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    TextView dirPathText;
    MediaPlayer player;
    String currentPath;
    /**
     * Value of dirPathText at the top level, where the grid lists storage roots instead of a
     * folder.
     */
    String emptyPath = "";
    String playState = "";
    /**
     * Prefix that turns a root path into the text dirPathText holds after entering that root, e.g.
     * "/" + "/storage/emulated/0".
     */
    String rootSeparator="/";
    /**
     * Built in the constructor around this fragment and posted to progressHandler 100 ms after a
     * player is set up.
     */
    Runnable progressUpdater;
    ImageView coverImage;
    /**
     * Icon for audio entries in the grid; folderIcon is used for folder entries.
     */
    Bitmap defaultCover;
    Button cancelButton;
    /**
     * Folder browser dialog, created anew by each showDirDialog call; the listeners dismiss it
     * through this field.
     */
    Dialog dirDialog;
    /**
     * Playback position in ms, read back from "pos" in onResume.
     */
    int savedPosition;
    Bitmap folderIcon;
    AdView adView;
    /**
     * Tags of the track loaded by loadTrack; cutAudio copies its ID3v1 and ID3v2 tags into the cut
     * file.
     */
    com.mpatric.mp3agic.Mp3File audioTag;
    Handler progressHandler;
    /**
     * Full-screen ad loaded in onCreateView and shown after a successful cut if it is ready.
     */
    com.google.android.gms.ads.InterstitialAd interstitialAd;
    AdRequest adRequest;
    TextView startTimeText;
    TextView endTimeText;

    /**
     * Cut marks in milliseconds; 0 means not set, and both are reset to 0 whenever another track
     * is opened.
     */
    double cutStartMs=0;
    double cutEndMs=0;
    double trimOffset=0;

    private Animation rotateForwardAnim;

    private Animation rotateBackwardAnim;


    private FloatingActionButton fabMain;

    private FloatingActionButton fabClose;

    private Animation fabOpenAnim;

    private Animation fabCloseAnim;

    /**
     * Which way the main button was last rotated; toggleFab flips it and plays the opposite
     * animation.
     */
    private Boolean fabExpanded=false;

    /**
     * Creates a placeholder MediaPlayer with no data source, so player is not null before a track
     * is opened; it is released when the first track replaces it.
     */
    public CutFragment() {
        progressHandler = new Handler();
        player=new MediaPlayer();
        fileItems = new ArrayList();
        savedPosition=0;

        progressUpdater = new PlaybackTicker(this);
    }

    /**
     * Returns true when the music stream volume is above 0; at volume 0 it shows a toast and
     * returns false.
     */
    public boolean checkVolume() {
        boolean isVolumeZero;
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if( audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0)
        {
            Toast.makeText(getActivity(), "Please Turn the Music Volume Up", Toast.LENGTH_SHORT).show();
            isVolumeZero=true;
        }
        else
        {
            isVolumeZero=false;
        }
        return !isVolumeZero;
    }

    /**
     * start and end are in seconds and are converted to frames for AudioFile. Any exception is
     * printed and swallowed, so a failed cut shows no snackbar.
     */
    void cutAudio(double start, double end) {
        // Listener handed to AudioFile.open while it reads the source, built around this fragment.
        PositionAcceptor listener = new PositionAcceptor(this);
        try {
            AudioFile soundFile = AudioFile.open(currentPath, listener);
            // Sample rate and samples per frame come from the opened source and set the scale for
            // turning seconds into frame indices.
            int sampleRate = soundFile.getSampleRate();
            int samplesPerFrame = soundFile.getSamplesPerFrame();
            int startFrame = AudioUtils.secondsToFrames(start, sampleRate, samplesPerFrame);
            int endFrame = AudioUtils.secondsToFrames(end, sampleRate, samplesPerFrame);

            // The cut part goes to a temporary file, its tags are copied into the final file and the temporary file is deleted
            File trimmedFile = new File(outputDir.getAbsolutePath(), currentPath.substring(currentPath.lastIndexOf("/"), currentPath.length()));
            // writeRange copies endFrame - startFrame frames starting at startFrame. The name
            // keeps the leading "/" from lastIndexOf, which File resolves under outputDir: a
            // source ".../Music/song.mp3" gives outputDir/song.mp3.
            soundFile.writeRange(trimmedFile, startFrame, endFrame - startFrame);

            // Reopens the written span with mp3agic so the source tags read by loadTrack can be
            // attached to it.
            com.mpatric.mp3agic.Mp3File trimmedTag = new com.mpatric.mp3agic.Mp3File(trimmedFile.getAbsolutePath());
            trimmedTag.setId3v1Tag(audioTag.getId3v1Tag());
            trimmedTag.setId3v2Tag(audioTag.getId3v2Tag());

            // The final name puts "-" and the app label before the extension: song.mp3 becomes
            // song-<label>.mp3 in outputDir.
            File file = new File(outputDir.getAbsolutePath(),
                    currentPath.substring(currentPath.lastIndexOf("/"), currentPath.lastIndexOf(".")) + "-"
                            + getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager()).toString()
                            + currentPath.substring(currentPath.lastIndexOf("."), currentPath.length()));
            trimmedTag.save(file.getAbsolutePath());
            // Deleted only after save has written the tagged copy under the final name.
            trimmedFile.delete();

            // The ad requested in onCreateView appears only if it has finished loading; otherwise
            // the cut completes without it.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }

            // The Open action hands the final tagged file, not the temporary one, to
            // OpenFileListener.
            Snackbar snackbar = Snackbar.make(getView(), "The Audio Stored In : " + outputDir.getAbsolutePath(), Snackbar.LENGTH_LONG)
                    .setAction("Open", new OpenFileListener(this, file));
            snackbar.setActionTextColor(Color.RED);
            ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.YELLOW);
            snackbar.show();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Enables the playback controls and sizes the seek bar to the player's duration in ms. It
     * fills both time labels and schedules progressUpdater after 100 ms; callers invoke it each
     * time player has been replaced.
     */
    void initPlayer(MediaPlayer mPlayer) {
        playButton.setEnabled(true);
        seekBar.setEnabled(true);
        startTimeText=(TextView)rootView.findViewById(R.id.starttime);
        endTimeText=(TextView)rootView.findViewById(R.id.endtime);

        double totalTime= mPlayer.getDuration();


        // Labels are minutes:seconds without zero padding: 125000 ms gives toMinutes 2 and 125 -
        // 120 = 5 seconds, shown as "2:5".
        endTimeText.setText(String.format("%d:%d",
                        TimeUnit.MILLISECONDS.toMinutes((long) totalTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) totalTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) totalTime)))
        );

        // Seek bar units are milliseconds, the same as getCurrentPosition and the cut marks.
        seekBar.setMax((int) totalTime);
        double currentPosition=mPlayer.getCurrentPosition();
        startTimeText.setText(String.format("%d:%d",
                        TimeUnit.MILLISECONDS.toMinutes((long) currentPosition),
                        TimeUnit.MILLISECONDS.toSeconds((long) currentPosition) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) currentPosition)))
        );

        seekBar.setProgress((int) currentPosition);
        progressHandler.postDelayed(progressUpdater, 100);


    }

    /**
     * CutFabClickListener calls this before opening the action dialog and CutClickListener calls
     * it when cutting, so forward and backward rotations alternate.
     */
    public void toggleFab(){

        if(fabExpanded){

            fabMain.startAnimation(rotateBackwardAnim);

            fabExpanded=false;

        }

        else{

            fabMain.startAnimation(rotateForwardAnim);

            fabExpanded=true;

        }

    }

    /**
     * Moves the folder browser one level up, working only from the text in dirPathText rather than
     * from a stored File.
     */
    public void navigateUp()
    {
        // Inside a storage root, dirPathText holds the root with an extra "/" in front, built as
        // "" + "/" + root by FileItemClickListener. A match with "/" + root therefore means going
        // up returns to the list of roots.
        if (dirPathText.getText().toString().equals(rootSeparator + Environment.getExternalStorageDirectory().getAbsolutePath()) || dirPathText.getText().toString().equals(rootSeparator + new SdCardLocator().getSdCardPath().toString())) {

            fileItems.clear();
            dirPathText.setText(emptyPath);
            // Root entries carry full absolute paths as names, unlike folder entries, which carry
            // only the file name.
            fileItems.add(new FileItem(folderIcon, Environment.getExternalStorageDirectory().getAbsolutePath()));
            // The SD card entry is added only when a card path was found.
            String sdCard = SdCardLocator.getSdCardPath();
            if (sdCard != emptyPath) {
                fileItems.add(new FileItem(folderIcon, sdCard));

            }
            fileGrid.setAdapter(fileAdapter);
        } else {
            // At the top level the text is empty, so there is nothing above and the click does
            // nothing.
            if (!dirPathText.getText().toString().equals(emptyPath)) {
                // Drops the last segment: "//storage/emulated/0/Music" becomes
                // "//storage/emulated/0".
                String upPath = dirPathText.getText().toString().substring(0, dirPathText.getText().toString().lastIndexOf(rootSeparator));
                File f = new File(upPath);
                try {
                    // A parent that is not a directory is opened as a track, the same way
                    // FileItemClickListener opens a picked file.
                    if (!f.isDirectory()) {
                        currentPath = upPath;
                        // Collapses the doubled slash left by the root prefix so the stored path
                        // is a normal absolute path.
                        currentPath = currentPath.replace("//", "/");

                        loadTrack(currentPath);

                        if (player.isPlaying()) {
                            player.reset();
                        }
                        // The play button's tag holds the drawable id it shows, so the icon is
                        // reset only when it showed pause.
                        if ((int) playButton.getTag() == R.drawable.pause) {
                            playButton.setImageResource(R.drawable.play);
                            playButton.setTag(R.drawable.play);
                        }

                        startCutText.setText("0:0");

                        endCutText.setText("0:0");
                        // Marks refer to the previous track, so they are cleared before the new
                        // one plays.
                        cutStartMs = cutEndMs = 0;

                        cutTimingLayout.setVisibility(View.INVISIBLE);

                        seekBar.setSecondaryProgress(0);

                        // A file that cannot be played gives null: the dialog stays open and the
                        // old player stays in place. Otherwise the old player is released.
                        MediaPlayer newPlayer = MediaPlayer.create(getActivity(), Uri.parse(currentPath));
                        if (newPlayer == null) {
                            return;
                        }
                        player.release();
                        player = newPlayer;

                        // The saved path is what onResume() reloads when the screen comes back.
                        prefsEditor.putString("dir", currentPath);
                        prefsEditor.commit();
                        // Runs only after player already points at the new track.
                        initPlayer(player);

                        dirDialog.dismiss();
                        return;
                    } else {
                        if (f.isDirectory()) {
                            // A folder with no entries shows a toast and keeps the current listing
                            // and path text.
                            if (f.listFiles().length > 0) {
                                dirPathText.setText(upPath);
                                fileItems.clear();
                                fileAdapter.clear();
                                // Folders and audio files are gathered in separate lists so
                                // folders come first; within each list the order is the sorted
                                // File order.
                                ArrayList dirItems = new ArrayList();
                                dirAdapter = new FileItemAdapter(getActivity(), R.layout.grid_item, dirItems);
                                ArrayList audioItems = new ArrayList();
                                audioAdapter = new FileItemAdapter(getActivity(), R.layout.grid_item, audioItems);
                                dirItems.clear();
                                dirAdapter.clear();
                                audioItems.clear();
                                audioAdapter.clear();
                                File files[] = f.listFiles();
                                Arrays.sort(files);
                                // Only the listed extensions in all-lowercase or all-uppercase are
                                // shown; other files and other casings are skipped.
                                for (File file : files) {
                                    if (file.isDirectory()) {
                                        dirItems.add(new FileItem(folderIcon, file.getName()));
                                    } else if (file.getName().endsWith(".mp3") || file.getName().endsWith(".MP3")) {
                                        audioItems.add(new FileItem(defaultCover, file.getName()));
                                    } else if (file.getName().endsWith(".wma") || file.getName().endsWith(".WMA")) {
                                        audioItems.add(new FileItem(defaultCover, file.getName()));
                                    } else if (file.getName().endsWith(".mp2") || file.getName().endsWith(".MP2")) {
                                        audioItems.add(new FileItem(defaultCover, file.getName()));
                                    } else if (file.getName().endsWith(".aac") || file.getName().endsWith(".AAC")) {
                                        audioItems.add(new FileItem(defaultCover, file.getName()));
                                    } else if (file.getName().endsWith(".AC3") || file.getName().endsWith(".ac3")) {
                                        audioItems.add(new FileItem(defaultCover, file.getName()));
                                    } else if (file.getName().endsWith(".au") || file.getName().endsWith(".AU")) {
                                        audioItems.add(new FileItem(defaultCover, file.getName()));
                                    } else if (file.getName().endsWith(".ogg") || file.getName().endsWith(".OGG")) {
                                        audioItems.add(new FileItem(defaultCover, file.getName()));
                                    } else if (file.getName().endsWith(".flac") || file.getName().endsWith(".FLAC")) {
                                        audioItems.add(new FileItem(defaultCover, file.getName()));
                                    }
                                }
                                // fileItems backs fileAdapter, so refilling it and setting the
                                // adapter again redraws the grid.
                                fileItems.addAll(dirItems);
                                fileItems.addAll(audioItems);
                                fileGrid.setAdapter(fileAdapter);
                            } else {
                                Toast.makeText(getActivity(), "Empty Directory", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                catch(Exception ex)
                {
                    // Any failure while listing or opening is printed, and the dialog is not
                    // closed.
                    ex.printStackTrace();
                }
            }

        }
    }

    /**
     * Shows the file name, parses the file's tags into audioTag and sets the cover from the ID3v2
     * album image, falling back to the default art. It does not touch the player; callers create
     * the MediaPlayer separately.
     */
    public void loadTrack(String path)
    {
        try {
            File file = new File(path);
            // Set first, so the name shows even when tag parsing below fails.
            songNameText.setText(file.getName());
            audioTag=new com.mpatric.mp3agic.Mp3File(file.getAbsolutePath());
            byte[] rawArt =audioTag.getId3v2Tag().getAlbumImage();
            coverImage=(ImageView)rootView.findViewById(R.id.cover);
            // Default art goes in before decoding, so a track without an image keeps the
            // placeholder.
            coverImage.setImageResource(R.drawable.bg_default_album_art);
            coverImage.setDrawingCacheEnabled(true);
            if(rawArt!=null) {
                Bitmap art = BitmapFactory.decodeByteArray(rawArt, 0, rawArt.length);
                coverImage.setImageBitmap(art);
            }
            else {

                coverImage.setImageResource(R.drawable.bg_default_album_art);
            }
        }
        catch (Exception ex)
        {
            // On a parse failure audioTag is not reassigned.
            ex.printStackTrace();
        }

    }

    /**
     * Builds a fresh folder browser dialog at the top level, listing external storage and, if
     * found, the SD card. The dialog is not cancelable, so it closes only through Select, Cancel
     * or picking a playable track.
     */
    final void showDirDialog(){
        try {
            fileItems.clear();

            dirDialog = new Dialog(getActivity());
            dirDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dirDialog.setContentView(R.layout.dir);

            dirDialog.setCancelable(false);
            Toolbar dirToolBar = (Toolbar) dirDialog.findViewById(R.id.dirtoolbar);
            dirToolBar.setTitle("Select Audio File");
            dirToolBar.setNavigationIcon(R.mipmap.abc_ic_ab_back_mtrl_am_alpha);

            dirToolBar.setNavigationOnClickListener(new NavigateUpListener(this));

            selectButton = (Button) dirDialog.findViewById(R.id.select);
            cancelButton = (Button) dirDialog.findViewById(R.id.cancel);

            fileGrid = (GridView) dirDialog.findViewById(R.id.grid);
            fileAdapter = new FileItemAdapter(getActivity(), R.layout.grid_item, fileItems);
            fileGrid.setAdapter(fileAdapter);
            fileGrid.setSelection(0);

            dirPathText = (TextView) dirDialog.findViewById(R.id.directory);
            // Empty path text marks the top level for navigateUp and FileItemClickListener.
            dirPathText.setText(emptyPath);

            // Root entries carry absolute paths as names; FileItemClickListener appends a tapped
            // name to the path text.
            fileItems.add(new FileItem(folderIcon, Environment.getExternalStorageDirectory().getAbsolutePath()));
            SdCardLocator locator = new SdCardLocator();
            String sdCard = locator.getSdCardPath();
            if (sdCard != emptyPath) {
                fileItems.add(new FileItem(folderIcon, sdCard));

            }
            selectButton.setOnClickListener(new SelectDirListener(this));
            cancelButton.setOnClickListener(new CancelDirListener(this));

            fileGrid.setAdapter(fileAdapter);
            // Taps go to FileItemClickListener, which either opens a folder in place or loads a
            // track.
            fileGrid.setOnItemClickListener(new FileItemClickListener(this));

            dirDialog.show();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the floating action menu as a transparent, non-cancelable dialog anchored at the
     * bottom end. Its close, browse and cut entries each get a listener that receives the dialog
     * so it can dismiss it.
     */
    final void showCutDialog()
    {
        final Dialog cutDialog=new Dialog(getActivity());
        cutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cutDialog.setContentView(R.layout.fabcut);

        cutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams wmlp = cutDialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.BOTTOM | Gravity.END;

        cutDialog.setCanceledOnTouchOutside(false);
        cutDialog.setCancelable(false);

        fabClose=(FloatingActionButton)cutDialog.findViewById(R.id.fabclose);
        fabClose.setOnClickListener(new DialogConfirmListener(this,cutDialog));

        RelativeLayout dirButton=(RelativeLayout) cutDialog.findViewById(R.id.browse);
        dirButton.setOnClickListener(new DialogConfirmRefreshListener(this,cutDialog));

        RelativeLayout cutButton=(RelativeLayout) cutDialog.findViewById(R.id.cut);
        cutButton.setOnClickListener(new CutClickListener(this,cutDialog));

        cutDialog.show();

        // fabClose starts rotated forward, matching the main button after toggleFab.
        fabClose.startAnimation(rotateForwardAnim);
    }


    /**
     * Inflates the screen, creates the output folder, asks for storage permission and loads ads,
     * animations and preferences. It then wires every control's listener; the playback controls
     * start disabled until initPlayer runs for a chosen track.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_cut_mp3, container, false);

        // The output folder is external storage plus "/<label>"; mkdir creates only this last
        // level.
        outputDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager()).toString());
        if (!outputDir.exists()) {
            outputDir.mkdir();
        }

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // We have to ask for Permission
            android.support.v4.app.ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        }

            ((android.support.v7.app.AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Audio Cutter");



            folderIcon=BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.folder);


            NavigationView navigationView = (NavigationView)getActivity().findViewById(R.id.nav_view);

            // Marks the first drawer item as the current screen.
            navigationView.getMenu().getItem(0).setChecked(true);


             adView=(AdView)rootView.findViewById(R.id.adView);

            interstitialAd=new com.google.android.gms.ads.InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

            adRequest=new com.google.android.gms.ads.AdRequest.Builder()
                    .build();

            adView.loadAd(adRequest);
            // The same request object loads both the banner and the interstitial shown after a
            // cut.
            interstitialAd.loadAd(adRequest);

            defaultCover=BitmapFactory.decodeResource(getActivity().getResources(),R.drawable.bg_default_album_art);
            fabMain=(FloatingActionButton) rootView.findViewById(R.id.fab);

            fabOpenAnim= AnimationUtils.loadAnimation(getActivity(), R.anim.fab_open);

            fabCloseAnim= AnimationUtils.loadAnimation(getActivity(), R.anim.fab_close);

            rotateForwardAnim=AnimationUtils.loadAnimation(getActivity(),R.anim.rotate_forward);

            rotateBackwardAnim=AnimationUtils.loadAnimation(getActivity(),R.anim.rotate_backward);

            // Set here, before onResume, which reads "dir" and "pos" from it.
            prefs=getActivity().getApplicationContext().getSharedPreferences("EditMp3",Context.MODE_PRIVATE);
            prefsEditor=prefs.edit();

            fabMain.setOnClickListener(new CutFabClickListener(this));

            seekBar = (SeekBar) rootView.findViewById(R.id.seekbar);
            // Seek bar and play button stay disabled until a track is opened, since player has no
            // data source yet.
            seekBar.setEnabled(false);


            cutTimingLayout=(LinearLayout)rootView.findViewById(R.id.cuttiming);
            cutTimingLayout.setVisibility(View.INVISIBLE);

            songNameText = (TextView) rootView.findViewById(R.id.songname);
            startButton=(Button)rootView.findViewById(R.id.cstart);
            endButton=(Button)rootView.findViewById(R.id.cend);

            // Long clicks and short clicks on the start and end buttons go to separate listeners.
            startButton.setOnLongClickListener(new MarkStartListener(this));
            endButton.setOnLongClickListener(new MarkEndListener(this));


            startCutText=(TextView)rootView.findViewById(R.id.cutstarting);
            endCutText=(TextView)rootView.findViewById(R.id.cutending);


            startButton.setOnClickListener(new MarkPositionListener(this));

            endButton.setOnClickListener(new MarkPositionClickListener(this));

            playButton = (ImageButton) rootView.findViewById(R.id.play);
            // The tag holds the drawable id shown now and is read elsewhere to tell play from
            // pause.
            playButton.setTag(R.drawable.play);
            playButton.setEnabled(false);
            playButton.setOnClickListener(new PlayPauseClickListener(this));

            seekBar.setOnSeekBarChangeListener(new ScrubSeekListener(this));

        return rootView;
    }

    /**
     * Reopens the track saved under "dir" and seeks to the position saved under "pos", clearing
     * the marks as when a track is picked. "empty" is the default used when nothing has been
     * saved.
     */
    @Override
    public void onResume() {
        String lastDir=prefs.getString("dir","empty");
        // A saved track that can no longer be played (null) leaves the screen as it was.
        MediaPlayer savedPlayer = lastDir.equals("empty") ? null : MediaPlayer.create(getActivity(), Uri.parse(lastDir));
        if(savedPlayer != null)
        {
            cutTimingLayout.setVisibility(View.INVISIBLE);
            seekBar.setSecondaryProgress(0);
            startCutText.setText("0:0");
            endCutText.setText("0:0");
            cutStartMs = cutEndMs = 0;

            currentPath = lastDir;
            loadTrack(lastDir);
            // Released only after the saved track has opened.
            player.release();
            player = savedPlayer;
            initPlayer(player);
            progressHandler.postDelayed(progressUpdater, 100);
            savedPosition=prefs.getInt("pos",0);
            // The position comes from onPause or onStop, which save it under "pos".
            player.seekTo(savedPosition);
            seekBar.setProgress(player.getCurrentPosition());
        }
        super.onResume();
    }

    /**
     * Pauses playback and stores the position with commit(), which writes synchronously, so
     * onResume() resumes from it.
     */
    @Override
    public void onPause()
    {
        if (player.isPlaying()) {
            player.pause();
            // Icon and tag are reset together so later play and pause checks read the tag
            // correctly.
            playButton.setImageResource(R.drawable.play);
            playButton.setTag(R.drawable.play);
        }

        // Saved even when playback was already paused, so the latest position is kept.
        prefsEditor.putInt("pos",player.getCurrentPosition());
        prefsEditor.commit();
        super.onPause();
    }

    /**
     * Same pause-and-save as onPause(), so the position is kept on this callback as well.
     */
    @Override
    public void onStop() {
        if (player.isPlaying()) {
            player.pause();
            playButton.setImageResource(R.drawable.play);
            playButton.setTag(R.drawable.play);
        }


        // Overwrites the value onPause stored with the position at stop time.
        prefsEditor.putInt("pos",player.getCurrentPosition());
        prefsEditor.commit();
        super.onStop();
    }


}
