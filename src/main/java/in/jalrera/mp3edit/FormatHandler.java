package in.jalrera.mp3edit;

/**
 * FormatHandler.java
 * Interface for classes which can construct AudioFile subclasses.
 * 
 * @see AudioFile
 */
public interface FormatHandler {
	public AudioFile createAudioFile();
	/**
	 * Extensions must be lowercase and without the dot to match the lookup in AudioFile.open.
	 */
	public String[] getExtensions();
}
