/*
 * Keeps the DataSetObserver objects registered with an adapter in a list that is created on the
 * first registration. Unregistering before any registration does nothing.
 */
package unnamed;

import android.database.DataSetObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Helper class for {@link DataSetAdapter} implementations.
 */
public abstract class DataSetObservable implements DataSetAdapter {
    /**
     * Null until the first registerObserver call. The same observer can be added twice, and remove
     * takes out one occurrence.
     */
    public List<DataSetObserver> observers;

    @Override
    public final void unregisterObserver(DataSetObserver observer) {
        List<DataSetObserver> observers = this.observers;
        if (observers != null)
            observers.remove(observer);
    }

    @Override
    public final void registerObserver(DataSetObserver observer) {
        if (observers == null) {
            observers = new LinkedList<DataSetObserver>();
        }
        observers.add(observer);
    }

}
