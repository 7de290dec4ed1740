/*
 * Shows templates as chips and keeps one selected index into data, with -1 meaning none. Changing
 * the selection redraws every row. A selected row is blue; an unavailable template is grey only
 * when markUnavailable is set; every other row is dark.
 */
package unnamed

import android.graphics.Color
import android.widget.TextView
import com.evledex.asrsdk.R
import com.evledex.asrsdk.bean.ast.ResultVoice.AiTranslateResultEntity

/** The minutes templates as chips; the selected one is drawn highlighted. */
class NoteTemplateAdapter(private val markUnavailable: Boolean = true) :
    BaseAdapterItem<AiTranslateResultEntity, ViewHolder>(R.layout.item_ast_note_template) {
    private var selectedPosition = -1

    fun getItems(): List<AiTranslateResultEntity> = data

    fun setItems(items: List<AiTranslateResultEntity>?) {
        setNewData(ArrayList(items ?: emptyList()))
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    fun getSelectedItem(): AiTranslateResultEntity? = data.getOrNull(selectedPosition)

    fun selectTemplateCode(templateCode: Int?) {
        // indexOfFirst gives -1 when no template has that code, which clears the selection.
        setSelectedPosition(data.indexOfFirst { it.templateCode == templateCode })
    }

    override fun convert(helper: ViewHolder, item: AiTranslateResultEntity) {
        val name = helper.getView<TextView>(R.id.tvTemplateName)
        name.text = item.templateName
        // Header rows shift adapterPosition, so subtracting headerLayoutCount gives the index into
        // data. With one header, adapter row 3 is data index 2.
        val selected = helper.adapterPosition - headerLayoutCount == selectedPosition
        name.setTextColor(if (selected) Color.parseColor("#467CFF") else if (markUnavailable && !item.isTemplateAvailable) Color.parseColor("#CDCDCD") else Color.parseColor("#333333"))
    }
}
