/*
 * Parses a gradient from one flat list of numbers. The first valueCount*4 values are color stops,
 * each a position followed by red, green and blue in 0..1, and any values after them are
 * (position, opacity) pairs. parse builds opaque colors from the stops. applyColors then replaces
 * each color's alpha with the opacity that interpolateColorAlpha finds at that stop's position.
 */
package unnamed;

import android.graphics.Color;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GradientColorParser implements ValueParser<GradientColor> {

    /**
     * Number of color stops. -1 means it is inferred from the value count on the first parse, and
     * the inferred count is then kept for later parses.
     */
    public int valueCount;

    public GradientColorParser(int i) {
        this.valueCount = i;
    }

    // Values after the color stops are (position, opacity) pairs
    public final void applyColors(GradientColor gradientColor, List<Float> list) {
        // Index where the opacity pairs start; with 2 stops they begin at index 8.
        int i = this.valueCount * 4;
        if (list.size() > i) {
            int size = (list.size() - i) / 2;
            double[] stopPositions = new double[size];
            double[] stopOpacities = new double[size];
            int i2 = 0;
            int i3 = 0;
            for (int i4 = i; i4 < list.size(); i4++) {
                // The start index is a multiple of 4, so even absolute indexes are positions and
                // odd ones are opacities.
                if (i4 % 2 == 0) {
                    stopPositions[i3] = (double) ((Float) list.get(i4)).floatValue();
                } else {
                    stopOpacities[i3] = (double) ((Float) list.get(i4)).floatValue();
                    i3++;
                }
            }
            while (i2 < gradientColor.getSize()) {
                int i5 = gradientColor.getColors()[i2];
                // Keeps red, green and blue and replaces only the alpha.
                gradientColor.getColors()[i2] = Color.argb(interpolateColorAlpha(gradientColor.getPositions()[i2], stopPositions, stopOpacities), Color.red(i5), Color.green(i5), Color.blue(i5));
                i2++;
            }
        }
    }

    /**
     * Finds the first opacity position at or past d and blends the two surrounding opacities by (d
     * - previous)/(current - previous); d 0.25 between positions 0 and 1 gives a fraction of 0.25.
     * Past the last position, the last opacity is used. The 0..1 result is scaled to 0..255, so
     * 0.5 becomes 127.
     */
    public final int interpolateColorAlpha(double d, double[] positions, double[] opacities) {
        double d2;
        int i = 1;
        while (true) {
            if (i < positions.length) {
                double d3 = positions[i - 1];
                double d4 = positions[i];
                if (positions[i] >= d) {
                    d2 = DoubleInterpolation.lerp(opacities[i - 1], opacities[i], (d - d3) / (d4 - d3));
                    break;
                }
                i++;
            } else {
                d2 = opacities[opacities.length - 1];
                break;
            }
        }
        return (int) (d2 * 255.0d);
    }

    @Override
    public GradientColor parse(JsonReader jsonReader, float f) throws IOException {
        List arrayList = new ArrayList();
        // The numbers may or may not be wrapped in an array, and the brackets are consumed only
        // when present.
        boolean z = jsonReader.peek() == JsonToken.BEGIN_ARRAY;
        if (z) {
            jsonReader.beginArray();
        }
        while (jsonReader.hasNext()) {
            arrayList.add(Float.valueOf((float) jsonReader.nextDouble()));
        }
        if (z) {
            jsonReader.endArray();
        }
        if (this.valueCount == -1) {
            // For example, 12 numbers infer 3 stops and leave no opacity pairs.
            this.valueCount = arrayList.size() / 4;
        }
        float[] positions = new float[this.valueCount];
        int[] colors = new int[this.valueCount];
        int i = 0;
        int i2 = 0;
        // Each color stop is (position, red, green, blue)
        for (int i3 = 0; i3 < this.valueCount * 4; i3++) {
            int i4 = i3 / 4;
            double doubleValue = ((Float) arrayList.get(i3)).floatValue();
            // Red and green are held in locals until blue arrives, then packed with alpha 255.
            switch (i3 % 4) {
                case 0:
                    positions[i4] = (float) doubleValue;
                    break;
                case 1:
                    Double.isNaN(doubleValue);
                    i = (int) (doubleValue * 255.0d);
                    break;
                case 2:
                    Double.isNaN(doubleValue);
                    i2 = (int) (doubleValue * 255.0d);
                    break;
                case 3:
                    Double.isNaN(doubleValue);
                    colors[i4] = Color.argb(255, i, i2, (int) (doubleValue * 255.0d));
                    break;
            }
        }
        GradientColor gradientColor = new GradientColor(positions, colors);
        applyColors(gradientColor, arrayList);
        return gradientColor;
    }
}
