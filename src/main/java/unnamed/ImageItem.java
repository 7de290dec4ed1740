/*
 * Holds an image's size, title, description and path, all fixed at construction. The bitmap starts
 * null and can be attached or replaced later through setBitmap.
 */
package unnamed;

import android.graphics.Bitmap;

public class ImageItem {

    public Bitmap bitmap;
    public final int width;
    public final int height;
    public final String title ;
    public final String description ;
    public final String path;

    public ImageItem(int width, int height, String title, String description, String path) {
        super();
        this.width = width;
        this.height = height;
        this.title = title;
        this.description = description;
        this.path = path;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public String getDescription() {
        return this.description;
    }

    public String getTitle() {
        return this.title;
    }

    public void setBitmap(Bitmap paramBitmap) {
        this.bitmap = paramBitmap;
    }
}
