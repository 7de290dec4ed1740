/*
 * A mutable holder; position stays -1 until a sender sets a row.
 */
package unnamed;

/** 列表某一行的编辑与分派标记。 */
public final class ItemStateEvent {
    public int position = -1;
    public boolean editDelFlag;
    public boolean editFlag;
    public boolean statusFlag;
}
