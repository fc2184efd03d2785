/*
 * Handles a tap in the folder browser grid: it joins the shown path with the tapped entry's name,
 * then loads that file as the current track or lists that folder. Loading a track matches the file
 * branch of CutFragment.navigateUp: marks are reset, and a new MediaPlayer replaces the old one
 * only if it can be created. The path is then saved under "dir" and the dialog closes. Listing a
 * folder refills the shared fileItems list with subfolders first, then audio files.
 */
package in.jalrera.mp3edit;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

class FileItemClickListener implements AdapterView.OnItemClickListener {
    final CutFragment cf;
    FileItemClickListener(CutFragment cutFragment) {
        cf=cutFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes fileItems, the list the grid's adapter was built on, so the grid and
        // list order must stay the same.
        String selectedDir;
        if(cf.dirPathText.getText().equals("/"))
        {
            selectedDir =  ((FileItem) cf.fileItems.get(position)).getName().replace("//", "/");
        }
        else {
            // At the top level the text is empty, so a root "/storage/emulated/0" becomes
            // "//storage/emulated/0"; navigateUp matches that doubled slash against "/" + root.
            selectedDir = cf.dirPathText.getText().toString() + "/" + ((FileItem) cf.fileItems.get(position)).getName().replace("//", "/");
        }
        File file=new File(selectedDir);
        try {
            if (!file.isDirectory()) {
                // Collapses the doubled slash before the path is stored and handed to MediaPlayer.
                cf.currentPath = selectedDir.replace("//","/");
                cf.loadTrack(cf.currentPath);

                if (cf.player.isPlaying()) {
                    // The old player is reset only if it is playing; it is released once a new
                    // one is created.
                    cf.player.reset();
                }
                // The tag holds the drawable id, so the icon is reset only when it showed pause.
                if ((int) cf.playButton.getTag() == R.drawable.pause) {
                    cf.playButton.setImageResource(R.drawable.play);
                    cf.playButton.setTag(R.drawable.play);
                }

                cf.cutTimingLayout.setVisibility(View.INVISIBLE);
                cf.seekBar.setSecondaryProgress(0);
                cf.startCutText.setText("0:0");
                cf.endCutText.setText("0:0");
                // Marks belong to the previous track, so they are cleared.
                cf.cutStartMs = cf.cutEndMs = 0;
                // MediaPlayer.create returns null for a file it cannot play. In that case the
                // dialog stays open, the old player stays in place and the path is not saved.
                MediaPlayer newPlayer = MediaPlayer.create(cf.getActivity(), Uri.parse(cf.currentPath));
                if (newPlayer == null) {
                    return;
                }
                cf.player.release();
                cf.player = newPlayer;

                // Saved only after the player is created, so onResume reloads a path that opened.
                cf.prefsEditor.putString("dir", cf.currentPath);

                cf.prefsEditor.commit();

                // initPlayer enables the controls and starts the progress updates for the new
                // player.
                cf.initPlayer(cf.player);

                cf.dirDialog.dismiss();
            } else {
                if (file.isDirectory()) {
                    // An empty folder shows a toast; the listing and path text stay as they were.
                    if (file.listFiles().length > 0) {
                        cf.dirPathText.setText(selectedDir);
                        cf.fileItems.clear();
                        cf.fileAdapter.clear();
                        // Folders and audio files are collected apart so folders are listed first,
                        // each group in Arrays.sort order of File.
                        ArrayList dirItems = new ArrayList();
                        cf.dirAdapter = new FileItemAdapter(cf.getActivity(), R.layout.grid_item, dirItems);
                        ArrayList audioItems = new ArrayList();
                        cf.audioAdapter = new FileItemAdapter(cf.getActivity(), R.layout.grid_item, audioItems);
                        dirItems.clear();
                        cf.dirAdapter.clear();
                        audioItems.clear();
                        cf.audioAdapter.clear();
                        File files[] = file.listFiles();
                        Arrays.sort(files);
                        // Audio is recognised by eight extensions, in all-lowercase or
                        // all-uppercase only.
                        for (File file1 : files) {
                            if (file1.isDirectory()) {
                                dirItems.add(new FileItem(cf.folderIcon, file1.getName()));
                            } else if (file1.getName().endsWith(".mp3") || file1.getName().endsWith(".MP3")) {
                                audioItems.add(new FileItem(cf.defaultCover, file1.getName()));
                            } else if (file1.getName().endsWith(".wma") || file1.getName().endsWith(".WMA")) {
                                audioItems.add(new FileItem(cf.defaultCover, file1.getName()));
                            } else if (file1.getName().endsWith(".mp2") || file1.getName().endsWith(".MP2")) {
                                audioItems.add(new FileItem(cf.defaultCover, file1.getName()));
                            } else if (file1.getName().endsWith(".aac") || file1.getName().endsWith(".AAC")) {
                                audioItems.add(new FileItem(cf.defaultCover, file1.getName()));
                            } else if (file1.getName().endsWith(".AC3") || file1.getName().endsWith(".ac3")) {
                                audioItems.add(new FileItem(cf.defaultCover, file1.getName()));
                            } else if (file1.getName().endsWith(".au") || file1.getName().endsWith(".AU")) {
                                audioItems.add(new FileItem(cf.defaultCover, file1.getName()));
                            } else if (file1.getName().endsWith(".ogg") || file1.getName().endsWith(".OGG")) {
                                audioItems.add(new FileItem(cf.defaultCover, file1.getName()));
                            } else if (file1.getName().endsWith(".flac") || file1.getName().endsWith(".FLAC")) {
                                audioItems.add(new FileItem(cf.defaultCover, file1.getName()));
                            }
                        }
                        // fileItems backs fileAdapter; refilling it and setting the adapter again
                        // redraws the grid.
                        cf.fileItems.addAll(dirItems);
                        cf.fileItems.addAll(audioItems);
                        cf.fileGrid.setAdapter(cf.fileAdapter);
                    } else {
                        Toast.makeText(cf.getActivity(), "Empty Directory", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }
        catch(Exception ex)
        {
            // Failures are printed and the dialog stays open.
            ex.printStackTrace();
        }

    }
}
