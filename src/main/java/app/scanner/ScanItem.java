/*
 * Serializable base for list items reporting a view type; PHOTO and ADD_BUTTON name two type
 * values.
 */
package app.scanner;

import java.io.Serializable;

public abstract class ScanItem implements Serializable, ItemTypeProvider {

    private static final long serialVersionUID = 7100539300132650126L;

    public static final int PHOTO = 0;

    public static final int ADD_BUTTON = 1;

    @Override
    public abstract int getItemType();
}
