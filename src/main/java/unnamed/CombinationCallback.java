/*
 * Callback that receives a success flag together with a CombinationBean result.
 */
package unnamed;

import com.evledex.asrsdk.bean.CombinationBean;

/**
 * Application business: 组合回调
 */
public interface CombinationCallback {

  void onCombination(boolean success, CombinationBean combinationBean);
}
