/*
 * An immutable event that carries only the list position of the committed row.
 */
package unnamed;

/** 列表中这一行的转写内容已提交。 */
public final class ItemIndexEvent {
    public final int position;

    public ItemIndexEvent(int position) {
        this.position = position;
    }
}
