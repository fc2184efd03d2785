package in.jalrera.mp3edit;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Offset and size in bytes of each frame that a scan finds, in file order.
 */
class FrameTable {
    int count = 0;
    int[] offsets = new int[64];
    int[] sizes = new int[64];

    void add(int offset, int size) {
        if (count == offsets.length) {
            offsets = Arrays.copyOf(offsets, count * 2);
            sizes = Arrays.copyOf(sizes, count * 2);
        }
        offsets[count] = offset;
        sizes[count++] = size;
    }

    /**
     * Copies frames startFrame to startFrame+numFrames-1 of file to out, byte for byte.
     */
    void copy(File file, OutputStream out, int startFrame, int numFrames) throws IOException {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            for (int i = startFrame; i < startFrame + numFrames; i++) {
                byte[] frame = new byte[sizes[i]];
                in.seek(offsets[i]);
                in.readFully(frame);
                out.write(frame);
            }
        } finally {
            in.close();
        }
    }
}
