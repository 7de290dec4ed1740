/*
 * Builds a 2D path through a series of points, joining each pair of neighbouring points with a
 * straight line or a quarter ellipse whose axes lie along x and y. The constructor turns the type
 * codes into one CurveSegment for each interval of the positions array. Each evaluation method
 * first clamps the parameter into the covered range, then scans for the first segment whose end is
 * at or past it, then reads the position or derivative from that segment. Arc segments use a
 * lookup table so that equal steps in the parameter cover about equal arc length. A query stores
 * the segment's sin and cos before reading them.
 */
package unnamed;

import java.util.Arrays;

/**
 * This class implements the ArcCurveFit.
 */
public class ArcCurve extends CurveBase {

    /**
     * Parameter values at the points. The field holds the caller's array itself, not a copy, and
     * getPositions returns it unchanged.
     */
    public final double[] positions;
    /**
     * One segment per neighbouring pair of positions, so the length is pos.length - 1.
     */
    public CurveSegment[] segments;

    /**
     * type needs at least pos.length - 1 entries, and xy needs pos.length points of two
     * coordinates each. Segment i runs from pos[i], xy[i] to pos[i+1], xy[i+1]. A type value
     * outside 0..3 matches no case, so the segment reuses the previous segment's mode.
     */
    public ArcCurve(int[] type, double[] pos, double[][] xy ) {
        int N = pos.length-1;
        this.positions = pos;
        segments = new CurveSegment[N] ;
        int arcMode = 1; // direction of the last arc, 1 or 2
        // mode is the value the segment receives: 1 or 2 for an arc, 3 for a line. A line leaves
        // arcMode unchanged, so a type 3 after a line flips the arc that came before the line.
        // Example: types 1, 3, 0, 3 give modes 1, 2, 3, 1.
        int mode = 1;
        for (int i = 0; i <  segments.length; i++) {
            int type_cur = type[i];

            switch ( type_cur) {
                case 0: { // straight line
                    mode = 3;
                } break;
                case 1: {
                    arcMode = 1;
                    mode = 1;
                } break;
                case 2: {
                    arcMode = 2;
                    mode = 2;
                } break;
                case 3: { // flips the direction of the last arc
                    arcMode = (arcMode == 1) ? 2 : 1;
                    mode = arcMode;
                } break;
            }
            CurveSegment cur = new CurveSegment (
                    mode, // 1 reverses the arc, 3 makes a straight line
                    pos[i],
                    pos[i+1],
                    xy[i][0],  // The starting x-position of the curve
                    xy[i][1],  // The starting y-position of the curve
                    xy[i+1][0], // The ending x-position of the curve
                    xy[i+1][1]); // The ending y-position of the curve
            segments[i] = cur;
        }
    }

    /**
     * Returns x when wv is 0 and y for any other wv. There must be at least one segment, or
     * segments[0] throws. A t outside the range is clamped to the first start or the last end, so
     * the curve holds its end points. A shared endpoint goes to the earlier segment. A NaN t fails
     * every comparison and falls through to NaN.
     */
    @Override
    public double valueAt(double t, int wv) {
        int i = 0;

        if ( t < segments[0].startParam) {
            t = segments[0].startParam;
        } else if (t > segments[segments.length-1].endParam) {
             t= segments[segments.length-1].endParam;
        }

        while (i < segments.length) {
            if (t <= segments[i].endParam) {
                if ( segments[i].linear) {
                    return (wv == 0) ? segments[i].linearX (t) : segments[i].linearY(t);
                }
                // updateTrig must run before currentX or currentY, because they read the sin and
                // cos it stores on the segment.
                segments[i].updateTrig(t);

                return wv == 0 ? segments[i].currentX() :segments[i].currentY();
            }
            i++;
        }
        return Double.NaN;
    }

    /**
     * Uses the same clamping and segment choice as valueAt, but writes x to point[0] and y to
     * point[1], so point needs at least two slots. With a NaN t no segment matches and point is
     * left unchanged.
     */
    @Override
    public void pointAt(double t, double[] point) {
        int i = 0;

        if ( t < segments[0].startParam) {
            t = segments[0].startParam;
        }
        if (t > segments[segments.length-1].endParam) {
            t= segments[segments.length-1].endParam;
        }

        while (i < segments.length) {
            if (t <= segments[i].endParam) {
                if (segments[i].linear) {
                    point[0] = segments[i].linearX(t);
                    point[1] = segments[i].linearY(t);
                    return;
                }
                segments[i].updateTrig(t);
                point[0] = segments[i].currentX();
                point[1] = segments[i].currentY();
                return;
            }
            i++;
        }
    }

    /**
     * Float form of pointAt: it computes in double and narrows each coordinate only when storing
     * it.
     */
    @Override
    public void pointAtFloat(double t, float[] point) {
        int i = 0;

        if ( t < segments[0].startParam) {
            t = segments[0].startParam;
        } else if (t > segments[segments.length-1].endParam) {
            t= segments[segments.length-1].endParam;
        }

        while (i < segments.length) {
            if (t <= segments[i].endParam) {
                if ( segments[i].linear) {
                    point[0] = (float)segments[i].linearX(t);
                    point[1] = (float)segments[i].linearY(t);
                    return;
                }
                segments[i].updateTrig(t);
                point[0] = (float)segments[i].currentX();
                point[1] = (float)segments[i].currentY();
                return;
            }
            i++;
        }

    }

    /**
     * Derivative with respect to the curve parameter. For a line, xAt and yAt return the constant
     * change per unit of parameter stored by the constructor. For an arc, the tangent always has
     * magnitude scale, which is the arc length divided by the parameter span.
     */
    @Override
    public double derivativeAt(double t, int wv) {
        int i = 0;

        if ( t < segments[0].startParam) {
            t = segments[0].startParam;
        }
        if (t > segments[segments.length-1].endParam) {
            t= segments[segments.length-1].endParam;
        }

        while (i < segments.length) {
            if (t <= segments[i].endParam) {
                if (segments[i].linear) {
                    return (wv == 0) ? segments[i].xAt(t) : segments[i].yAt(t);
                }

                segments[i].updateTrig(t);

                return (wv == 0) ? segments[i].getDerivativeX() : segments[i].getDerivativeY();
            }
            i++;
        }

        return  Double.NaN;
    }

    /**
     * Writes both derivative components at once, with the same clamping and segment choice as
     * derivativeAt.
     */
    @Override
    public void derivativeAtPoint(double t, double[] point) {
        int i = 0;

        if ( t < segments[0].startParam) {
            t = segments[0].startParam;
        } else if (t > segments[segments.length-1].endParam) {
            t= segments[segments.length-1].endParam;
        }

        while (i < segments.length) {
            if (t <= segments[i].endParam) {
                if ( segments[i].linear) {
                    point[0] = segments[i].xAt(t);
                    point[1] = segments[i].yAt(t);
                    return;
                }
                segments[i].updateTrig(t);
                point[0] = segments[i].getDerivativeX();
                point[1] = segments[i].getDerivativeY();
                return;
            }
            i++;
        }
    }

    /**
     * One interval of the path. A line segment blends its stored endpoints. An arc segment traces
     * a quarter ellipse centred on a corner of its endpoints' bounding box, with angle 0 at one
     * endpoint and a right angle at the other.
     */
    public static class CurveSegment {
        public boolean reversed;
        /**
         * invParamSpan is 1 divided by the parameter span, so equal start and end values make it
         * infinite.
         */
        public double startParam, endParam, invParamSpan; // the parameter range covered by this segment
        public double dirX, dirY ; // The radii of the ellipse
        /**
         * On a line segment these hold the change in x and y per unit of parameter, not a centre.
         */
        public double originX, originY ; // the center of the ellipse
        /**
         * Set by updateTrig from the current parameter, then read by currentX, currentY and the
         * derivative getters.
         */
        public double cosAngle, sinAngle ;
        public double arcLength ; // length of the arc
        /**
         * Arc length per unit of parameter, that is, the speed of travel along the segment.
         */
        public double scale ;
        public boolean linear = false;

        // Endpoints used when this segment is a straight line
        public double startX, endX, startY, endY;

        // Cumulative arc length of a quarter ellipse, sampled at 91 angles
        public static double [] arcTable =new double[91] ;
        /**
         * Has 101 entries, belongs to this segment only and is filled by buildArcTable. It stays
         * null for line segments.
         */
        public double [] lookup;  // Maps normalized arc length to normalized angle

        /**
         * Mode 1 gives a reversed arc, mode 3 forces a line, and any other mode, such as 2, gives
         * a forward arc. An arc still becomes a line when its endpoints differ by less than 0.001
         * in x or in y.
         */
        public CurveSegment(int mode, double startSegParam, double endSegParam, double x1, double y1, double x2, double y2) {
            this.reversed = (mode == 1);
            this.startParam = startSegParam;
            this.endParam = endSegParam;
            this.invParamSpan = 1 / (endSegParam - startSegParam);
            if (3 == mode) {
                this.linear = true;
            }
            double offsetX = x2 - x1;
            double offsetY = y2 - y1;
            if (linear || (Math.abs(offsetX) < 0.001) || (Math.abs(offsetY) < 0.001)) {
                this.linear = true;
                this.startX = x1;
                this.endX = x2;
                this.startY = y1;
                this.endY = y2;
                // Uses the straight distance. Example: from (0,0) to (3,4) over a parameter span
                // of 2, the length is 5, scale is 2.5, and originX and originY are 1.5 and 2.
                this.arcLength = Math.hypot(offsetY, offsetX) ;
                this.scale = this.arcLength * this.invParamSpan;

                this.originX = offsetX / (this.endParam - this.startParam);
                this.originY = offsetY / (this.endParam - this.startParam);
                return;
            }

            lookup = new double[101] ;
            // Forward arc: the centre is (x1, y2) and the axes are (dx, -dy), so angle 0 gives
            // (x1, y1) and a right angle gives (x2, y2). Reversed arc: the centre is (x2, y1) and
            // the axes are (-dx, dy), so angle 0 gives (x2, y2) and a right angle gives (x1, y1).
            // updateTrig measures a reversed arc from endParam, so the path still runs from the
            // first point to the second.
            double locDirX = reversed ? -1 * offsetX: offsetX;
            double locDirY = !reversed ? -1 * offsetY: offsetY;
            this.dirX = locDirX;
            this.dirY = locDirY;
            originX = reversed ? x2  : x1;
            originY = reversed ? y1  : y2;

            // lookup must already exist here. This call sets arcLength, which scale depends on.
            buildArcTable(x1, y1, x2, y2);
            scale = arcLength * this.invParamSpan;
        }

        /**
         * Approximates the quarter ellipse with semi-axes |endX - startX| and |startY - endY| by
         * 90 chords at 1-degree steps, and sums them into arcLength. It then inverts the
         * normalized running length, so lookup[i] is the fraction of a right angle at which i
         * percent of the length is reached. arcTable is static and shared by all segments, so each
         * construction overwrites it; only lookup and arcLength are kept per segment.
         */
        public final void buildArcTable(double startX, double startY, double endX, double endY) {
            double cpx = endX - startX;
            double cpy = startY - endY;

            double total = 0;
            double lastX = 0;
            double lastY = 0;
            for (int i = 0 ; i < arcTable.length; i++) {
                double angle = Math.toRadians(90*i/(double)(arcTable.length-1)) ;

                double sin = Math.sin(angle);
                double cos= Math.cos(angle);

                double pointX = sin * cpx;
                double pointY = cos * cpy ;

                // Entry 0 is never written here and stays 0, so after normalizing, the table runs
                // from 0 to 1.
                if (i > 0) { // Here is how we estimate the length of the ellipse
                    total += Math.hypot(pointX - lastX, pointY - lastY);
                    arcTable[i] = total;
                }
                lastX = pointX ;
                lastY = pointY ;
            }
            arcLength = total ;

            // Now lets normalize the table from 0 to 1
            for (int i = 0 ; i < arcTable.length; i++) {
                arcTable[i] = arcTable[i] / arcLength ;
            }

            // Time to build the lookup table

            for (int i = 0; i < lookup.length; i++) {
                // Get where we are in the curve
                double key = i/(double)(lookup.length-1) ;

                // reverse look up the value in the array

                int res = Arrays.binarySearch(arcTable, key);
                // binarySearch returns the index on an exact match, and otherwise -(insertion
                // point) - 1. The entry just below the key is therefore at -res - 2.
                if (res >= 0) {
                    lookup[i] = res / (double)(arcTable.length - 1);
                } else if (res == -1) {
                    // insert before first element
                    lookup[i] = 0;
                } else {
                    // adjust the point between the two

                    int lowerBoundIdx = (-res) - 2; // as an index

                    // Interpolates between neighbouring samples. Example: if the key 0.5 lies
                    // between arcTable[44] = 0.49 and arcTable[45] = 0.51, then res is -46,
                    // lowerBoundIdx is 44, ratio is 0.5, and lookup gets 44.5 / 90.
                    double ratio =  ( key  - arcTable[lowerBoundIdx]) /
                            (arcTable[lowerBoundIdx+1] - arcTable[lowerBoundIdx]);
                    lookup[i] = (lowerBoundIdx + ratio)/ (double)(arcTable.length-1);
                }
            }
        }

        /**
         * Differentiates the position with respect to angle, giving (dirX cos, -dirY sin). It
         * rescales that vector to length scale, so speed along the arc stays constant, and negates
         * it for reversed segments, whose angle falls as the parameter grows. The vector is never
         * zero here, since cos and sin are never both zero and both axes are nonzero.
         */
        public double getDerivativeX() {
            double cur_dx = dirX * cosAngle; // The derivative is insensitive to the position
            double cur_dy = -dirY * sinAngle;

            double scale = this.scale /Math.hypot(cur_dx, cur_dy);

            cur_dx = reversed ? -cur_dx: cur_dx;

            return cur_dx * scale;
        }

        /**
         * Same tangent as getDerivativeX, returning its y component.
         */
        public double getDerivativeY() {
            double cur_dx = dirX * cosAngle; // The derivative is insensitive to the position
            double cur_dy = -dirY * sinAngle;
            double scale = this.scale /Math.hypot(cur_dx, cur_dy);

            return   (reversed)? (-cur_dy * scale) : (cur_dy * scale);
        }

        /**
         * Ignores v: on a line segment originX holds the constant change in x per unit of
         * parameter, which is the derivative. yAt does the same for y.
         */
        public double xAt(double v) {
            double offset =  originX;
            return offset;
        }

        public double yAt(double v) {

            double offset =  originY;
            return offset;
        }

        /**
         * Maps v to 0..1 across the segment and blends the endpoints. Values outside the segment
         * extrapolate along the same line.
         */
        public double linearX(double v) {

            double t = (v - startParam ) * invParamSpan;
            double offset = startX + t * (endX - startX);
            return offset;
        }

        public double linearY(double v) {

            double t = (v - startParam ) * invParamSpan;
            double offset = startY + t * (endY - startY);
            return offset;
        }

        // Compute the x position at the current segments
        public double currentX() {

            // x moves from originX at angle 0 to originX + dirX at a right angle.
            double r1 = dirX * sinAngle;
            double r2 = originX;
            double result = r1 + r2;
            return result;
        }

        // Compute the y position at the current segments
        public double currentY() {

            // y moves from originY + dirY at angle 0 to originY at a right angle.
            return originY + dirY * cosAngle;
        }

        // Get the value of the parameters from the length
        public double paramForLength(double normalizedLength) {
            // length is normalized
            if (normalizedLength <= 0)return 0 ;
            // Clamping at 1 also keeps base_index + 1 inside the 101-entry table.
            if (normalizedLength >= 1)return 1 ;

            // The normalized index
            double idx = ( lookup.length - 1) * normalizedLength;

            int base_index = (int) idx;

            double l = lookup[base_index];
            double r = lookup[base_index + 1];
            double m = r - l; // m is the difference between the two table values
            double result = l + m * (idx - base_index);

            return result ;
        }

        // update the [sin,cos] of the function
        public void updateTrig(double curveParam) {
            // A reversed segment measures from its end, to match where its centre sits. lookup
            // turns the fraction of parameter span into a fraction of a right angle, so the point
            // moves at constant speed along the arc.
            double length = reversed ? (endParam - curveParam) : (curveParam - startParam);

            double normalizedLength = length * this.invParamSpan;
            double sina = paramForLength(normalizedLength) * Math.PI / 2 ;

            this.sinAngle = Math.sin(sina);
            this.cosAngle = Math.cos(sina);

        }
    }

    @Override
    public double[] getPositions() {
        return this.positions;
    }
}
