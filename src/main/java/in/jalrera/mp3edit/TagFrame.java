package in.jalrera.mp3edit;

/**
 * TagFrame.java
 * Data holder used by AacAudioFile.
 */
class TagFrame {
	public int type;
	public int size;
	public byte[] data;
	/**
	 * The owning file is fixed at construction. The type, size and data fields stay writable.
	 */
	final AacAudioFile audioFile;

	TagFrame(AacAudioFile audioFile) {
		this.audioFile = audioFile;
	}
}
