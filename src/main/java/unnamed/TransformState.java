/*
 * Holds animated origin, extent, rotation and scale values and uses them to move a point. The
 * apply methods overwrite single fields by evaluating a ScanDao or RatioAnimator at f, and they
 * leave a field unchanged when its animator is null. transformPoint then offsets point[0] and
 * point[1] in place using the current values.
 */
package unnamed;

/**
 * Application business: 转换状态
 */
public class TransformState {
    public float originX;

    public float originY;

    public float extentX;

    public float extentY;

    public float rotation;

    public float scale;

    /**
     * u and v in 0..1 are centred to -1..1, so u = 0.75 gives cx = 0.5. The point is shifted by
     * the origin, then by cx and cy times the extents, then by a rotation term scaled by the
     * canvas. That term is multiplied by scale, converted with toRadians, so a scale of 0 adds
     * nothing.
     */
    public void transformPoint(float u, float v, int canvasWidth, int canvasHeight, float[] point) {
        float x = point[0];
        float y = point[1];
        float cx = 2.0F * (u - 0.5f);
        float cy = 2.0F * (v - 0.5f);

        x += originX;
        y += originY;

        x += cx * extentX;
        y += cy * extentY;

      float rotations = (float) Math.toRadians(rotation);
      float scales = (float) Math.toRadians(scale);
      double scaleX = -canvasWidth * cx;
        double scaleY = canvasHeight * cy;
        // With rotation 0, cR reduces to -canvasHeight*cy and cR2 to canvasWidth*cx.
        float cR =
              ((float) (scaleX * Math.sin((double) rotations) - scaleY * Math.cos((double) rotations)));
        float cR2 =
              ((float) (canvasWidth * cx * Math.cos(rotations) - scaleY * Math.sin(rotations)));
        x = x + (cR * scales);
        y = y + (cR2 * scales);
        point[0] = x;
        point[1] = y;
    }

    /**
     * Zeroes origin, extents and scale. rotation keeps its value, but with scale at 0 it has no
     * effect in transformPoint.
     */
    public void reset() {
        originY = 0.0f;
        originX = 0.0f;
        extentX = 0.0f;
        extentY = 0.0f;
        scale = 0.0f;
    }

    public void applyScale(ScanDao scaleA, float f) {
        if (scaleA != null) {
            scale = scaleA.evaluate(f);
        }
    }

    /**
     * A single RatioAnimator supplies both scale and rotation at the same f.
     */
    public void applyScaleRotation(RatioAnimator scaleRotationA, float f) {
        if (scaleRotationA != null) {
            scale = scaleRotationA.evaluate(f);
            rotation = scaleRotationA.evaluateRotation(f);
        }
    }

    public void applyExtents(ScanDao extendsXA, ScanDao extendsYA, float f) {
        if (!(extendsXA == null && extendsYA == null)) {
            if (extendsXA != null) {
                extentX = extendsXA.evaluate(f);
            }
            if (extendsYA != null) {
                extentY = extendsYA.evaluate(f);
            }
        }
    }

    public void applyExtentRatios(RatioAnimator extendsRatioXA, RatioAnimator extendsRatioYA, float f) {
        if (extendsRatioXA != null) {
            extentX = extendsRatioXA.evaluate(f);
        }
        if (extendsRatioYA != null) {
            extentY = extendsRatioYA.evaluate(f);
        }
    }

    public void applyOrigins(ScanDao originXA, ScanDao originYA, float f) {
        if (originXA != null) {
            originX = originXA.evaluate(f);
        }
        if (originYA != null) {
            originY = originYA.evaluate(f);
        }
    }

    public void applyOriginRatios(RatioAnimator originRatioXA, RatioAnimator originRatioYA, float f) {
        if (originRatioXA != null) {
            originX = originRatioXA.evaluate(f);
        }
        if (originRatioYA != null) {
            originY = originRatioYA.evaluate(f);
        }
    }
}
