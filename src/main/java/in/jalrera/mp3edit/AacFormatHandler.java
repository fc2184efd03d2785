package in.jalrera.mp3edit;

/**
 * AacFormatHandler.java
 * Implementation of the FormatHandler interface which
 * constructs AacAudioFile subclasses.
 * 
 * @see FormatHandler
 */
final class AacFormatHandler implements FormatHandler {
	@Override
	public AudioFile createAudioFile() {
		return new AacAudioFile();
	}
	
	@Override
	public String[] getExtensions() {
		// AudioFile.open lowercases names before the lookup, so these lowercase entries also match
		// 'M4A' or 'AAC'.
		return new String[] { "aac", "m4a" };
	}
}
