/*
 * RxJava function that maps each received value, which must be a ScanFileRecord, to one Observable
 * merging every observable in the list given at construction.
 */
package app.scanner;

import java.util.ArrayList;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class ListMapper implements Function {
    public final ArrayList list;

    public ListMapper(ScanSortPresenter owner,ArrayList list){
        this.list=list;
    }

    @Override
    public  Object apply(Object t){
        ScanFileRecord records = (ScanFileRecord) t;
        return Observable.merge(list);
    }

}
