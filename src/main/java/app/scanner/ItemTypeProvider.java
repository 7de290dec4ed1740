package app.scanner;

/**
 * An item of ItemTypeAdapter's list: it tells the adapter which layout it takes.
 */
public interface ItemTypeProvider {
    int getItemType();
}
