/*
 * Callback that receives an index and the KeypointRange given when a range changes.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.KeypointRange;

public interface KeypointRangeListener {
    void onRangeChanged(int currentIndex, KeypointRange keypointRange);
}
