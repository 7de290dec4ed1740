package unnamed;

import com.evledex.asrsdk.bean.ast.KeypointRange;

/** Told to mark the selected range as a keypoint (delFlag false) or to clear it (delFlag true). */
public interface OnKeypointSelectListener {
    void onKeypointSelect(KeypointRange range);
}
