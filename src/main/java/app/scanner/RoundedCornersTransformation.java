/*
 * Glide bitmap transformation that optionally rotates an image and then rounds its corners with a
 * fixed radius. Glide's memory cache compares instances with equals and hashCode, and its disk
 * cache keys on updateDiskCacheKey. All three depend only on signature, so instances that should
 * produce different bitmaps need different signatures.
 */
package app.scanner;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;

public final class RoundedCornersTransformation extends BitmapTransformation {
   public static final byte[] ID_BYTES = "com.bumptech.glide.load.resource.bitmap.RoundedCorners".getBytes(Key.CHARSET);
   public final int roundingRadius;
   public final long signature;
   public final int rotationDegrees;

   public RoundedCornersTransformation(int roundingRadius, long signature) {
      // A radius of zero or less is refused with IllegalArgumentException.
      Preconditions.checkArgument(roundingRadius > 0, "roundingRadius must be greater than 0.");
      this.roundingRadius = roundingRadius;
      this.signature = signature;
      this.rotationDegrees = 0;
   }

   public RoundedCornersTransformation(int roundingRadius, long signature, int rotationDegrees) {
      Preconditions.checkArgument(roundingRadius > 0, "roundingRadius must be greater than 0.");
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
      // The constant is mixed with the signature's hash, which agrees with equals, since equals
      // also looks only at signature.
      return Util.hashCode(-569625254, Util.hashCode(this.signature));
   }

   @Override
   public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
      Bitmap source = toTransform;
      // Rotation builds a new filtered bitmap before rounding. For example, 90 degrees turns a
      // 400x300 source into 300x400, whose corners are then rounded.
      if (this.rotationDegrees != 0) {
         Matrix matrix = new Matrix();
         matrix.postRotate(this.rotationDegrees);
         source = Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
      }

      return TransformationUtils.roundedCorners(pool, source, this.roundingRadius);
   }

   @Override
   public void updateDiskCacheKey(MessageDigest digest) {
      digest.update(ID_BYTES);
      // The signature goes in as eight big-endian bytes after the fixed id bytes.
      digest.update(ByteBuffer.allocate(8).putLong(this.signature).array());
   }
}
