package unnamed

import com.evledex.asrsdk.R

/** The keywords of the meeting minutes. */
class NoteKeywordAdapter : BaseAdapterItem<String, ViewHolder>(R.layout.item_ast_note_keyword) {
    override fun convert(helper: ViewHolder, item: String) {
        helper.setText(R.id.tvKeyword, item)
    }
}
