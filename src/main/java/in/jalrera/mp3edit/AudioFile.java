package in.jalrera.mp3edit;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * AudioFile.java
 * Container class for basic audio attributes and operations.
 */
public class AudioFile {
	protected ProgressListener progressListener = null;
	protected File file = null;

	// A list of all formats which are supported, and a map for opening a file by extension
	static FormatHandler[] handlers = { AacAudioFile.createHandler(), ThreeGppAudioFile.createHandler(),
				Mp3File.createHandler(),
				WavAudioFile.createHandler() };
	/**
	 * Filled once in the static block. If two handlers list the same extension, the later one
	 * replaces the earlier one in the map.
	 */
	static ArrayList extensions = new ArrayList();
	static HashMap handlersByExtension = new HashMap();
	static { for (FormatHandler h : handlers) {
		for (String extension : h.getExtensions()) {
			extensions.add(extension);
			handlersByExtension.put(extension, h);
		}
	} }
	
	public static AudioFile open(String filename, ProgressListener progressListener) throws IOException {
		File inputFile = new File(filename);
		if (!inputFile.exists()) {
			throw new FileNotFoundException(filename);
		}
		// The extension is the lowercased text after the last dot, for example 'Song.MP3' gives
		// 'mp3'. A name without a dot, or ending in a dot, splits into one part and returns null.
		String[] components = inputFile.getName().toLowerCase().split("\\.");
		if (components.length < 2)
			return null;
		FormatHandler handler = (FormatHandler)handlersByExtension.get(components[components.length - 1]);
		// An unknown extension returns null instead of throwing, so callers must check the result.
		if (handler == null)
			return null;
		// The listener is set before setFile because Mp3File scans the file in setFile and reports
		// progress there.
		AudioFile audioFile = handler.createAudioFile();
		audioFile.setProgressListener(progressListener);
		audioFile.setFile(inputFile);
		return audioFile;
	}
	
	protected AudioFile() {
	}
	
	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}
	
	public void setFile(File file) throws IOException {
		this.file = file;
	}
	
	/**
	 * The base version writes nothing. Subclasses that support cutting override it.
	 */
	public void writeRange(File outputFile, int startFrame, int numFrames) throws IOException {
	}

	public int getSamplesPerFrame() {
		// Return number of audio samples per frame (0 if no concept of frames)
		return 0;
	}

	public int getSampleRate() {
		// Return the number of samples per second
		return 0;
	}

	// Hexadecimal digit characters
	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

}
