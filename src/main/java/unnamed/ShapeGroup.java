/*
 * Named list of content models; toContent turns the group into a ContentGroup for the given
 * drawable and layer.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public class ShapeGroup implements ContentModel {
    public final String name;
    public final List<ContentModel> shapes;

    public ShapeGroup(String name, List<ContentModel> shapes) {
        this.name = name;
        this.shapes = shapes;
    }

    public List<ContentModel> getShapes() {
        return shapes;
    }

    public String getName() {
        return name;
    }

    @Override
    public Content toContent(RenderDrawable lottieDrawable, RenderLayer layer) {
        return new ContentGroup(lottieDrawable, layer, this);
    }

    @Override
    public String toString() {
        // Prints ShapeGroup{name='a' Shapes: [...]}, using each shape's own toString.
        return "ShapeGroup{name='" + this.name + "' Shapes: " + Arrays.toString(this.shapes.toArray()) + '}';
    }
}
