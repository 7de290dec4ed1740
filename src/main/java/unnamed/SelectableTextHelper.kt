/*
 * Lets the user pick a sentence in a TextView by long press. A touch listener records where the
 * finger went down, and the long-click handler maps that point to a text offset. It widens the
 * offset to the sentence bounds, paints the span into spannable and shows a popup at the touch
 * point. Either popup action reports start, end and the selected text, then resetSelection removes
 * the highlight and closes the popup. A long press does nothing until spannable is set and the
 * view has a layout.
 */
package unnamed

import android.graphics.Color
import android.text.Spannable
import android.text.style.BackgroundColorSpan
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.evledex.asrsdk.bean.ast.KeypointRange

/**
 * Selection on a transcript paragraph: a long press selects the sentence under the finger, paints
 * it and offers "mark keypoint" (or "clear keypoint" when the selection already is one) and
 * "edit" above it. The last touch point is kept for the paragraph's tap-to-seek.
 */
class SelectableTextHelper(private val builder: Builder) {

    class Builder(val textView: TextView) {
        var highlightColor = Color.parseColor("#CCE0FF")
        var handleHeight = 0f
        var isHasStartHandle = true
        var isHasEndHandle = true
        var cursorHandleColor = Color.parseColor("#467CFF")
    }

    /** The actions offered for a selection. */
    inner class OperateWindow {
        var onKeypointSelect: OnKeypointSelectListener? = null
        var onEditClick: OnEditClickListener? = null
        private val keypointView = TextView(builder.textView.context)
        private val window: PopupWindow

        init {
            val editView = TextView(builder.textView.context)
            editView.text = "编辑"
            for (view in listOf(keypointView, editView)) {
                view.setPadding(30, 20, 30, 20)
                view.setTextColor(Color.WHITE)
            }
            keypointView.setOnClickListener {
                // delFlag carries keypointState == 1, so the listener learns whether this tap is
                // the "取消重点" action rather than "标记重点".
                onKeypointSelect?.onKeypointSelect(KeypointRange(start, end, selectedText()).apply { delFlag = keypointState == 1 })
                resetSelection()
            }
            editView.setOnClickListener {
                onEditClick?.onEditClick(TextRange().also { it.start = start; it.end = end; it.text = selectedText() })
                resetSelection()
            }
            val bar = LinearLayout(builder.textView.context)
            bar.setBackgroundColor(Color.parseColor("#CC000000"))
            bar.addView(keypointView)
            bar.addView(editView)
            window = PopupWindow(bar, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }

        fun show() {
            // The label is recomputed on each show from keypointState, so it reflects whatever
            // state was set before this call.
            keypointView.text = if (keypointState == 1) "取消重点" else "标记重点"
            val location = IntArray(2)
            builder.textView.getLocationOnScreen(location)
            // touchX and touchY are relative to the view, so adding the view's screen position
            // places the popup at the finger.
            window.showAtLocation(builder.textView, Gravity.NO_GRAVITY, location[0] + touchX, location[1] + touchY)
        }

        fun dismiss() = window.dismiss()
    }

    var selectListener: ((KeypointRange) -> Unit)? = null
    var onSelectShow: (() -> Unit)? = null
    val operateWindow: OperateWindow? = OperateWindow()
    var isPlaying = false
    var spannable: Spannable? = null
    var touchX = 0
    var touchY = 0
    var isHidden = true
    /**
     * 1 means the current selection already is a keypoint; any other value shows the mark label.
     */
    private var keypointState = 0
    private var start = 0
    private var end = 0
    /**
     * A single span instance is reused, so setting it again moves the highlight instead of adding
     * a second one.
     */
    private val span = BackgroundColorSpan(builder.highlightColor)

    init {
        builder.textView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                touchX = event.x.toInt()
                touchY = event.y.toInt()
            }
            // Returning false leaves the touch unconsumed, so long-click detection and other
            // handling still run.
            false
        }
        builder.textView.setOnLongClickListener { selectAtTouch(it) }
    }

    private fun selectedText(): String = spannable?.subSequence(start, end)?.toString() ?: ""

    private fun selectAtTouch(view: View): Boolean {
        val text = spannable ?: return false
        val layout = builder.textView.layout ?: return false
        // Maps the last ACTION_DOWN point to a character offset: first the line at that y, then
        // the offset at that x on it.
        val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(touchY), touchX.toFloat())
        if (text.isEmpty()) return false
        // the sentence around the offset, ended by punctuation
        val stops = "。！？!?，,；;"
        // Clamping to length - 1 keeps text[start - 1] and text[end] in range when the touch lies
        // past the last character.
        start = offset.coerceIn(0, text.length - 1)
        // Walks back until the previous character is a stop, or to 0, so start lands just after
        // the preceding punctuation.
        while (start > 0 && stops.indexOf(text[start - 1]) < 0) start--
        end = offset.coerceIn(0, text.length - 1)
        // Walks forward to the next stop and then includes it: in "你好，世界。" with offset 3, start
        // stays 3 after '，', end stops at 5 and becomes 6, selecting "世界。".
        while (end < text.length && stops.indexOf(text[end]) < 0) end++
        if (end < text.length) end++
        text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Reassigning the text makes the view show the newly placed span.
        builder.textView.text = text
        onSelectShow?.invoke()
        isHidden = false
        // Invoked before the popup is shown, so this listener can call setKeypointState and the
        // popup label matches the selection.
        selectListener?.invoke(KeypointRange(start, end, selectedText()))
        operateWindow?.show()
        return true
    }

    /** Shown "clear keypoint" (1) or "mark keypoint" (0) for the current selection. */
    fun setKeypointState(state: Int) {
        keypointState = state
    }

    fun resetSelection() {
        spannable?.removeSpan(span)
        // The text is reassigned only while a selection is showing; once isHidden is true,
        // repeated resets only remove the span and dismiss.
        if (!isHidden) builder.textView.text = spannable
        operateWindow?.dismiss()
        isHidden = true
    }
}
