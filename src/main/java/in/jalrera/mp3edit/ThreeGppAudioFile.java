package in.jalrera.mp3edit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * ThreeGppAudioFile.java
 * AMR narrowband audio: 8000 Hz, 160 samples a frame. An .amr file is "#!AMR\n" and frames; a
 * .3gp/.3gpp file keeps the same frames in its mdat box.
 */
public class ThreeGppAudioFile extends AudioFile {
    private static final String AMR_HEADER = "#!AMR\n";
    /**
     * Size in bytes of a frame, its mode byte included, by the frame type in bits 6-3 of that byte.
     */
    private static final int[] FRAME_SIZES = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};
    private FrameTable frames;

    public static FormatHandler createHandler() {
        return new ThreeGppFormatHandler();
    }

    @Override
    public void setFile(File file) throws IOException {
        super.setFile(file);
        frames = new FrameTable();
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            long offset = AMR_HEADER.length();
            long end = in.length();
            byte[] head = new byte[AMR_HEADER.length()];
            in.readFully(head);
            if (!new String(head, "US-ASCII").equals(AMR_HEADER)) {
                // An MP4 file: the frames are the payload of the top-level mdat box
                offset = 0;
                while (offset + 8 <= in.length()) {
                    in.seek(offset);
                    long size = in.readInt() & 0xFFFFFFFFL;
                    byte[] type = new byte[4];
                    in.readFully(type);
                    int headerSize = 8;
                    if (size == 1) {
                        size = in.readLong();
                        headerSize = 16;
                    } else if (size == 0) {
                        size = in.length() - offset;
                    }
                    if (new String(type, "US-ASCII").equals("mdat")) {
                        end = offset + size;
                        offset += headerSize;
                        break;
                    }
                    offset += size;
                }
            }
            while (offset < end) {
                if (progressListener != null && !progressListener.onProgress((double) offset / end)) {
                    break;
                }
                in.seek(offset);
                int size = FRAME_SIZES[(in.readUnsignedByte() >> 3) & 0x0F];
                if (offset + size > end) {
                    break;
                }
                frames.add((int) offset, size);
                offset += size;
            }
        } finally {
            in.close();
        }
    }

    /**
     * Writes an .amr file: the header, then the frames of the range.
     */
    @Override
    public void writeRange(File outputFile, int startFrame, int numFrames) throws IOException {
        FileOutputStream out = new FileOutputStream(outputFile);
        try {
            out.write(AMR_HEADER.getBytes("US-ASCII"));
            frames.copy(file, out, startFrame, numFrames);
        } finally {
            out.close();
        }
    }

    @Override
    public int getSamplesPerFrame() {
        return 160;
    }

    @Override
    public int getSampleRate() {
        return 8000;
    }
}
