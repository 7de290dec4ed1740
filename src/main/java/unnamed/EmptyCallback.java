/*
 * Supplies the layout resource shown as the empty state through a LoadSir Callback.
 */
package unnamed;

import com.kingja.loadsir.callback.Callback;
import com.evledex.asrsdk.R;

public class EmptyCallback extends Callback {
    @Override
    public int onCreateView() {
        return R.layout.asr_layout_loadsir_empty;
    }
}
