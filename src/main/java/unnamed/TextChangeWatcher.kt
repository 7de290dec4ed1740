/*
 * Turns the three TextWatcher callbacks for an edit into deletion and insertion events with their
 * text. beforeTextChanged saves the old text and clears the counts, onTextChanged records the
 * start and both lengths, and afterTextChanged slices the removed text from the saved copy and the
 * added text from the new content. A replacement reports the deletion first, then the insertion at
 * the same index.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher

public class TextChangeWatcher : TextWatcher {

    var previousText: String = ""
    var removedCount = 0
    var addedCount = 0
    var startIndex = -1
    var listener: TextChangeListener? = null

    override fun afterTextChanged(s: Editable?) {
        if (removedCount > 0) {
            // Old text "hello" with start 1 and 3 removed gives "ell".
            val removedText = previousText.substring(startIndex, startIndex + removedCount)
            listener?.onDeleted(startIndex, removedText)
        }
        if (addedCount > 0) {
            // New text "hey there" with start 3 and 6 added gives " there".
            val addText = s.toString().substring(startIndex, startIndex + addedCount)
            listener?.onInserted(startIndex, addText)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        previousText = s.toString()
        removedCount = 0
        addedCount = 0
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        this.startIndex = start
        removedCount = before
        addedCount = count
    }

    /************************************定义监听接口*****************************************/
    public interface TextChangeListener {
        fun onInserted(index: Int, text: String)
        fun onDeleted(index: Int, text: String)
    }
}
