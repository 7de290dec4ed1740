package unnamed;

import com.evledex.asrsdk.bean.CombinationBean;

/** Told when a combination of dispatch members was saved or deleted at the server. */
public interface OnOperationCombinationListener {
    void onCombinationSaved(CombinationBean combination);

    void onCombinationDeleted(CombinationBean combination);
}
