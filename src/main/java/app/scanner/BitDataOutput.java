/*
 * Keeps written data in a block cache addressed by stream position and copies it to the wrapped
 * OutputStream only when flushCache runs, releasing the copied blocks afterwards. Byte writes land
 * at streamPos and grow the cache when they go past its end. writeBits packs values highest bit
 * first across byte boundaries: it reads back the partly filled byte, seeks one byte back and
 * rewrites it, and bitOffset counts how many of that byte's high bits are in use. Every byte write
 * first completes such a partial byte through flushBitBuffer. Multi-byte numbers are laid out in
 * scratch according to byteOrder, and close flushes everything before marking the stream closed.
 */
package app.scanner;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteOrder;

public class BitDataOutput extends StreamBase implements DataOutput, DataInput {
   public OutputStream out;
   /**
    * Shared staging area for writeShort, writeInt and writeLong; write copies it into the cache
    * before the next call can reuse it.
    */
   public final byte[] scratch = new byte[8];
   /**
    * Positions map into it as block pos >> 9 and offset pos & 511, so each block holds 512 bytes.
    */
   public TranslateStore cache = new TranslateStore();

   public BitDataOutput(OutputStream out) {
      if (out == null) throw new IllegalArgumentException("stream == null!");
      this.out = out;
   }

   @Override
   public void flushCache(long position) throws IOException {
      // Captured before the superclass call moves flushedPos forward; the bytes from start up to
      // the new flushedPos are what gets written out. Example: start 1000 and end 1600 write 24
      // bytes from the end of block 1, all 512 of block 2, then 64 from block 3.
      long start = this.flushedPos;
      super.flushCache(position);

      long end = this.flushedPos;
      int remaining = (int)(end - start);
      if (remaining + start > this.cache.length) {
         throw new IndexOutOfBoundsException("Argument out of cache");
      }
      // 缓存按 512 字节分块
      int blockIndex = (int)(start >> 9);
      int blockOffset = (int)(start & 511L);
      // Blocks below firstBlock were released by an earlier disposeBefore, so their bytes can no
      // longer be written.
      if (blockIndex < this.cache.firstBlock) {
         throw new IndexOutOfBoundsException("The requested data are already disposed");
      }
      int count;
      for (; remaining > 0; remaining -= count) {
         byte[] block = this.cache.blocks.get(blockIndex);
         count = Math.min(512 - blockOffset, remaining);
         this.out.write(block, blockOffset, count);
         blockIndex++;
         blockOffset = 0;
      }
      // Cached data before end is released only after it has reached out, and out is flushed last.
      this.cache.disposeBefore(end);
      this.out.flush();
   }

   @Override
   public void close() throws IOException {
      // Seeking to the cache length first makes flushCache write every cached byte not yet
      // flushed. The closed flag and cache reset come only after that, because flushCache still
      // needs the blocks.
      long length = this.cache.length;
      this.seek(length);
      this.flushCache(length);
      this.checkClosed();
      this.closed = true;
      this.cache.blocks.clear();
      this.cache.length = 0L;
   }

   @Override
   public int read() {
      // Any partial-bit state is dropped. A negative result from the cache means there is no byte
      // at streamPos, and the position is left unchanged.
      bitOffset = 0;
      int bb = cache.read(streamPos);
      if (bb >= 0) {
         streamPos++;
      }
      return bb;
   }

   // 将未写满的当前字节补齐后写出
   public final void flushBitBuffer() {
      this.checkClosed();
      // Example: bitOffset 3 over a stored 0xFF keeps 0xE0, the three used high bits, and zeroes
      // the rest. The byte is rewritten in place, leaving streamPos just past it. Past the end of
      // data, a zero byte is appended instead.
      int bits = this.bitOffset;
      if(bits != 0) {
         int x = read();
         int m = 0;
         if(x == -1) {
            this.bitOffset = 0;
         } else {
            this.checkClosed();
            this.seek(this.streamPos-1L);
            m = x & -1 << 8 - bits;
         }

         // read above has already set bitOffset to 0, so the flushBitBuffer call inside write does
         // nothing and the recursion stops here.
         write(m);
      }
   }

   @Override
   public int readInto(byte[] into, int off, int len) {
      bitOffset = 0;
      // Like read, drops bit state and advances streamPos only by a positive count.
      int ret = this.cache.read(into, off, len, this.streamPos);
      if(ret > 0) {
         this.streamPos += (long)ret;
      }

      return ret;
   }

   @Override
   public void write(int b) {
      this.flushBitBuffer();
      long pos = this.streamPos;
      // Writing beyond the cached length first grows the cache up to pos. Example: pos 1030 then
      // goes to block 2, offset 6.
      if (pos >= cache.length) {
         cache.pad(pos);
      }
      cache.blocks.get((int)(pos >> 9))[(int)(pos & 511L)] = (byte) b;
      this.streamPos++;
   }

   @Override
   public void write(byte[] data) {
      write(data, 0, data.length);
   }

   @Override
   public void write(byte[] data, int offset, int length) {
      this.flushBitBuffer();
      long pos = this.streamPos;
      // Rejects a negative offset or length and any range running past the array end. Length 0
      // writes nothing and leaves streamPos unchanged.
      if (length > data.length - offset || length < 0 || offset < 0) {
         throw new IndexOutOfBoundsException();
      }
      if (length != 0) {
         // Grows the cache to cover the last byte, then copies in pieces that never cross a
         // 512-byte block boundary.
         long last = length + pos - 1L;
         if (last >= cache.length) {
            cache.pad(last);
         }
         int remaining = length;
         while (remaining > 0) {
            byte[] block = cache.blocks.get((int)(pos >> 9));
            int blockOffset = (int)(511L & pos);
            int count = Math.min(512 - blockOffset, remaining);
            System.arraycopy(data, offset, block, blockOffset, count);
            pos += (long)count;
            remaining -= count;
            offset += count;
         }
      }
      this.streamPos += (long)length;
   }

   /**
    * Writes the low nBits of code, highest bit first, continuing at bitOffset inside the current
    * byte.
    */
   public void writeBits(long code, int nBits) {
      checkClosed();

      // 先要写满未满该字节
      int bits = this.bitOffset;
      // A partly filled byte is read back, or taken as 0 at the end of data. The position is then
      // moved back onto it so the merged value overwrites it.
      if(bits > 0) {
         int bb = read();
         if(bb == -1) {
            // 直接在文件尾
            bb = 0;
         } else {
            checkClosed();
            this.seek(this.streamPos-1L);
         }

         int rightLen = 8 - bits;
         // Here there are enough bits to fill the byte: its rightLen free low bits take the
         // highest remaining bits of code. The write then moves on to the next byte with bitOffset
         // 0, since read reset it. Example: bitOffset 5, nBits 7 and code 0b1011001 put 0b101 into
         // the byte and leave 4 bits.
         if(nBits >= rightLen) {
            // code放进去后，bb还是满字节
            int mask = -1 >>> 32 - rightLen;
            nBits -= rightLen;
            write((int)(mask & code >> nBits | ~mask & bb));
         } else {
            // code放进去后，还不满字节
            int newBitOffset = bits + nBits;
            int mask = -1 >>> 32 - nBits;
            int shift = 8 - newBitOffset;
            write((int)(bb & (0xffffffff ^ mask << shift) | (mask & code) << shift));
            checkClosed();
            this.seek(this.streamPos-1L);
            this.bitOffset = newBitOffset;
            nBits = 0;
         }
      }
      int oneByte = 255;
      // Each pass takes the next 8 bits below the highest remaining one.
      while(nBits > 7) {
         // 直接成整字节了
         oneByte = 255 & (int)(code >> nBits-8);
         nBits -= 8;
         write(oneByte);
      }

      // Leftover bits are left-aligned in a new byte; for example, 3 bits 0b101 become 0xA0. The
      // position stays on that byte with bitOffset 3, so the next write continues it.
      if(nBits > 0) {
         // 不足一整字节
         oneByte = 255 & (int)(code << 8 - nBits);
         write(oneByte);
         checkClosed();
         this.seek(this.streamPos-1L);
         this.bitOffset = nBits;
      }
   }

   @Override
   public void writeBoolean(boolean value) {
      write(value ? 1 : 0);
   }

   @Override
   public void writeByte(int value) {
      write(value);
   }

   @Override
   public void writeBytes(String value) {
      // Keeps only the low 8 bits of each char.
      byte[] bytes = new byte[value.length()];
      for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) value.charAt(i);
      write(bytes);
   }

   @Override
   public void writeChar(int value) {
      writeShort(value);
   }

   @Override
   public void writeChars(String value) {
      char[] chars = value.toCharArray();
      // Each char is written as two bytes in byteOrder.
      for (char aChar : chars) writeShort(aChar);
   }

   @Override
   public void writeDouble(double value) {
      writeLong(Double.doubleToLongBits(value));
   }

   @Override
   public void writeFloat(float value) {
      writeInt(Float.floatToIntBits(value));
   }

   @Override
   public void writeInt(int value) {
      // Big-endian puts the most significant byte first, so 0x01020304 becomes 01 02 03 04;
      // otherwise the order is reversed.
      if (byteOrder == ByteOrder.BIG_ENDIAN) {
         scratch[0] = (byte)(value >> 24);
         scratch[1] = (byte)(value >> 16);
         scratch[2] = (byte)(value >> 8);
         scratch[3] = (byte)(value);
      } else {
         scratch[3] = (byte)(value >> 24);
         scratch[2] = (byte)(value >> 16);
         scratch[1] = (byte)(value >> 8);
         scratch[0] = (byte)(value);
      }
      write(scratch, 0, 4);
   }

   @Override
   public void writeLong(long value) {
      if (byteOrder == ByteOrder.BIG_ENDIAN) {
         scratch[0] = (byte)(value >> 56);
         scratch[1] = (byte)(value >> 48);
         scratch[2] = (byte)(value >> 40);
         scratch[3] = (byte)(value >> 32);
         scratch[4] = (byte)(value >> 24);
         scratch[5] = (byte)(value >> 16);
         scratch[6] = (byte)(value >> 8);
         scratch[7] = (byte)(value);
      } else {
         scratch[7] = (byte)(value >> 56);
         scratch[6] = (byte)(value >> 48);
         scratch[5] = (byte)(value >> 40);
         scratch[4] = (byte)(value >> 32);
         scratch[3] = (byte)(value >> 24);
         scratch[2] = (byte)(value >> 16);
         scratch[1] = (byte)(value >> 8);
         scratch[0] = (byte)(value);
      }
      write(scratch, 0, 8);
   }

   @Override
   public void writeShort(int value) {
      if (byteOrder == ByteOrder.BIG_ENDIAN) {
         scratch[0] = (byte)(value >> 8);
         scratch[1] = (byte)(value);
      } else {
         scratch[1] = (byte)(value >> 8);
         scratch[0] = (byte)(value);
      }
      write(scratch, 0, 2);
   }

   @Override
   public void writeUTF(String value) throws IOException {
      // DataOutputStream fixes the format: a two-byte big-endian length followed by modified
      // UTF-8. Those bytes are copied as they are, and byteOrder is set back afterwards.
      ByteOrder tmp = byteOrder;
      byteOrder = ByteOrder.BIG_ENDIAN;
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      DataOutputStream d = new DataOutputStream(byteArrayOutputStream);
      d.writeUTF(value);
      write(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.size());
      byteOrder = tmp;
   }
}
