/*
 * Declares a closeable byte source and sink: callers can read single bytes, whole or partial
 * arrays, sized chunks or ints, check for remaining data, skip ahead, query the position, and
 * write whole or partial arrays.
 */
package app.scanner;

import java.io.Closeable;
import java.io.IOException;

/**
 * Byte stream interface with read, write and positioning methods.
 */
public interface ByteStream extends Closeable {

  // input methods
  int read() throws IOException;

  int read(byte[] buf) throws IOException;

  int read(byte[] buf, int offset, int length) throws IOException;

  byte[] readBytes(int length) throws IOException;

  int readInt() throws IOException;

  boolean hasRemaining() throws IOException;

  void skip(int numBytes) throws IOException;

  long position() throws IOException;


  // output methods

  void write(byte[] buf) throws IOException;

  void write(byte[] buf, int offset, int length) throws IOException;
}
