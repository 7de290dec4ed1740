/*
 * Describes a named region of a BoxInput by offset and length. load does nothing here, and
 * cancelled is volatile so other threads see when it changes.
 */
package app.scanner;

import java.io.IOException;

public class Section {
   public long offset;
   public long length;
   public String name;
   public final BoxInput owner;

   public volatile boolean cancelled;

   public Section(BoxInput owner) {
      this.owner = owner;
   }

   public void load(BoxInput stream, BoxReader reader) throws IOException { }
}
