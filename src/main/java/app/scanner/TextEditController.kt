/*
 * Runs a panel for adding text over an edit layer: the user types into an EditText, picks a colour
 * and confirms. Confirming either adds a new text item at the visible centre of the layer's
 * parent, or updates or removes the item being edited. All views are looked up from the window
 * when the controller is built. setEditMode shows or hides the panel and keyboard and clears the
 * input, onClick commits and then leaves edit mode, and a layout listener sizes a placeholder to
 * the keyboard so the panel stays above it.
 */
package app.scanner

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import cn.evledex.cloudscanner.R
import cn.evledex.cloudscanner.homepage.edit.layer.TextEditLayer
import cn.evledex.cloudscanner.homepage.edit.view.ColorPickLayout

open class TextEditController(var context: Context, var window: Window) : ColorPickLayout.PickChangeListener, TextEditLayer.EditListener, View.OnClickListener {
    var confirmButton: Button = window.findViewById(R.id.bt_add_txt)
    var editText: EditText = window.findViewById(R.id.et_add_txt)
    var placeHolder: View = window.findViewById(R.id.view_place_holder)
    var editLayout: LinearLayout = window.findViewById(R.id.ll_edit_txt_layout)
    var editLayer: TextEditLayer = window.findViewById(R.id.text_edit_layer)
    var colorPicker: ColorPickLayout = window.findViewById(R.id.color_pick_txt_color)
    /**
     * Colour for new or edited text, set by onPickChanged.
     */
    var textColor = 0
    var editingInfo: TextEditLayer.TextInfo? = null
    var pendingInfo: TextEditLayer.TextInfo? = null
    /**
     * Chooses the branch in commitText: true changes editingInfo, false adds a new item.
     * setEditMode always resets it to false.
     */
    var editing = false
    /**
     * When editing, empty input deletes the edited item and any other input overwrites its colour,
     * content and bounds; if editingInfo is null, nothing changes. When not editing, non-empty
     * input becomes a new item, and all existing items are deselected and unfocused before it is
     * added.
     */
    fun commitText() {
        if (editing) {
            editing = false
            if (null != editingInfo) {
                val content = editText.text.toString()
                val textInfo = editingInfo!!
                if (TextUtils.isEmpty(content)) {
                    editLayer.textList.remove(textInfo)
                } else {
                    textInfo.color = textColor
                    textInfo.content = content
                    textInfo.measure(content, editLayer.textPaint)
                    editLayer.updateTextBounds(textInfo)
                    editLayer.invalidate()
                }
                editingInfo = null
            }
        } else {
            if (!TextUtils.isEmpty(editText.text)) {
                val content = editText.text.toString()
                val textSize = FileUtils.dpToPx(20f).toFloat()
                val parent = editLayer.parent as View
                // centre of the parent, mapped back through the parent's transformation
                val center = floatArrayOf(parent.width / 2f, parent.height / 2f)
                editLayer.invertMatrix.reset()
                if (parent.matrix.invert(editLayer.invertMatrix)) {
                    editLayer.invertMatrix.mapPoints(center)
                }
                val textInfo = TextEditLayer.TextInfo(content, center[0], center[1], textColor, textSize, parent.rotation, editLayer.textPaint)
                // Dividing by the layer's scale stores the size at scale 1, so 60 px text at scale
                // 2 records 30.
                textInfo.baseTextSize = textInfo.textSize / editLayer.scale
                editLayer.updateTextBounds(textInfo)
                for (item in editLayer.textList) {
                    item.isSelected = false
                    item.isFocused = false
                }
                editLayer.textList.add(textInfo)
                editLayer.invalidate()
            }
        }
    }

    override fun onPickChanged(pickType: ColorPickLayout.PickType?, pickColor: Int) {
        textColor = pickColor
        editText.setTextColor(pickColor)
        editText.setHintTextColor(pickColor)
    }

    /**
     * 设置编辑模式
     */
    fun setEditMode(edit: Boolean, canTouch: Boolean) {
        // Always drops edit state and clears the input, even when entering edit mode. The keyboard
        // is shown after 200 ms but hidden at once.
        editing = false
        editLayout.visibility = if (edit) View.VISIBLE else View.INVISIBLE
        editLayer.setIsCanTouch(canTouch)
        editText.setText("")
        editText.postDelayed({
            if (edit) {
                AppUtils.showKeyboard(context, editText)
            } else {
                AppUtils.hideKeyboard(context, editText)
            }
        }, if (edit) 200L else 0L)
    }


    /**
     * Confirming with empty text shows a toast and stays in edit mode. Confirming with text, or
     * tapping the edit layout itself, commits and leaves edit mode with the layer touchable again;
     * clicks on any other view are ignored.
     */
    override fun onClick(v: View) {
        if (v == confirmButton) {
            if (TextUtils.isEmpty(editText.text)) {
                ToastUtils2.showLongToast("文字不能为空")
                return
            }
        } else if (v !== editLayout) return
        commitText()
        setEditMode(false, true)
    }

    init {
        colorPicker.setOnPickChangeListener(this)
        colorPicker.setDefaultColor(2)
        // Picker options are set and its layout built in a task posted to the picker, not during
        // construction.
        colorPicker.post {
            colorPicker?.run {
                setShowMosaic(false)
                setShowRevoke(false)
                buildLayout(this.context)
            }
        }
        confirmButton.setOnClickListener(this)
        editLayout.setOnClickListener(this)
        editLayer.setEditListener(this)
        /**
         * 监听键盘高度变化，重新调整EditLayer
         */
        editLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                window.decorView.getWindowVisibleDisplayFrame(r)
                val layout = placeHolder.layoutParams as LinearLayout.LayoutParams
                val statusBarHeight: Int
                // The status bar height is read once from the platform dimension and cached in
                // StatusBarHelper under a class lock. If the resource is missing, the cached value
                // is used and the lookup is tried again on the next layout.
                synchronized(StatusBarHelper::class.java) {
                    if (!StatusBarHelper.statusBarHeightLoaded) {
                        val identifier = context.resources.getIdentifier("status_bar_height", "dimen", "android")
                        if (identifier > 0) {
                            StatusBarHelper.statusBarHeight = context.resources.getDimensionPixelSize(identifier)
                            StatusBarHelper.statusBarHeightLoaded = true
                            String.format("Get status bar height %d", StatusBarHelper.statusBarHeight)
                        }
                    }
                    statusBarHeight = StatusBarHelper.statusBarHeight
                }
                // The part of the layout below the visible frame's bottom is taken as the keyboard
                // height. A layout of 1800 plus a 60 px bar minus a visible bottom of 1100 gives
                // 760, so the placeholder grows to 760 px; anything up to 50 dp counts as no
                // keyboard and collapses it to 0.
                val contentHeight = editLayout.height + statusBarHeight
                val height = contentHeight - r.bottom
                if (height >  FileUtils.dpToPx(50f)) {                    //大于区域
                    // The early returns skip requestLayout when the height is unchanged, since
                    // each new layout pass calls this listener again.
                    if (layout.height == height) return
                    layout.height = height
                } else {
                    if (layout.height == 0) return
                    layout.height = 0
                }
                placeHolder.requestLayout()
            }
        })
    }
}
