/*
 * Reads AAC audio into a FrameTable that holds the byte offset and size of each 1024-sample frame,
 * and writes any range of those frames back out. setFile picks the layout from bytes 4-7. An ftyp
 * there sends the file through readBoxes, which keeps the first mdhd, stsd, stsz, stco and stsc
 * found under the containers, and then through buildFrames, which turns those tables into frames;
 * any other file goes to scanAdts. writeRange needs setFile to have run first, since it uses
 * frames, sampleRate and the kept stsd. If the listener stops an MP4 walk, no frames are built; a
 * stopped ADTS scan keeps the frames it found.
 */
package in.jalrera.mp3edit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * AacAudioFile.java
 * AAC audio, 1024 samples a frame: an MP4 file (.m4a) read box by box into TagFrames, or a raw
 * .aac file of ADTS frames.
 */
public class AacAudioFile extends AudioFile {
    /**
     * Indexed by the 4-bit sample-rate field of an ADTS header; indexes 13 to 15 give a rate of 0.
     */
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
            16000, 12000, 11025, 8000, 7350, 0, 0, 0};
    // Boxes that hold other boxes, and the boxes of the first track that the frames are built from
    private static final String[] CONTAINERS = {"moov", "trak", "mdia", "minf", "stbl"};
    /**
     * buildFrames never reads stsd; writeRange copies its payload into the moov it writes.
     */
    private static final String[] TABLES = {"mdhd", "stsd", "stsz", "stco", "stsc"};
    /**
     * Kept table boxes by fourcc; the data of each is the box's payload after its 8-byte header.
     */
    private final HashMap<Integer, TagFrame> boxes = new HashMap<Integer, TagFrame>();
    private FrameTable frames;
    private int sampleRate;
    /**
     * Set in setFile; it chooses both the scan and the layout that writeRange writes.
     */
    private boolean mp4;

    public static FormatHandler createHandler() {
        return new AacFormatHandler();
    }

    @Override
    public void setFile(File file) throws IOException {
        super.setFile(file);
        // A fresh table and cleared boxes make a second setFile start over instead of adding to
        // the previous file's frames.
        frames = new FrameTable();
        boxes.clear();
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            // The ftyp type sits after the box's 4-byte size; the length check comes first, so a
            // file shorter than 8 bytes is never read and counts as ADTS.
            in.seek(4);
            mp4 = in.length() >= 8 && in.readInt() == fourcc("ftyp");
            if (mp4) {
                // buildFrames runs only when the walk ends normally.
                if (readBoxes(in, 0, in.length())) {
                    buildFrames();
                }
            } else {
                scanAdts(in);
            }
        } finally {
            in.close();
        }
    }

    /**
     * Reads the boxes between offset and end, going into the containers. Returns false when the
     * listener stopped the scan.
     */
    private boolean readBoxes(RandomAccessFile in, long offset, long end) throws IOException {
        // Each box needs at least its 8-byte header of a 32-bit unsigned size and a type, so fewer
        // trailing bytes are ignored.
        while (offset + 8 <= end) {
            // Progress is always measured against the whole file, so nested calls keep reporting a
            // rising fraction.
            if (progressListener != null && !progressListener.onProgress((double) offset / in.length())) {
                return false;
            }
            in.seek(offset);
            TagFrame box = new TagFrame(this);
            long size = in.readInt() & 0xFFFFFFFFL;
            box.type = in.readInt();
            // A size of 1 means a 64-bit size follows the type, and 0 means the box runs to the
            // end of the enclosing range.
            if (size == 1) {
                size = in.readLong();
            } else if (size == 0) {
                size = end - offset;
            }
            box.size = (int) size;
            if (isOneOf(box.type, CONTAINERS)) {
                // The children start after the container's 8-byte header and end at the
                // container's end; if the listener stops the walk inside them, every level returns
                // false.
                if (!readBoxes(in, offset + 8, offset + size)) {
                    return false;
                }
            } else if (isOneOf(box.type, TABLES) && !boxes.containsKey(box.type)) {
                box.data = new byte[box.size - 8];
                in.readFully(box.data);
                boxes.put(box.type, box);
            }
            // Moving on by the full size skips any other box along with its contents.
            offset += size;
        }
        return true;
    }

    /**
     * Places each sample: chunk offsets from stco, samples per chunk from stsc, sizes from stsz.
     */
    private void buildFrames() {
        ByteBuffer stsz = table("stsz");
        ByteBuffer stco = table("stco");
        ByteBuffer stsc = table("stsc");
        ByteBuffer mdhd = table("mdhd");
        // A version 1 mdhd has 64-bit times, which moves the timescale from byte 12 to byte 20;
        // the timescale serves as the sample rate.
        sampleRate = mdhd.getInt(mdhd.get(0) == 1 ? 20 : 12);
        // stsz: bytes 4-7 hold one size for every sample, or 0 when the sizes are listed one by
        // one from byte 12; bytes 8-11 hold the sample count.
        int constantSize = stsz.getInt(4);
        int sampleCount = stsz.getInt(8);
        // Each stsc entry is 12 bytes from byte 8: first chunk, then samples per chunk.
        int entries = stsc.getInt(4);
        int sample = 0;
        // Chunks count from 1, and stco lists its 32-bit offsets from byte 8. Example: stsc
        // entries (1, 10) and (3, 5) over four chunks give 10, 10, 5 and 5 samples.
        for (int chunk = 1, entry = 0; chunk <= stco.getInt(4); chunk++) {
            // stsc lists the first chunk of each run of chunks with the same sample count
            if (entry + 1 < entries && stsc.getInt(8 + (entry + 1) * 12) == chunk) {
                entry++;
            }
            int offset = stco.getInt(8 + (chunk - 1) * 4);
            // Samples follow one another inside a chunk; sample < sampleCount stops at the number
            // of samples stsz lists.
            for (int i = 0; i < stsc.getInt(12 + entry * 12) && sample < sampleCount; i++, sample++) {
                int size = constantSize != 0 ? constantSize : stsz.getInt(12 + sample * 4);
                frames.add(offset, size);
                offset += size;
            }
        }
    }

    /**
     * Finds each ADTS frame from its 7-byte header; bytes before a sync word are skipped.
     */
    private void scanAdts(RandomAccessFile in) throws IOException {
        long offset = 0;
        byte[] header = new byte[7];
        // Stepping one byte at a time past bytes that fail the sync test skips any data before the
        // first frame.
        while (offset + 7 <= in.length()) {
            if (progressListener != null && !progressListener.onProgress((double) offset / in.length())) {
                break;
            }
            in.seek(offset);
            in.readFully(header);
            // 12 sync bits and layer 0
            if ((header[0] & 0xFF) != 0xFF || (header[1] & 0xF6) != 0xF0) {
                offset++;
                continue;
            }
            // This is the 13-bit frame length, header included, spread over bytes 3-5. Example:
            // 0x01, 0x50, 0x20 give 2048 + 640 + 1 = 2689.
            int size = ((header[3] & 0x03) << 11) | ((header[4] & 0xFF) << 3) | ((header[5] & 0xE0) >> 5);
            // A length under 7 or one that runs past the file ends the scan; the frames found
            // before it stay.
            if (size < 7 || offset + size > in.length()) {
                break;
            }
            // The index comes from bits 5-2 of byte 2; each frame overwrites sampleRate, so the
            // last frame's rate is the one kept.
            sampleRate = SAMPLE_RATES[(header[2] & 0x3C) >> 2];
            frames.add((int) offset, size);
            offset += size;
        }
    }

    /**
     * A raw file gets the range's ADTS frames. An MP4 file gets ftyp, a moov with one audio track
     * that keeps the source's sample description, and an mdat with the range's frames.
     */
    @Override
    public void writeRange(File outputFile, int startFrame, int numFrames) throws IOException {
        FileOutputStream out = new FileOutputStream(outputFile);
        try {
            if (mp4) {
                // ftyp payload: the major brand, a minor version of 0, then the compatible brands.
                byte[] ftyp = box("ftyp", "M4A ".getBytes("US-ASCII"), ints(0), "M4A mp42isom".getBytes("US-ASCII"));
                // stco's size does not depend on its value, so the first moov gives the mdat's place
                byte[] moov = moov(startFrame, numFrames, 0);
                // The frames start after ftyp, moov and the mdat's own 8-byte header; stco gets
                // that offset.
                moov = moov(startFrame, numFrames, ftyp.length + moov.length + 8);
                // The mdat size is its 8-byte header plus the size of each frame in the range.
                int mdatSize = 8;
                for (int i = startFrame; i < startFrame + numFrames; i++) {
                    mdatSize += frames.sizes[i];
                }
                out.write(ftyp);
                out.write(moov);
                out.write(ints(mdatSize));
                out.write("mdat".getBytes("US-ASCII"));
            }
            // In both layouts the frame bytes are copied unchanged; ADTS frames carry their own
            // headers.
            frames.copy(file, out, startFrame, numFrames);
        } finally {
            out.close();
        }
    }

    /**
     * Builds one track with one chunk of numFrames samples at mdatOffset. stts gives each sample
     * 1024 ticks, stsc puts them all in chunk 1 and stsz lists each size, so buildFrames reads
     * back the same frames. The timescale is sampleRate, so the duration counts samples: 5 frames
     * give 5120.
     */
    private byte[] moov(int startFrame, int numFrames, int mdatOffset) throws IOException {
        int duration = numFrames * getSamplesPerFrame();
        // Payload of version/flags 0, a constant size of 0 so that sizes are listed, the count,
        // then 4 bytes per frame.
        ByteBuffer stsz = ByteBuffer.allocate(12 + numFrames * 4);
        stsz.putInt(0).putInt(0).putInt(numFrames);
        for (int i = startFrame; i < startFrame + numFrames; i++) {
            stsz.putInt(frames.sizes[i]);
        }
        // The source's stsd payload goes in unchanged, so the codec description carries over; this
        // needs a kept stsd, as only an MP4 source has.
        byte[] stbl = box("stbl",
                box("stsd", boxes.get(fourcc("stsd")).data),
                box("stts", ints(0, 1, numFrames, getSamplesPerFrame())),
                box("stsc", ints(0, 1, 1, numFrames, 1)),
                box("stsz", stsz.array()),
                box("stco", ints(0, 1, mdatOffset)));
        byte[] minf = box("minf",
                box("smhd", ints(0, 0)),
                box("dinf", box("dref", ints(0, 1), box("url ", ints(1)))),
                stbl);
        byte[] mdia = box("mdia",
                box("mdhd", ints(0, 0, 0, sampleRate, duration, 0x55C40000)),
                box("hdlr", ints(0, 0), "soun".getBytes("US-ASCII"), ints(0, 0, 0), new byte[1]),
                minf);
        byte[] trak = box("trak",
                box("tkhd", ints(7, 0, 0, 1, 0, duration, 0, 0, 0, 0x01000000,
                        0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000, 0, 0)),
                mdia);
        return box("moov",
                box("mvhd", ints(0, 0, 0, sampleRate, duration, 0x00010000, 0x01000000, 0, 0,
                        0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000, 0, 0, 0, 0, 0, 0, 2)),
                trak);
    }

    @Override
    public int getSamplesPerFrame() {
        return 1024;
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * Fails with a NullPointerException if setFile kept no box of that type.
     */
    private ByteBuffer table(String type) {
        return ByteBuffer.wrap(boxes.get(fourcc(type)).data);
    }

    private static boolean isOneOf(int type, String[] types) {
        for (String t : types) {
            if (fourcc(t) == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Packs four characters big-endian, the order in which readInt returns a box type, so types
     * compare as ints.
     */
    private static int fourcc(String type) {
        return ByteBuffer.wrap(type.getBytes()).getInt();
    }

    private static byte[] ints(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(values.length * 4);
        for (int value : values) {
            buffer.putInt(value);
        }
        return buffer.array();
    }

    /**
     * Writes a zero size placeholder, then the type and the parts, and then overwrites the first
     * four bytes with the total length; nested boxes are built from the inside out.
     */
    private static byte[] box(String type, byte[]... parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ints(0));
        out.write(type.getBytes("US-ASCII"));
        for (byte[] part : parts) {
            out.write(part);
        }
        byte[] box = out.toByteArray();
        ByteBuffer.wrap(box).putInt(box.length);
        return box;
    }
}
