/*
 * Maps each emitted item, cast to ScanFileRecord, to one Observable that merges the sources in the
 * list given at construction.
 */
package app.scanner;

import java.util.ArrayList;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class ArrayListMapper implements Function {
    public ArrayListMapper(ScanSortPresenter presenter, ArrayList list) {
        this.items = list;
    }

    @Override
    public Object apply(Object o) {
        ScanFileRecord task = (ScanFileRecord) o;
        return Observable.merge(this.items);
    }

    public final ArrayList items;
}
