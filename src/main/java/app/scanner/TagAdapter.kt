/*
 * Binds each tag entity's name into the cell's text view and styles it by its select flag: a
 * bordered background and one text colour when selected, a plain background and another colour
 * when not.
 */
package app.scanner

import android.graphics.Color
import android.widget.TextView

import cn.evledex.cloudscanner.R

class TagAdapter(layoutResId: Int) : BaseQuickAdapter<AiAnalyseAppraiseTagEntity, CommonViewHolder>(layoutResId) {
    override fun convert(helper: CommonViewHolder, item: AiAnalyseAppraiseTagEntity?) {
        // Makes tv_text a child click target, which is what triggers the dialog's item child click
        // listener.
        helper.setOnClickListeners(R.id.tv_text)
        // A null item leaves the cell as it is.
        if (item != null) {
            helper.findView<TextView>(R.id.tv_text).apply {
                text = item.typeName
                val textColorStr: String
                if (item.select) {
                    setBackgroundResource(R.drawable.cls_bg_ecf1ff_border_2558ff_1_radius_4)
                    textColorStr = "#2558FF"
                } else {
                    setBackgroundResource(R.drawable.cls_bg_f5f6f9_radius_4)
                    textColorStr = "#444444"
                }
                setTextColor(Color.parseColor(textColorStr))
            }
        }
    }
}
