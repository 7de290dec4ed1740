package app.scanner;

import java.util.ArrayList;

import unnamed.a82;
import unnamed.x62;

public class ArrayListMapper implements a82 {
    /**
     * The presenter argument is not kept.
     */
    public ArrayListMapper(ScanSortPresenter presenter, ArrayList list) {
        this.items = list;
    }

    @Override
    public Object apply(Object o) {
        // The incoming task is ignored. The output depends only on the captured list.
        ExportTask task = (ExportTask) o;
        return x62.y(this.items);
    }

    public final ArrayList items;
}
