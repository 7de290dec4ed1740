/*
 * Binds one editable row per HotWordBean and writes every edit straight back into that bean. Each
 * edit returns the bean to state 0 and tells the host whether a submit control should show. When a
 * row gains focus, its data position is recorded. Binding the last row can ask the host for one
 * more row.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.evledex.asrsdk.R

/**
 * Input rows of the hot-word page. Each row edits its word in place and shows why it cannot be
 * submitted: state 2 the word is already a hot word, state 3 it is shorter than two characters.
 */
class HotWordAdapter(
    private val onAddItem: () -> Unit,
    private val onSubmitVisible: (Boolean) -> Unit
) : BaseAdapterItem<HotWordBean, ViewHolder>(R.layout.item_ast_suggest) {

    val hotWords: HashMap<String, Boolean> = HashMap()
    var showSubmit = true
    var showAddButton = false
    /**
     * Data index of the row whose input last gained focus, with header rows excluded; it stays -1
     * until a row has been focused.
     */
    var lastPosition = -1
    var itemClickListener: ((BaseAdapterItem<*, *>, View, Int) -> Unit)? = null

    init {
        onItemChildClickListener = OnItemChildClickListener { adapter, view, position ->
            itemClickListener?.invoke(adapter, view, position)
        }
    }

    fun headerCount(): Int = headerLayoutCount

    override fun convert(helper: ViewHolder, item: HotWordBean) {
        val editText: EditText = helper.getView(R.id.et_content)
        (editText.tag as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
        editText.setText(item.word)
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                item.word = s?.toString()?.trim() ?: ""
                item.state = 0
                helper.setGone(R.id.tv_state, false)
                // The submit control is shown only when showSubmit is set and at least one row in
                // the data, not just this one, has a non-empty word.
                onSubmitVisible(showSubmit && data.any { it.word.isNotEmpty() })
            }
        }
        editText.addTextChangedListener(watcher)
        editText.tag = watcher
        editText.setOnFocusChangeListener { _, hasFocus ->
            item.hasFocus = hasFocus
            // The layout position minus the header count gives the data index; for example, with
            // one header, layout position 3 is data index 2.
            if (hasFocus) lastPosition = helper.layoutPosition - headerLayoutCount
        }
        val stateView: TextView = helper.getView(R.id.tv_state)
        when (item.state) {
            2 -> stateView.text = "该热词已存在"
            3 -> stateView.text = "请输入2个字以上的热词"
        }
        // Any other state, including 0 after an edit, hides the label.
        helper.setGone(R.id.tv_state, item.state == 2 || item.state == 3)
        helper.addOnClickListener(R.id.iv_clear)
        // Binding the last data row calls onAddItem, but only while showAddButton is set; the
        // row's position is counted without headers.
        if (showAddButton && helper.layoutPosition - headerLayoutCount == data.size - 1) onAddItem()
    }
}
