/*
 * Holds a named folder with the media items found in it and a checked flag; toString prints the
 * name and items but not the flag.
 */
package app.scanner;

import java.util.ArrayList;

public class Folder {
    public String name;            //文件夹的名字
    public ArrayList<MediaItem> images;   //当前文件夹下所有图片的集合
    public boolean checked;

    /**
     * Leaves images null until they are assigned.
     */
    public Folder(String name) {
        this.name = name;
    }

    public Folder(String name, ArrayList<MediaItem> images) {
        this.name = name;
        this.images = images;
    }

    @Override
    public String toString() {
        return "Folder{" +
                "name='" + name + '\'' +
                ", images=" + images +
                '}';
    }
}
