package in.jalrera.mp3edit;

class AudioUtils {
    /**
     * The frame that holds the given time: seconds x sampleRate / samplesPerFrame, rounded to the
     * nearest whole frame.
     */
    static int secondsToFrames(double seconds, int sampleRate, int samplesPerFrame) {
        return (int) Math.round(seconds * sampleRate / samplesPerFrame);
    }
}
