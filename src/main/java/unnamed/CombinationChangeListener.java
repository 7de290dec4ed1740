/*
 * Callback that receives a CombinationBean when a combination changes.
 */
package unnamed;

import com.evledex.asrsdk.bean.CombinationBean;

public interface CombinationChangeListener {
    void onCombinationChanged(CombinationBean combinationBean);
}
