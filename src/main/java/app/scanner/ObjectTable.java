/*
 * Holds per-document object state: objects keyed by number in ascending order, a sorted set of
 * free ids, and the last offset. writeBytes emits integers of a fixed width, most significant byte
 * first.
 */
package app.scanner;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class ObjectTable {

    public static class ObjectRef {
        public int generation;
        public long offset;
    }

    public static class ObjectSlot {
        public int generation;
        public long offset;
    }

    public static class ObjectMarker {
        public ObjectMarker() {
        }
    }

    public final PdfDocumentRef source;
    public final Set<Long> freeIds;
    public final Map<Long, Object> objects;
    public long lastOffset = -1;

    public ObjectTable(PdfDocument document) {
        this.source = document.getDocumentRef();
        this.objects = new TreeMap<>();
        this.freeIds = new TreeSet<>();
    }

    // Writes the lowest count bytes of value, most significant byte first.
    public final void writeBytes(OutputStream outputStream, long value, int count) throws IOException {
        byte[] bytes = new byte[count];
        // The first loop fills the array least significant byte first, and the second writes it in
        // reverse. For example, value 0x0102 with count 3 writes 00 01 02, and any bits above
        // count bytes are dropped.
        for (int i2 = 0; i2 < count; i2++) {
            bytes[i2] = (byte) (255 & value);
            value >>= 8;
        }
        for (int i3 = 0; i3 < count; i3++) {
            outputStream.write(bytes[(count - i3) - 1]);
        }
    }
}
