package app.scanner;

import java.util.ArrayList;

import unnamed.a82;
import unnamed.x62;

/**
 * Ignores the incoming record and maps every item to the list given to the constructor.
 */
public class ListMapper implements a82 {
    public final ArrayList list;

    public ListMapper(ScanSortPresenter owner,ArrayList list){
        this.list=list;
    }

    @Override
    public  Object apply(Object t){
        ScanFileRecord records = (ScanFileRecord) t;
        return x62.y(list);
    }

}
