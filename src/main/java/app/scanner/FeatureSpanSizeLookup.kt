package app.scanner

import android.support.v7.widget.GridLayoutManager
import cn.evledex.cloudscanner.homepage.CloudScannerFeatureListActivity

/**
 * A group header (view type 1) takes the whole row of the 4-column grid; a tile takes one column.
 */
class FeatureSpanSizeLookup(private val activity: CloudScannerFeatureListActivity) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int = if (activity.items[position].viewType == 1) 4 else 1
}
