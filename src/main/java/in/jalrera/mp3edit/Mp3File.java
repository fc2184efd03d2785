/*
 * Indexes an MP3 file frame by frame when setFile is called, then copies chosen runs of those
 * frames into new files. setFile scans forward for header bytes and records each frame's start
 * offset, length and an 8-bit level in parallel arrays. It then jumps over the frame body.
 * writeRange and the sample-rate getters depend on that scan having run. A progress listener, if
 * set, sees the fraction scanned and can stop the scan by returning false, keeping the frames
 * found so far.
 */
package in.jalrera.mp3edit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Mp3File.java
 * Container class for MP3 attributes and operations.
 */
public class Mp3File extends AudioFile {
    private int fileLength;
    private int averageFrameSize;
    /**
     * Parallel per-frame arrays: entries below frameCount are filled, and capacity is their shared
     * length.
     */
    private int[] frameOffsets;
    private int[] frameSizes;
    private int[] frameLevels;
    private int frameCount;
    private int sampleRate;
    private int channels;
    private int capacity;
    /**
     * Sum of the kbit/s bitrates of frames seen, not bytes, so averageFrameSize ends up as the
     * mean bitrate.
     */
    private int totalFrameBytes;
    private int minLevel; // retrieved from mp3 file
    private int maxLevel;

    public static FormatHandler createHandler() {
        return new Mp3FormatHandler();
    }

    @Override
    public void setFile(File file) throws IOException {
        super.setFile(file);

        // Each call starts a fresh index with room for 64 frames; minLevel starts at 255, the top
        // of the level range, so the first frame replaces it.
        frameCount = 0;
        capacity = 64;
        frameOffsets = new int[capacity];
        frameSizes = new int[capacity];
        frameLevels = new int[capacity];

        totalFrameBytes = 0;
        minLevel = 0xff;
        maxLevel = 0;

        int mpeg;
        this.fileLength = (int)this.file.length();
        FileInputStream stream = new FileInputStream(this.file);
        byte[] mp3Frame = new byte[12];
        int bytesRead = 0;

        int offset = 0;
        int skipped = 0;

        // The bound keeps more than 12 bytes ahead of offset, enough for the header window
        // examined below.
        while (offset < this.fileLength - 12) {
            // Fill the 12-byte header buffer, keeping bytes already shifted into it
            while (bytesRead < 12) {
                int count = stream.read(mp3Frame, bytesRead, 12 - bytesRead);
                if (count < 0) {
                    break;
                }
                bytesRead += count;
            }
            if (bytesRead < 12) {
                break;
            }
            // If no byte of the window is 0xFF, skipped reaches 12, the whole window is dropped
            // and bytesRead becomes 0. For example, a first 0xFF at index 3 moves the last 9 bytes
            // down, adds 3 to offset and reads only 3 more.
            for (skipped = 0; skipped < 12; skipped++) {
                if ((0xFF & mp3Frame[skipped]) == 0xff) {
                    break;
                }
            }

            if (progressListener != null) {
                double fractionComplete = (double)offset / (double)fileLength;
                if (!progressListener.onProgress(fractionComplete)) {
                    break;
                }
            }
            if (skipped > 0) {
                for (int i = 0; i < 12 - skipped; i++) {
                    mp3Frame[i] = mp3Frame[skipped + i];
                }
                offset += skipped;
                bytesRead = 12 - skipped;
                continue;
            }
            // Any other second byte is taken as a false start: one byte is dropped and the search
            // continues.
            if (mp3Frame[1] == (byte) 0xFA || mp3Frame[1] == (byte) 0xFB) {
                mpeg = 1;
            } else {
                if (mp3Frame[1] == (byte) 0xF2 || mp3Frame[1] == (byte) 0xF3) {
                    mpeg = 2;
                } else {
                    for (int i = 0; i < 11; i++) {
                        mp3Frame[i] = mp3Frame[1 + i];
                    }
                    offset += 1;
                    bytesRead = 11;
                    continue;
                }
            }
            int bitrate;
            int sampleRate;
            if (mpeg == 1) {
                bitrate = mpeg1BitrateTable[(0xF0 & mp3Frame[2]) >> 4];
                sampleRate = mpeg1SampleRates[(0x0C & mp3Frame[2]) >> 2];
            } else {
                bitrate = mpeg2BitrateTable[(0xF0 & mp3Frame[2]) >> 4];
                sampleRate = mpeg2SampleRates[(0x0C & mp3Frame[2]) >> 2];
            }
            // A zero table entry marks an unusable index, so two bytes are dropped and the search
            // resumes.
            if (bitrate == 0 || sampleRate == 0) {
                for (int i = 0; i < 10; i++) {
                    mp3Frame[i] = mp3Frame[2 + i];
                }
                offset += 2;
                bytesRead = 10;
                continue;
            }
            this.sampleRate = sampleRate;
            int padding = (0x02 & mp3Frame[2]) >> 1;
            // Frame length in bytes. For example, 128 kbit/s at 44100 Hz gives 144*128000/44100 =
            // 417, plus 1 when the padding bit is set. MPEG-2 frames hold half the samples, so 72.
            int frameSize = ((mpeg == 1 ? 144 : 72) * bitrate * 1000) / sampleRate + padding;

            int level = 0;
            // Both top bits of byte 3 set selects one channel; the level comes from bytes 10 and
            // 11 (MPEG-1) or 9 and 10 (MPEG-2), and every case stays within 0..255.
            if ((0xC0 & mp3Frame[3]) == 0xC0) {
                // Channel Mode = Mono (1 Channel format)
                channels = 1;
                if (mpeg == 1) {
                    level = ((0x01 & mp3Frame[10]) << 7) + ((0xFE & mp3Frame[11]) >> 1);
                } else {
                    level = ((0x03 & mp3Frame[9]) << 6) + ((0xFC & mp3Frame[10]) >> 2);
                }
            } else {
                channels = 2;
                if (mpeg == 1) {
                    level = ((0x7F & mp3Frame[9]) << 1) + ((0x80 & mp3Frame[10]) >> 7);
                } else {
                    level = 0;
                }
            }
            totalFrameBytes += bitrate;
            frameOffsets[frameCount] = offset;
            frameSizes[frameCount] = frameSize;
            frameLevels[frameCount] = level;
            if (level < minLevel) {
                minLevel = level;
            }
            if (level > maxLevel) {
                maxLevel = level;
            }
            frameCount++;
            // The new size is the file length over the average frame length. For 64 frames
            // averaging 128 kbit/s in a 4000000-byte file at 44100 Hz, 4000000/128*44100/144000
            // gives 9570, then 10527 with the extra tenth. It never falls below double the
            // capacity.
            if (frameCount == capacity) {
                averageFrameSize = totalFrameBytes / frameCount;
                int estimatedFrameCount = fileLength / averageFrameSize * sampleRate / 144000;
                estimatedFrameCount = estimatedFrameCount * 11 / 10; // 10% wiggle room
                if (estimatedFrameCount < capacity * 2) {
                    estimatedFrameCount = capacity * 2;
                }
                int[] newOffsets = new int[estimatedFrameCount];
                int[] newSizes = new int[estimatedFrameCount];
                int[] newLevels = new int[estimatedFrameCount];
                for (int i = 0; i < frameCount; i++) {
                    newOffsets[i] = frameOffsets[i];
                    newSizes[i] = frameSizes[i];
                    newLevels[i] = frameLevels[i];
                }
                frameOffsets = newOffsets;
                frameSizes = newSizes;
                frameLevels = newLevels;
                capacity = estimatedFrameCount;
            }
            // Only the 12 header bytes were consumed, so skipping the rest leaves the stream at
            // the byte offset now points to.
            stream.skip(frameSize - 12);
            offset += frameSize;
            bytesRead = 0;
        }
        stream.close();

        // A file with no usable header leaves frameCount at 0, and averageFrameSize is then set to
        // 0 rather than divided by zero.
        if (frameCount > 0) {
            averageFrameSize = totalFrameBytes / frameCount;
        } else {
            averageFrameSize = 0;
        }
    }

    @Override
    public void writeRange(File outputFile, int startFrame, int numFrames) throws IOException {
        // Write the requested frames into a new MP3 file
        outputFile.createNewFile();
        // Requires setFile to have run and startFrame + numFrames to stay within frameCount.
        // offset follows the input position, and bytes between frames are skipped, not copied. For
        // example, frames at 1000 (418 bytes) and 1418 skip 1000 bytes, then read both back to
        // back.
        FileInputStream fileStream = new FileInputStream(this.file);
        FileOutputStream outputFileStream = new FileOutputStream(outputFile);

        int maxFrameSize = 0;
        for (int i = 0; i < numFrames; i++) {
            if (frameSizes[startFrame + i] > maxFrameSize)
                maxFrameSize = frameSizes[startFrame + i];
        }
        // One buffer sized to the largest chosen frame serves every copy; with numFrames 0 the
        // output file stays empty.
        byte[] byteBuffer = new byte[maxFrameSize];
        int offset = 0;
        for (int i = 0; i < numFrames; i++) {
            int gap = frameOffsets[startFrame + i] - offset;
            int frameSize = frameSizes[startFrame + i];
            if (gap > 0) {
                fileStream.skip(gap);
                offset += gap;
            }
            fileStream.read(byteBuffer, 0, frameSize);
            outputFileStream.write(byteBuffer, 0, frameSize);
            offset += frameSize;
        }

        fileStream.close();
        outputFileStream.close();
    }

    @Override
    public int getSamplesPerFrame() {
        // 1152 for MPEG-1 and 576 for MPEG-2, whose sample rates are all below 32000 Hz.
        return sampleRate < 32000 ? 576 : 1152;
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * Indexed by the high four bits of header byte 2 and given in kbit/s; the zero entries at both
     * ends make the scanner reject those indexes.
     */
    private static int[] mpeg1BitrateTable = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0 };
    private static int[] mpeg2BitrateTable = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0 };

    // Sample rates in Hz; 0 marks an invalid index.
    private static int[] mpeg1SampleRates = {44100, 48000, 32000, 0 };
    /**
     * Each entry is half the MPEG-1 rate at the same index.
     */
    private static int[] mpeg2SampleRates = {22050, 24000, 16000, 0 };

}
