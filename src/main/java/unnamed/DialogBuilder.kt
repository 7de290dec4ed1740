package unnamed

import android.content.Context
import android.view.View

/** Builds a prompt on TipDialog: a title, a message, and a confirm action (or one button only). */
class DialogBuilder(context: Context) {
    private val dialog = TipDialog(context)
    private var title = ""

    fun setTitle(title: String) = apply { this.title = title }

    fun setMessage(message: String) = apply { dialog.setContent(title, message) }

    fun setSingleButton() = apply { dialog.cancelVisibility = View.GONE }

    fun setPositiveButton(action: () -> Unit) = apply {
        dialog.listener = object : TipDialog.ButtonListener() {
            override fun onConfirm(): Boolean {
                action()
                return true
            }
        }
    }

    fun show() = dialog.show()
}
