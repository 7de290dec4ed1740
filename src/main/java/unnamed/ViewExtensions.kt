/*
 * Gives Kotlin callers lambda forms of the click, item-click, child-click and soft-keyboard
 * helpers in ViewExtensionsKt. It also adds a text-change hook, a two-choice share/export dialog,
 * audio sharing from a presenter and a dp conversion. The JvmName makes Java see these functions
 * as static methods of ViewExtensions.
 */
@file:JvmName("ViewExtensions")

package unnamed

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.text.Editable
import android.text.TextWatcher
import com.evledex.asrsdk.bean.ast.IconItem
import java.io.File

/**
 * Kotlin forms of the helpers in ViewExtensionsKt, which Kotlin code imports as top-level
 * functions.
 */
infix fun View.setOnSafeClickListener(onClick: (View) -> Unit) =
    ViewExtensionsKt.setOnSafeClickListener(this) { onClick(it); kotlin.Unit }

fun BaseAdapterItem<*, *>.setOnItemClickListener(onClick: (View, Int) -> Unit) =
    ViewExtensionsKt.setOnItemClickListener(this) { v, p -> onClick(v, p); kotlin.Unit }

fun BaseAdapterItem<*, *>.setOnSafeItemClickListener(onClick: (View, Int) -> Unit) =
    ViewExtensionsKt.setOnItemClickListener(this) { v, p -> onClick(v, p); kotlin.Unit }

fun BaseAdapterItem<*, *>.setOnItemChildClickListener(onClick: (View, Int) -> Unit) =
    ViewExtensionsKt.setOnItemChildClickListener(this) { v, p -> onClick(v, p); kotlin.Unit }

/**
 * Both callbacks go to the helper together, and the helper decides which one runs.
 */
fun Activity.setOnSoftInputShowListener(show: () -> Unit, hide: () -> Unit) =
    ViewExtensionsKt.setOnSoftInputShowListener(this, { show(); kotlin.Unit }, { hide(); kotlin.Unit })

/** 文字改变后回调当前文字。 */
fun EditText.afterTextChanged(onChanged: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        // A null Editable reaches onChanged as an empty string, so the callback never gets null;
        // the other two hooks do nothing.
        override fun afterTextChanged(s: Editable?) = onChanged(s?.toString() ?: "")
    })
}

/** 分享音频或导出文字的两个选项。 */
class SelectDialogActions {
    var shareAction: (() -> Unit)? = null
    var callAction: (() -> Unit)? = null
}

fun showSelectDialog(activity: Activity, setup: SelectDialogActions.() -> Unit) {
    // setup runs on a fresh SelectDialogActions, so an action it leaves unassigned stays null and
    // choosing that item does nothing.
    val actions = SelectDialogActions().apply(setup)
    val dialog = CircularSelectDialog(activity, mutableListOf(IconItem(0, "分享音频"), IconItem(1, "导出文字")))
    dialog.listener = CircularSelectDialog.OnItemSelectListener { item ->
        if (item.id == 0) actions.shareAction?.invoke() else actions.callAction?.invoke()
        true
    }
    dialog.show()
}

/** 用系统分享发送本地音频文件。 */
fun Presenter<*>.shareAudio(path: String?, name: String?) {
    // Returns silently when the presenter's view is not an Activity.
    val activity = view as? Activity ?: return
    // A null or empty path, a missing file and a directory all end in the toast instead of a
    // share.
    if (path.isNullOrEmpty() || !File(path).isFile) {
        ToastUtil.show("音频文件不存在")
        return
    }
    AsrUtils.shareFiles(activity, mutableListOf(File(path)))
}

/** dp 换算成像素。 */
fun Float.dp2px(): Int = DensityUtil.dp2px(this)
