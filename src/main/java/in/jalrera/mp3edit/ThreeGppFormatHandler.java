package in.jalrera.mp3edit;

/**
 * ThreeGppFormatHandler.java
 * Implementation of the FormatHandler interface which
 * constructs ThreeGppAudioFile subclasses.
 * 
 * @see FormatHandler
 */
final class ThreeGppFormatHandler implements FormatHandler {
	@Override
	public AudioFile createAudioFile() {
		return new ThreeGppAudioFile();
	}
	
	@Override
	public String[] getExtensions() {
		// All three map to one handler. Entries must stay lowercase because open lowercases the
		// name before the lookup.
		return new String[] { "3gpp", "3gp", "amr" };
	}
}
