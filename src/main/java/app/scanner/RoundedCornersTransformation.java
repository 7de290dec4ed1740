package app.scanner;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import unnamed.ef1;
import unnamed.fa1;
import unnamed.ic1;
import unnamed.oe1;
import unnamed.ri1;
import unnamed.si1;

/**
 * Applies an optional rotation, then rounds the corners with roundingRadius.
 */
public final class RoundedCornersTransformation extends oe1 {
   /**
    * The disk cache key is this identifier plus the signature. Radius and rotation are not part of
    * it.
    */
   public static final byte[] ID_BYTES = "com.bumptech.glide.load.resource.bitmap.RoundedCorners".getBytes(fa1.e);
   public final int roundingRadius;
   public final long signature;
   public final int rotationDegrees;

   public RoundedCornersTransformation(int roundingRadius, long signature) {
      // The radius must be positive. Zero or negative values are rejected at construction.
      ri1.a(roundingRadius > 0, "roundingRadius must be greater than 0.");
      this.roundingRadius = roundingRadius;
      this.signature = signature;
      this.rotationDegrees = 0;
   }

   public RoundedCornersTransformation(int roundingRadius, long signature, int rotationDegrees) {
      ri1.a(roundingRadius > 0, "roundingRadius must be greater than 0.");
      this.roundingRadius = roundingRadius;
      this.signature = signature;
      this.rotationDegrees = rotationDegrees;
   }

   // Instances are told apart by their signature only
   @Override
   public boolean equals(Object other) {
      boolean same;
      if (other instanceof RoundedCornersTransformation && this.signature == ((RoundedCornersTransformation)other).signature) {
         same = true;
      } else {
         same = false;
      }

      return same;
   }

   @Override
   public int hashCode() {
      // Uses only the signature, matching equals(). Instances that differ only in radius or
      // rotation hash and compare equal.
      return si1.l(-569625254, si1.j(this.signature));
   }

   @Override
   public Bitmap transform(ic1 pool, Bitmap toTransform, int outWidth, int outHeight) {
      Bitmap source = toTransform;
      // Rotation comes first, so the corners are rounded on the rotated bitmap. A rotation of 0
      // skips the extra copy.
      if (this.rotationDegrees != 0) {
         Matrix matrix = new Matrix();
         matrix.postRotate(this.rotationDegrees);
         source = Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
      }

      return ef1.n(pool, source, this.roundingRadius);
   }

   @Override
   public void updateDiskCacheKey(MessageDigest digest) {
      digest.update(ID_BYTES);
      // The signature is written as 8 big-endian bytes.
      digest.update(ByteBuffer.allocate(8).putLong(this.signature).array());
   }
}
