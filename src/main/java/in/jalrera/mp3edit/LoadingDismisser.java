/*
 * Hides the progress dialog; the loader posts it to the UI thread after its scan.
 */
package in.jalrera.mp3edit;

class LoadingDismisser implements Runnable {
    final FileLoaderTask task;

    LoadingDismisser(FileLoaderTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.progressDialog.dismiss();
    }
}
