/*
 * Binds each ConvertRecordEntity row of the record list to its views, working out every label,
 * button visibility, colored status span and batch-selection look from the record's flags and
 * numeric type codes. convert runs once per bound row and, because rows are recycled, sets each
 * visibility and color it touches on every call instead of relying on defaults. Several steps
 * write to the same view (tv_dispatch, tv_import, tv_content), so the later step wins and the
 * order of the blocks is part of the logic. listType picks one of three layout styles, and the
 * batch fields decide whether the checkbox or the button bar shows.
 */
package unnamed

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evledex.asrsdk.R
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity

/**
 * listType selects the row styling in convert: 2 gives full-width rows with the button bar, 0
 * gives task-styled cards that can also show a dispatch-state label, and any other value gives the
 * all-records card style.
 */
class AstRecordAdapter(val listType: Int) :
    BaseAdapterItem<ConvertRecordEntity, ViewHolder>(R.layout.item_ast_record) {

    /**
     * When true, convert shows the check icon, hides the button bar and dims records that cannot
     * be deleted.
     */
    var batchMode: Boolean = false
    var editing: Boolean = false
    /**
     * totalCount and selectedCount are only read here, by isAllSelected, so callers must keep both
     * up to date.
     */
    var totalCount: Int = 0
    var selectedCount: Int = 0
    var selectAll: Boolean = false
    val recordsById: HashMap<Int, ConvertRecordEntity> = HashMap()

    private val newIconDrawable by lazy {
        val drawable: Drawable = mContext.getDrawable(R.drawable.ast_record_list_new) ?: return@lazy null
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight())
        drawable
    }

    /**
     * Built on first use and then reused as the single span object for every new-record title this
     * adapter binds.
     */
    private val newIconSpan by lazy { CenteredImageSpan(mContext, R.drawable.ast_record_list_new) }

    /**
     * setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to the
     * intrinsic size first; without this the icon would have empty bounds.
     */
    fun setLeftDrawable(textView: TextView, @DrawableRes resId: Int) {
        val drawable = mContext.resources.getDrawable(resId)
        drawable.bounds = Rect(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        textView.setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * Compares the two counters only, so an empty list with both at 0 counts as all selected.
     */
    fun isAllSelected(): Boolean = totalCount == selectedCount

    override fun convert(helper: ViewHolder, item: ConvertRecordEntity) {
        val data = item as ConvertRecordEntity
        // The info line is "<relative time> | " followed by the word count plus "字" for recordType
        // 3, or the formatted voiceTime for every other type.
        helper.setText(
            R.id.tv_record_info, AsrUtils.formatRelativeTime(
                data.createTime
            ) + " | " + if (data.recordType == 3) {
                (data.numberOfWords.toString() + "字")
            } else {
                AsrUtils.formatDurationShort(data.voiceTime.toInt())
            }
        )

        // An empty or null content shows a placeholder in lighter gray; otherwise newlines are
        // removed so the preview text runs together.
        val content = data.content
        if (content.isNullOrEmpty()) {
            helper.setText(R.id.tv_content, "本记录无文字内容")
                .setTextColor(R.id.tv_content, ContextCompat.getColor(mContext, R.color.color_gray_909ab2))
        } else {
            helper.setText(R.id.tv_content, content.replace("\n", ""))
                .setTextColor(R.id.tv_content, ContextCompat.getColor(mContext, R.color.color_gray_33))
        }

        // For new records three spaces are appended and the span covers only the last one, e.g.
        // "AB" becomes length 5 with the span on [4,5), so the icon replaces that space and the
        // first two leave a gap.
        val cover = if (data.isNew) {
            val spannableString = SpannableStringBuilder("${data.voiceName ?: ""}   ")
            spannableString.setSpan(
                newIconSpan,
                spannableString.length - 1,
                spannableString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            spannableString
        } else SpannableStringBuilder(data.voiceName ?: "")
        helper.setText(R.id.tv_record_title, cover)

        // These four child ids are registered for click callbacks on every bind, whether or not
        // they end up visible.
        helper.addOnClickListener(
            R.id.tv_rename, R.id.tv_dispatch, R.id.tv_import, R.id.tv_translate
        )

        val tv_dispatch: TextView = helper.getView(R.id.tv_dispatch)
        val recordType = data.recordType
        // This is the same view as tv_dispatch_reEdit below, which sets its visibility again;
        // hiding it here is only the starting state.
        helper.setVisible(R.id.tv_dispatch, false)
        // recordType 2 overrides the earlier preview: content shows only when voiceStatus is 1 and
        // content is non-empty, otherwise "还未完成转写". The text color set above stays, and newlines
        // are not removed on this path.
        if (recordType == 2) {
            val content = data.content
            helper.setText(
                R.id.tv_content,
                if (data.voiceStatus == 1 && !content.isNullOrEmpty()) content
                else "还未完成转写"
            )
        }

        // 根据条件显示 导入 按钮
        if (data.isVoiceQuickInput || (data.isLive && !data.isProofreader))
            helper.setVisible(R.id.tv_import, true)
        else if (data.isAudioRecord && data.isTranslateSuccess)
            helper.setVisible(R.id.tv_import, true)
        else helper.setVisible(R.id.tv_import, false)

        val tv_rename: TextView = helper.getView(R.id.tv_rename)
        if (data.isProofreader) {
            tv_rename.visibility = View.GONE
        } else tv_rename.visibility = View.VISIBLE

        val tv_dispatch_reEdit: TextView = helper.getView(R.id.tv_dispatch)

        // The dispatch button can end up visible only in the last branch: recordType 1, not a
        // second translation, not a proofreader, and non-empty content.
        if (data.isSecondTranslate || data.recordType != 1) {
            tv_dispatch_reEdit.visibility = View.GONE
        } else if (data.isProofreader) {
            tv_dispatch_reEdit.visibility = View.GONE
            tv_dispatch_reEdit.text = "协同编辑"
            // Runs after the import rules above, so a proofreader record always ends with the
            // import button hidden.
            helper.setVisible(R.id.tv_import, false)
        } else {
            tv_dispatch_reEdit.text = "众包精校"
            if (data.recordType == 1) {
                if (data.content.isNullOrEmpty()) tv_dispatch_reEdit.visibility = View.GONE
                else tv_dispatch_reEdit.visibility = View.VISIBLE
            } else tv_dispatch_reEdit.visibility = View.GONE

            setLeftDrawable(tv_dispatch_reEdit, R.drawable.ast_list_item_dispatch)
        }

        val tv_translate: TextView = helper.getView(R.id.tv_translate)

        // The translate button is hidden for quick-input records and for records with voiceStatus
        // 1 that are not second translations; otherwise the first matching branch of the when
        // chooses its text, color, enabled state and icon.
        if ((!data.isSecondTranslate && data.voiceStatus == 1) || data.isVoiceQuickInput) {
            tv_translate.visibility = View.GONE
        } else {
            val iconRes = when {
                // 上传中：显示上传进度
                data.voiceStatus == 4 || data.isSecondTranslateUploading -> {
                    // The upload task is looked up through the record id; if no key or task is
                    // found, progress shows 0.
                    val taskKey = ConvertManager.resolveRecordId(data.id)
                    val task: AstAudioUploadTask? =
                        if (taskKey == null) null else ConvertManager.getTask(taskKey)
                    // Uploaded bytes as a whole percentage, e.g. 512 of 2048 bytes gives 25 and
                    // the text "暂停25%".
                    val progress =
                        if (task != null) (task.uploadByteCount * 100.0f / task.totalByteCount).toInt() else 0
                    tv_translate.isEnabled = true
                    tv_translate.text = "暂停${progress}%"
                    tv_translate.setTextColor(Color.parseColor("#666666"))
                    tv_translate.visibility = View.VISIBLE
                    R.drawable.ast_audio_translate_disable_icon
                }
                //校正完成 待确认
                data.isSecondTranslateComplete -> {
                    tv_translate.isEnabled = true
                    tv_translate.text = "待确认"
                    tv_translate.setTextColor(Color.parseColor("#666666"))
                    tv_translate.visibility = View.VISIBLE
                    R.drawable.ast_audio_translate_disable_icon
                }
                //正在转写中或正在校正
                data.voiceStatus == 2 || data.isSecondTranslating -> {
                    // Only this state disables the button, so taps are ignored while transcription
                    // or correction is running.
                    tv_translate.isEnabled = false
                    tv_translate.text = if (data.isSecondTranslating) "校正中" else "转写中"
                    tv_translate.setTextColor(Color.parseColor("#666666"))
                    tv_translate.visibility = View.VISIBLE
                    R.drawable.ast_audio_translate_disable_icon
                }

                //不满足以上状态 则显示转写或校正
                data.voiceStatus == 0 || data.voiceStatus == 5 || data.voiceStatus == 3 || data.isSecondTranslate -> {
                    tv_translate.isEnabled = true
                    tv_translate.text = if (data.isSecondTranslate) "校正" else "转写"
                    tv_translate.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.color_gray_467BFF
                        )
                    )
                    tv_translate.visibility = View.VISIBLE
                    R.drawable.ast_audio_translate_icon
                }

                else -> {
                    // No matching state gives a null icon, so no drawable is set for the button.
                    null
                }
            }
            iconRes?.let {
                setLeftDrawable(tv_translate, it)
            }
        }

        val typeView: TextView = helper.getView(R.id.tv_type)

        // Label by recordType: 1 splits on proofreader or edit flag, 2 shows "音频导入" only for
        // fileType 1 and "录音转写" for any other fileType, 3 is fixed; other types keep whatever text
        // the view had.
        if (data.recordType == 1) {
            if (data.isProofreader || data.isEditFlag) {
                typeView.text = "众包精校"
            } else {
                typeView.text = "实时转写"
            }
        } else if (data.recordType == 2) {
            if (data.fileType == 0 || data.fileType != 1)
                typeView.text = "录音转写"
            else typeView.text = "音频导入"
        } else if (data.recordType == 3) {
            typeView.text = "语音速记"
        }

        val tvOwner: TextView = helper.getView(R.id.tvOwner)
        // The view's original colors are stored in its tag on first bind and restored on every
        // later bind, because the dispatch-state branch below recolors the whole text and the view
        // may be recycled.
        val ownerDefaultColors = tvOwner.getTag(R.id.tvOwner) as? ColorStateList
            ?: tvOwner.textColors.also { tvOwner.setTag(R.id.tvOwner, it) }
        tvOwner.setTextColor(ownerDefaultColors)
        tvOwner.visibility = View.VISIBLE

        if (data.isProofreader) {
            var status = "已完成"
            val span: ForegroundColorSpan
            if (data.isStatusFlag) {
                span = ForegroundColorSpan(
                    ContextCompat.getColor(mContext, R.color.color_ast_dispatch_finished)
                )
            } else {
                span = ForegroundColorSpan(Color.parseColor("#467BFF"))
                status = "未完成"
            }

            // Example: owner "AB", status "未完成" gives "由AB分派的任务 未完成"; the owner span covers [1,3)
            // in black and the status span covers [9,12) in the chosen color.
            val text = "由" + data.owner + "分派的任务 $status"
            // text begins with the one-character "由", so the owner name starts at index 1.
            val ownerStart = text.indexOf(data.owner, 0, false)
            val statusStart = text.indexOf(status, 0, false)
            val builder = SpannableString(text).apply {
                setSpan(
                    ForegroundColorSpan(
                        Color.parseColor("#FF000000")
                    ),
                    ownerStart,
                    ownerStart + data.owner.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    span,
                    statusStart,
                    statusStart + status.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            tvOwner.text = builder
        } else if (data.isEditFlag) {
            var status = "已完成"
            val span: ForegroundColorSpan
            // For edit-flagged records, isEditDelFlag picks the finished color and "已完成"; "已分派
            // 未完成" has its status span at [4,7).
            if (data.isEditDelFlag) {
                span = ForegroundColorSpan(
                    ContextCompat.getColor(mContext, R.color.color_ast_dispatch_finished)
                )
            } else {
                span = ForegroundColorSpan(Color.parseColor("#467BFF"))
                status = "未完成"
            }
            val text = "已分派 $status"
            val statusStart = text.indexOf(status, 0, false)
            val builder = SpannableString(text).apply {
                setSpan(
                    span,
                    statusStart,
                    statusStart + status.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            tvOwner.text = builder
        } else {
            // Records that are neither proofreader nor edit-flagged hide the label; only listType
            // 0 shows it again, for dispatchState 3 (red "分派失败") or 1 (blue "分派中").
            tvOwner.visibility = View.GONE
            if (listType == 0) {
                val dispatchState = data.dispatchState
                if (dispatchState == 3) {
                    tvOwner.visibility = View.VISIBLE
                    tvOwner.text = "分派失败"
                    tvOwner.setTextColor(ContextCompat.getColor(mContext, R.color.color_da1324))
                } else if (dispatchState == 1) {
                    tvOwner.visibility = View.VISIBLE
                    tvOwner.text = "分派中"
                    tvOwner.setTextColor(ContextCompat.getColor(mContext, R.color.color_467BFF))
                }
            }
        }
        // Without the login flag dispatch is hidden; with it, the per-record rules above stand.
        if (!AsrUtils.isLoginRequired()) {
            tv_dispatch.visibility = View.GONE
        }

        helper.setVisible(R.id.iv_check, batchMode)
        val ivCheck: ImageView = helper.getView(R.id.iv_check)
        if (batchMode) {
            // Records that cannot be deleted are drawn at 40% opacity in batch mode.
            helper.itemView.alpha = if (data.canDelete()) 1.0f else 0.4f
            ivCheck.setImageResource(
                if (data.isSelected) R.mipmap.ast_batch_selection_selected
                else R.mipmap.ast_batch_selection_normal
            )
        } else {
            // Leaving batch mode clears the record's own selection flag as it is rebound, so a
            // later batch session starts with nothing selected.
            data.isSelected = false
            helper.itemView.alpha = 1.0f
        }
        //批量模式下隐藏按钮栏
        helper.setGone(R.id.ll_btn, !batchMode)

        val voiceItemView: LinearLayout = helper.getView(R.id.item_voice)
        val line: View = helper.getView(R.id.view_line)
        val llBtn: LinearLayout = helper.getView(R.id.ll_btn)
        val mlp = voiceItemView.layoutParams as ViewGroup.MarginLayoutParams

        // listType 2 keeps the button bar visible even if batch mode hid it above, since this
        // visibility is set later.
        if (listType == 2) {
            mlp.leftMargin = 0
            mlp.rightMargin = 0
            llBtn.visibility = View.VISIBLE
            line.setBackgroundColor(mContext.resources.getColor(R.color.color_gray_e6e6e7))
            voiceItemView.setBackgroundResource(R.drawable.selector_ast_voice_item)
        } else {
            // Other list types get 15dp side margins, a hidden button bar, and a transparent
            // divider.
            mlp.leftMargin = DensityUtil.dp(15f).toInt()
            mlp.rightMargin = DensityUtil.dp(15f).toInt()

            llBtn.visibility = View.GONE
            line.setBackgroundColor(Color.TRANSPARENT)

            if (listType == 0) {
                voiceItemView.setBackgroundResource(R.drawable.shape_ast_main_adapter_task)
            } else {
                voiceItemView.setBackgroundResource(R.drawable.shape_ast_main_adapter_all_record)
            }
        }
        // Reassigning the modified params makes the view request a new layout with the changed
        // margins.
        voiceItemView.layoutParams = mlp
    }

    companion object
}
