/*
 * Scans one folder on a background thread and adds an item with album art for each audio file to
 * the fragment's list. Album art is read on this thread, while every change to fileItems, the
 * progress text, the adapter rebind and the final dismiss is posted with runOnUiThread, so they
 * run on the UI thread in the order posted.
 */
package in.jalrera.mp3edit;

import android.graphics.BitmapFactory;

import java.io.File;

class FileLoaderTask implements Runnable {
    final AudioFileFragment fragment;
    final String path;

    FileLoaderTask(AudioFileFragment fragment, String path) {
        this.fragment = fragment;
        this.path = path;
    }

    @Override
    public void run() {
        BitmapFactory.decodeResource(fragment.getActivity().getResources(), R.drawable.bg_default_album_art);
        File file = new File(path);
        // A folder that cannot be listed gives null and is loaded as empty.
        File[] files = file.listFiles();
        // Only direct entries are scanned; subfolders are not entered.
        for (File file1 : files != null ? files : new File[0]) {
            if (file1.getName().endsWith(".mp3") || file1.getName().endsWith(".MP3") || file1.getName().endsWith(".wma") || file1.getName().endsWith(".WMA") || file1.getName().endsWith(".mp2") || file1.getName().endsWith(".MP2") || file1.getName().endsWith(".aac") || file1.getName().endsWith(".AAC") || file1.getName().endsWith(".AC3") || file1.getName().endsWith(".ac3") || file1.getName().endsWith(".au") || file1.getName().endsWith(".AU") || file1.getName().endsWith(".ogg") || file1.getName().endsWith(".OGG") || file1.getName().endsWith(".flac") || file1.getName().endsWith(".FLAC")) {
                fragment.getActivity().runOnUiThread(new ProgressMessageUpdater(this, file));
                // The art is read here; the list that the adapter shows is changed on the UI thread.
                final FileItem item = new FileItem(fragment.loadAlbumArt(file1.getAbsolutePath()), file1.getName());
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.fileItems.add(item);
                    }
                });
                // Raised here on the worker thread and read by ProgressMessageUpdater on the UI
                // thread.
                fragment.loadedCount++;
            }
            // A rebind is posted after every entry, audio or not, so the list updates as items
            // arrive.
            fragment.getActivity().runOnUiThread(new AdapterRefresher(this));
        }
        // Posted last, so it runs after every earlier add and rebind.
        fragment.getActivity().runOnUiThread(new LoadingDismisser(this));
    }
}
