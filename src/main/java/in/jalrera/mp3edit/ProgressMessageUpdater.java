/*
 * Sets the loading dialog's text on the UI thread from the shared counter.
 */
package in.jalrera.mp3edit;

import java.io.File;

class ProgressMessageUpdater implements Runnable {
    final FileLoaderTask task;
    final File dir;

    ProgressMessageUpdater(FileLoaderTask task, File file) {
        this.task = task;
        this.dir = file;
    }

    @Override
    public void run() {
        // The total counts every entry in the folder, audio or not; 3 songs and 2 subfolders show
        // '/5'.
        task.fragment.progressDialog.setMessage("Collecting Tag's of " + task.fragment.loadedCount + "/" + dir.listFiles().length);
    }
}
