/*
 * Tests each format on small audio resources copied into a temporary folder, or on bytes built in
 * place for MPEG-2. cut opens the file through AudioFile.open with no listener, checks the rate
 * and samples per frame, writes a range and returns the written bytes. Each test compares those
 * bytes with the byte range it works out from the source. The m4a output is opened a second time
 * to check its rebuilt tables.
 */
package in.jalrera.mp3edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Each format opens through AudioFile.open by its extension, and writeRange writes exactly the
 * source's frames of the range.
 */
public class AudioFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File copy(String name) throws IOException {
        File file = new File(tmp.getRoot(), name);
        Files.copy(getClass().getResourceAsStream("/audio/" + name), file.toPath());
        return file;
    }

    /** Opens the file, checks its rate and frame length, and returns writeRange's output. */
    private byte[] cut(File source, int sampleRate, int samplesPerFrame, int start, int count) throws IOException {
        AudioFile audio = AudioFile.open(source.getPath(), null);
        assertEquals(sampleRate, audio.getSampleRate());
        assertEquals(samplesPerFrame, audio.getSamplesPerFrame());
        File out = new File(tmp.getRoot(), "out-" + source.getName());
        audio.writeRange(out, start, count);
        return Files.readAllBytes(out.toPath());
    }

    /**
     * Returns the first index of the text's ISO-8859-1 bytes, or -1; the tests rely on the first
     * match being the real box or chunk name.
     */
    private static int indexOf(byte[] data, String text) {
        byte[] needle = text.getBytes(StandardCharsets.ISO_8859_1);
        for (int i = 0; i + needle.length <= data.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + needle.length), needle)) {
                return i;
            }
        }
        return -1;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] both = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }

    @Test
    public void wavRangeKeepsTheFormatAndThoseSamples() throws IOException {
        File source = copy("sound.wav");
        byte[] src = Files.readAllBytes(source.toPath());
        byte[] out = cut(source, 8000, 1024, 1, 2);
        // The samples start 8 bytes after the "data" id, past the id and its size.
        int data = indexOf(src, "data") + 8;
        // The same fmt chunk, then 2 frames of 1024 16-bit mono samples from the second frame on
        assertArrayEquals(Arrays.copyOfRange(src, 12, 36), Arrays.copyOfRange(out, 12, 36));
        assertEquals("data", new String(out, 36, 4));
        // Frame 1 starts at 1024 samples x 2 bytes = 2048, and two frames end at 6144. In the
        // output the samples start at 44, after the 12-byte RIFF header, the 24-byte fmt chunk and
        // the 8-byte data header.
        assertArrayEquals(Arrays.copyOfRange(src, data + 2048, data + 6144), Arrays.copyOfRange(out, 44, out.length));
    }

    @Test
    public void mpeg2RangeCopiesThoseFrames() throws IOException {
        // Ten MPEG-2 Layer III frames at 64 kbit/s and 22050 Hz: 72 * 64000 / 22050 = 208 bytes each
        byte[] src = new byte[10 * 208];
        for (int i = 0; i < 10; i++) {
            src[i * 208] = (byte) 0xFF;
            src[i * 208 + 1] = (byte) 0xF3;
            src[i * 208 + 2] = (byte) 0x80;
        }
        File source = tmp.newFile("mpeg2.mp3");
        Files.write(source.toPath(), src);
        // Frames 2 to 4 are bytes 416 to 1040 of the source.
        assertArrayEquals(Arrays.copyOfRange(src, 2 * 208, 5 * 208), cut(source, 22050, 576, 2, 3));
    }

    @Test
    public void amrAndThreeGppRangesAreAmrFilesOfThoseFrames() throws IOException {
        // Both hold ten 12.2 kbit/s frames of 32 bytes: after the header, or in the 3gp's mdat
        String[][] files = {{"sound.amr", "6"}, {"sound.3gp", "40"}};
        for (String[] file : files) {
            File source = copy(file[0]);
            byte[] src = Files.readAllBytes(source.toPath());
            int first = Integer.parseInt(file[1]);
            byte[] out = cut(source, 8000, 160, 2, 3);
            // Frames 2 to 4 lie 64 to 160 bytes after the first frame, so the output is the header
            // followed by those 96 bytes.
            assertArrayEquals(concat("#!AMR\n".getBytes(), Arrays.copyOfRange(src, first + 64, first + 160)), out);
        }
    }

    @Test
    public void adtsRangeCopiesThoseFrames() throws IOException {
        File source = copy("sound.aac");
        byte[] src = Files.readAllBytes(source.toPath());
        int[] offsets = new int[5];
        // Walks the frames by the same 13-bit length field that scanAdts reads, so offsets[i] is
        // where frame i starts.
        for (int i = 1; i < offsets.length; i++) {
            int o = offsets[i - 1];
            offsets[i] = o + (((src[o + 3] & 0x03) << 11) | ((src[o + 4] & 0xFF) << 3) | ((src[o + 5] & 0xE0) >> 5));
        }
        byte[] out = cut(source, 22050, 1024, 1, 3);
        assertArrayEquals(Arrays.copyOfRange(src, offsets[1], offsets[4]), out);
    }

    @Test
    public void m4aRangeIsAnMp4OfThoseFramesThatOpensAgain() throws IOException {
        File source = copy("sound.m4a");
        byte[] src = Files.readAllBytes(source.toPath());
        // After the name come version/flags, the constant size at +8 (checked to be 0 below), the
        // count at +12 and the sizes from +16; the getInt below skips the count.
        ByteBuffer stsz = ByteBuffer.wrap(src, indexOf(src, "stsz") + 12, 8 + 4 * 8);
        assertEquals(0, ByteBuffer.wrap(src).getInt(indexOf(src, "stsz") + 8));
        // The mdat payload starts 4 bytes past its name; this relies on the frames lying there in
        // sample order.
        int from = indexOf(src, "mdat") + 4;
        int[] sizes = new int[7];
        stsz.getInt();
        for (int i = 0; i < sizes.length; i++) {
            sizes[i] = stsz.getInt();
        }
        from += sizes[0] + sizes[1];
        // The range cut below is frames 2 to 6.
        int to = from + sizes[2] + sizes[3] + sizes[4] + sizes[5] + sizes[6];
        byte[] out = cut(source, 22050, 1024, 2, 5);

        assertEquals("ftyp", new String(out, 4, 4));
        int stsd = indexOf(src, "stsd") - 4;
        // The source's whole stsd box, size and name included, must appear in the output.
        assertTrue(indexOf(out, new String(src, stsd, ByteBuffer.wrap(src).getInt(stsd), "ISO-8859-1")) > 0);
        assertArrayEquals(Arrays.copyOfRange(src, from, to), Arrays.copyOfRange(out, indexOf(out, "mdat") + 4, out.length));
        // Its rebuilt tables place the same frames again
        File again = new File(tmp.getRoot(), "again.m4a");
        Files.write(again.toPath(), out);
        // Reopening and cutting all 5 frames must give the same mdat, so the rebuilt tables place
        // each frame where it is.
        byte[] copy = cut(again, 22050, 1024, 0, 5);
        assertArrayEquals(Arrays.copyOfRange(out, indexOf(out, "mdat"), out.length),
                Arrays.copyOfRange(copy, indexOf(copy, "mdat"), copy.length));
    }

    @Test
    public void unknownExtensionOrNoneGivesNull() throws IOException {
        assertNull(AudioFile.open(tmp.newFile("song.ogg").getPath(), null));
        assertNull(AudioFile.open(tmp.newFile("song").getPath(), null));
    }

    @Test
    public void listenerAnsweringFalseStopsTheScan() throws IOException {
        final int[] calls = new int[2];
        String path = copy("sound.aac").getPath();
        AudioFile.open(path, new ProgressListener() {
            public boolean onProgress(double fractionComplete) {
                calls[0]++;
                return true;
            }
        });
        AudioFile.open(path, new ProgressListener() {
            public boolean onProgress(double fractionComplete) {
                calls[1]++;
                return false;
            }
        });
        assertTrue(calls[0] > 1);
        // A false answer on the first call stops the scan, while a true answer lets sound.aac
        // report more than once.
        assertEquals(1, calls[1]);
    }
}
