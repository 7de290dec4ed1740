package unnamed;

import com.evledex.asrsdk.bean.CombinationBean;
import com.evledex.asrsdk.bean.ContactUserEntity;

import java.util.List;

/** Told when a combination of dispatch members was saved or deleted at the server; saves new ones. */
public interface OnOperationCombinationListener {
    void upsertCombination(CombinationBean combination);

    void removeCombination(CombinationBean combination);

    /** Saves the members under a new combination name. */
    void createCombination(List<ContactUserEntity> members, String name, CombinationCreateListener createListener, CombinationStateListener stateListener);

    default void onCombinationSaved(CombinationBean combination) {
        upsertCombination(combination);
    }

    default void onCombinationDeleted(CombinationBean combination) {
        removeCombination(combination);
    }
}
