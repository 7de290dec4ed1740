package unnamed

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity

/** A record being dispatched: the screen told about it (if one is open) and the upload's percent. */
class DispatchEntry(
    @JvmField val record: ConvertRecordEntity,
    @JvmField var callback: DispatchView?,
    @JvmField var progress: Int,
)
