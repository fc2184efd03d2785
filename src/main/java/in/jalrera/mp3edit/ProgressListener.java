package in.jalrera.mp3edit;

/**
 * ProgressListener.java
 * Interface for progress reporting.
 */
public interface ProgressListener {
    /**
     * Returning false stops the work. Mp3File ends its scan and keeps the frames found so far.
     */
    public boolean onProgress(double fractionComplete);
}
