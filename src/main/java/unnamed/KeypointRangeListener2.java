/*
 * Callback that receives a KeypointRange each time an implementer reports a change.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.KeypointRange;

public interface KeypointRangeListener2 {
    void onRangeChanged(KeypointRange keypointRange);

}
