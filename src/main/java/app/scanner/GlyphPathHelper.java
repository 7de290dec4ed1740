/*
 * Helpers for building Android Path outlines from glyph points. Point2 holds integer coordinates
 * with on-curve and end-of-contour flags, midpoint makes an on-curve point between two points, and
 * quadTo adds a quadratic segment.
 */
package app.scanner;

import android.graphics.Path;

import java.util.Locale;

public class GlyphPathHelper {
    public PrimitiveReader font;

    public static class Point2 {
        public int x=0;
        public int y=0;
        public boolean onCurve=true;
        public boolean endOfContour=false;
        public Point2(int x, int y, boolean onCurve, boolean endOfContour) {
            this.x=x;
            this.y=y;
            this.onCurve=onCurve;
            this.endOfContour=endOfContour;
        }

        @Override
        public String toString() {
            return String.format(Locale.US, "Point(%d,%d,%s,%s)", x, y, onCurve ? "onCurve" : "",
                    endOfContour ? "endOfContour" : "");
        }
    }

    public final Point2 midpoint(Point2 p1, Point2 p2) {
        // Integer division truncates toward zero, so (0,0) and (3,-3) give (1,-1).
        return new Point2(p1.x+((p2.x-p1.x)/2), p1.y+((p2.y-p1.y)/2), true, false);
    }

    public final void quadTo(Path path, Point2 q1, Point2 q2) {
        // q1 is the control point and q2 the end point.
        path.quadTo(q1.x, q1.y, q2.x, q2.y);
    }

    public GlyphPathHelper(PrimitiveReader font) {
        this.font = font;
    }

}
