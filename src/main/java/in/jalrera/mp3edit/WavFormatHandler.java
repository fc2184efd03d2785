package in.jalrera.mp3edit;

/**
 * WavFormatHandler.java
 * Implementation of the FormatHandler interface which
 * constructs WavAudioFile subclasses.
 * 
 * @see FormatHandler
 */
final class WavFormatHandler implements FormatHandler {
	@Override
	public AudioFile createAudioFile() {
		return new WavAudioFile();
	}
	
	@Override
	public String[] getExtensions() {
		// Single extension. AudioFile.open lowercases names, so '.WAV' matches too.
		return new String[] { "wav" };
	}
}
