package in.jalrera.mp3edit;

/**
 * Mp3FormatHandler.java
 * Implementation of the FormatHandler interface which
 * constructs Mp3File subclasses.
 * 
 * @see FormatHandler
 */
final class Mp3FormatHandler implements FormatHandler {
	@Override
	public AudioFile createAudioFile() {
		return new Mp3File();
	}
	
	@Override
	public String[] getExtensions() {
		// Only names ending in '.mp3' reach Mp3File. Case does not matter, because open lowercases
		// the name.
		return new String[] { "mp3" };
	}
}
