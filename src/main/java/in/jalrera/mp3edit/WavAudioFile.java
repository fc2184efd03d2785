package in.jalrera.mp3edit;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * WavAudioFile.java
 * A RIFF/WAVE file: the format from its fmt chunk, the samples from its data chunk, cut in frames
 * of 1024 samples.
 */
public class WavAudioFile extends AudioFile {
    private static final int SAMPLES_PER_FRAME = 1024;
    private byte[] fmtChunk;
    private int sampleRate;
    private int blockAlign;
    private long dataOffset;
    private long dataSize;

    public static FormatHandler createHandler() {
        return new WavFormatHandler();
    }

    /**
     * Walks the chunks after the 12-byte RIFF header and keeps the fmt chunk and the place of the
     * data chunk. A false reply from the listener ends the walk.
     */
    @Override
    public void setFile(File file) throws IOException {
        super.setFile(file);
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            long offset = 12;
            while (offset + 8 <= in.length()) {
                if (progressListener != null && !progressListener.onProgress((double) offset / in.length())) {
                    break;
                }
                in.seek(offset);
                byte[] id = new byte[4];
                in.readFully(id);
                long size = Integer.reverseBytes(in.readInt()) & 0xFFFFFFFFL;
                String chunk = new String(id, "US-ASCII");
                if (chunk.equals("fmt ")) {
                    fmtChunk = new byte[(int) size];
                    in.readFully(fmtChunk);
                    sampleRate = littleEndian(fmtChunk, 4, 4);
                    blockAlign = littleEndian(fmtChunk, 12, 2);
                } else if (chunk.equals("data")) {
                    dataOffset = offset + 8;
                    dataSize = Math.min(size, in.length() - dataOffset);
                }
                // Chunks are padded to an even size
                offset += 8 + size + (size & 1);
            }
        } finally {
            in.close();
        }
    }

    /**
     * Writes a WAV with the same fmt chunk holding the samples of the frame range; the last frame
     * may be short.
     */
    @Override
    public void writeRange(File outputFile, int startFrame, int numFrames) throws IOException {
        long frameBytes = (long) SAMPLES_PER_FRAME * blockAlign;
        long start = Math.min(startFrame * frameBytes, dataSize);
        int length = (int) Math.min(numFrames * frameBytes, dataSize - start);
        byte[] samples = new byte[length];
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            in.seek(dataOffset + start);
            in.readFully(samples);
        } finally {
            in.close();
        }
        DataOutputStream out = new DataOutputStream(new FileOutputStream(outputFile));
        try {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(4 + 8 + fmtChunk.length + 8 + length));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(fmtChunk.length));
            out.write(fmtChunk);
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(length));
            out.write(samples);
        } finally {
            out.close();
        }
    }

    @Override
    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    private static int littleEndian(byte[] bytes, int offset, int count) {
        int value = 0;
        for (int i = count - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[offset + i] & 0xFF);
        }
        return value;
    }
}
