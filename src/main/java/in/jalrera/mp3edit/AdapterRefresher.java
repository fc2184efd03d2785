/*
 * Rebinds the file list to its adapter so newly added items show; the loader runs it on the UI
 * thread.
 */
package in.jalrera.mp3edit;

class AdapterRefresher implements Runnable {
    final FileLoaderTask task;

    AdapterRefresher(FileLoaderTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.fileList.setAdapter(task.fragment.listAdapter);
    }
}
