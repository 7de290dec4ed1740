package unnamed;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Reads block number blockNo (blockSize bytes each, the last one shorter) of a file. The caller's
 * buffer is reused when it has the right length. Returns null when the file cannot be read.
 */
public final class FileBlockReader {
    public static byte[] read(int blockSize, File file, int blockNo, byte[] buffer) {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long offset = (long) blockSize * blockNo;
            if (offset >= raf.length()) {
                return null;
            }
            int length = (int) Math.min(blockSize, raf.length() - offset);
            byte[] block = buffer != null && buffer.length == length ? buffer : new byte[length];
            raf.seek(offset);
            raf.readFully(block);
            return block;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
