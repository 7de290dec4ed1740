/*
 * Shows a grid of AI text functions for the user to pick from. The constructor reads two spacing
 * attributes, inflates the layout and fills items with headers and tiles. It then attaches
 * FeatureAdapter, a three-column grid manager and a spacing decoration. The adapter, span lookup
 * and decoration all index the same items list, so each item's class decides its view type, width
 * and spacing. A tap on a tile reaches the host through the ClickItemListener, which must be set
 * before the first tap, and addSmartDialogSection can append one more section later.
 */
package cn.evledex.cloudscanner.homepage.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.scanner.AiFunction
import app.scanner.ItemClickDispatcher
import app.scanner.ViewClickDelegate
import cn.evledex.cloudscanner.R

class AIAnalyseTypeSelectView(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {

    /**
     * Lazy so the lookup runs only after init has inflated the layout into this view; an earlier
     * read would find no such child.
     */
    private val rvFeatureList by lazy<RecyclerView> { findViewById(R.id.rvFeatureList) }

    /**
     * Shared by the adapter, the span lookup and the item decoration; any change after init must
     * be followed by an adapter notify call, as addSmartDialogSection does.
     */
    val items = mutableListOf<FeatureListItem>()
    val adapter = FeatureAdapter()

    /**
     * Extra space in pixels above and below header rows, read from the view's attributes in init;
     * it stays 0 when the attribute is absent.
     */
    var groupTop = 0f
    var groupBottom = 0f

    inner class FeatureAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * The branch follows the holder class, which onCreateViewHolder chose from the item's
         * viewType, so each cast of items[position] matches that holder.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is FeatureHolder) {
                val featureItem = items[position] as FeatureItem
                // Every tile built in init carries a non-null type; a FeatureItem with a null type
                // would throw here.
                val type = featureItem.aiAnalyseType!!
                // Titles follow the declaration order of the AI function types
                holder.nameText.text = when (type.ordinal) {
                    0 -> "总结要点"
                    1 -> "公文审核"
                    2 -> "笔记整理"
                    3 -> "点评文章"
                    4 -> "AI润色"
                    5 -> "生成纪要"
                    6 -> "中英互译"
                    7 -> "问题提炼"
                    8 -> "智能解文"
                    9 -> "AI扩写"
                    10 -> "AI简化"
                    11 -> "转英文"
                    12 -> "转日文"
                    13 -> "转法文"
                    14 -> "转俄文"
                    15 -> "转韩文"
                    16 -> "转中文"
                    else -> throw NoWhenBranchMatchedException()
                }
                holder.nameText.setTextColor(Color.parseColor("#122147"))
                holder.nameText.textSize = 13f
                holder.iconView.setImageResource(featureItem.iconResId)
                // Replaces the icon's layout params with a square of iconSize pixels; at density 3
                // that is 96 by 96, padded 15 on each side by the next line.
                holder.iconView.layoutParams = LinearLayout.LayoutParams(holder.iconSize, holder.iconSize)
                holder.iconView.setPadding(holder.paddingPx, holder.paddingPx, holder.paddingPx, holder.paddingPx)
                // Set on both paths because a recycled holder may still show the badge from
                // another item; new defaults to false, so no tile built here shows it.
                holder.newBadge.visibility = if (featureItem.new) View.VISIBLE else View.GONE
                // The whole row takes taps through a ViewClickDelegate built from this item.
                holder.rootView.setOnClickListener(ViewClickDelegate(featureItem))
            } else if (holder is GroupHolder) {
                val item = items[position] as FeatureGroup
                holder.groupNameText.text = item.name
                // Headers in this view always hide the blue line.
                holder.blueLine.visibility = View.GONE
            } else if (holder is FeatureImageHolder) {
                val item = items[position] as FeatureImageItem
                holder.imageView.setImageResource(item.iconResId)
                // Image tiles are handled by ItemClickDispatcher instead of ViewClickDelegate.
                holder.rootView.setOnClickListener(ItemClickDispatcher(item))
            }
        }

        /**
         * Any viewType other than group or image, TYPE_FEATURE included, becomes a FeatureHolder;
         * inflating with a null parent leaves the item root's layout_ attributes unapplied.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                TYPE_GROUP -> {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.cls_item_feature_list_group, null, false)
                    GroupHolder(view)
                }
                TYPE_FEATURE_IMAGE -> {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.cls_item_feature_list_feature_image, null, false)
                    FeatureImageHolder(view)
                }
                else -> {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.cls_item_feature_list_feature, null, false)
                    FeatureHolder(view)
                }
            }
        }

        /**
         * Each item subclass fixes this in its constructor: 1 for headers, 2 for tiles and 3 for
         * image tiles.
         */
        override fun getItemViewType(position: Int): Int {
            return items[position].viewType
        }
    }

    inner class GroupHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val groupNameText by lazy<TextView> { itemView.findViewById(R.id.tvGroupName) }
        val blueLine by lazy { itemView.findViewById<View>(R.id.blueLine) }
    }

    inner class FeatureImageHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val imageView by lazy<ImageView> { itemView.findViewById(R.id.image) }
    }

    inner class FeatureHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val nameText by lazy<TextView> { itemView.findViewById(R.id.tvName) }
        val iconView by lazy<ImageView> { itemView.findViewById(R.id.ivImage) }
        val newBadge by lazy<ImageView> { itemView.findViewById(R.id.iv_new) }

        /**
         * Converts 5 dp to pixels, rounded by adding 0.5 before truncating; at density 2.625 this
         * gives 13.125 + 0.5, which becomes 13.
         */
        val paddingPx by lazy {
            (context.resources.displayMetrics.density * 5 + 0.5f).toInt()
        }

        /**
         * Same rounding for 32 dp, so density 2.625 gives 84.5, which becomes 84 pixels.
         */
        val iconSize by lazy {
            (context.resources.displayMetrics.density * 32 + 0.5f).toInt()
        }
    }

    interface ClickItemListener {
        /**
         * Receives the function of the tapped tile.
         */
        fun onTypeSelected(type: AiFunction)
    }

    /**
     * Tile callbacks read this only when tapped, so a tap before setClickItemListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: ClickItemListener

    /**
     * The order matters: attributes are read first, the layout is inflated before rvFeatureList is
     * touched, and items is filled before the adapter is attached, so the first layout sees all 15
     * entries.
     */
    init {
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.AIAnalyseTypeSelectView)
        groupTop = typedArray.getDimension(R.styleable.AIAnalyseTypeSelectView_group_top, 0f)
        groupBottom = typedArray.getDimension(R.styleable.AIAnalyseTypeSelectView_group_bottom, 0f)
        // The TypedArray is returned for reuse here and must not be read afterwards.
        typedArray.recycle()

        inflate(context, R.layout.cls_view_ai_analyse_type_select_2, this)

        // There are three sections, a header followed by 3, 3 and 6 tiles, which fill one, one and
        // two full rows of the three-column grid.
        items.add(FeatureGroup("信息提炼"))
        // Each callback passes the same AiFunction as its own tile, so the listener learns which
        // tile was tapped.
        items.add(FeatureItem(R.drawable.cls_ai_pro_model_icon1, AiFunction.ESSAY_REVIEWS, callback = {
            listener.onTypeSelected(AiFunction.ESSAY_REVIEWS)
        }))
        items.add(FeatureItem(R.drawable.cls_ai_pro_model_icon2, AiFunction.ESSAY_COMMENTS, callback = {
            listener.onTypeSelected(AiFunction.ESSAY_COMMENTS)
        }))
        items.add(FeatureItem(R.drawable.cls_ai_pro_model_icon3, AiFunction.SUMMARY_GENERATE, callback = {
            listener.onTypeSelected(AiFunction.SUMMARY_GENERATE)
        }))
        items.add(FeatureGroup("内容改写"))
        items.add(FeatureItem(R.drawable.cls_ai_pro_model_icon4, AiFunction.ESSAY_IMPROVE, callback = {
            listener.onTypeSelected(AiFunction.ESSAY_IMPROVE)
        }))
        items.add(FeatureItem(R.drawable.cls_ai_pro_model_icon5, AiFunction.TEXT_EXPAND, callback = {
            listener.onTypeSelected(AiFunction.TEXT_EXPAND)
        }))
        items.add(FeatureItem(R.drawable.cls_ai_pro_model_icon6, AiFunction.TEXT_SIMPLIFICATION, callback = {
            listener.onTypeSelected(AiFunction.TEXT_SIMPLIFICATION)
        }))
        items.add(FeatureGroup("文字翻译"))
        items.add(FeatureItem(R.drawable.cls_ai_pro_model_icon7, AiFunction.TO_CHINESE, callback = {
            listener.onTypeSelected(AiFunction.TO_CHINESE)
        }))
        items.add(FeatureItem(R.drawable.cls_ai_pro_model_icon8, AiFunction.TO_ENGLISH, callback = {
            listener.onTypeSelected(AiFunction.TO_ENGLISH)
        }))
        items.add(FeatureItem(R.drawable.cls_ai_pro_model_icon9, AiFunction.TO_JAPANESE, callback = {
            listener.onTypeSelected(AiFunction.TO_JAPANESE)
        }))
        items.add(FeatureItem(R.drawable.cls_ai_pro_model_icon10, AiFunction.TO_RUSSIAN, callback = {
            listener.onTypeSelected(AiFunction.TO_RUSSIAN)
        }))
        items.add(FeatureItem(R.drawable.cls_ai_pro_model_icon11, AiFunction.TO_KOREAN, callback = {
            listener.onTypeSelected(AiFunction.TO_KOREAN)
        }))
        items.add(FeatureItem(R.drawable.cls_ai_pro_model_icon12, AiFunction.TO_FRENCH, callback = {
            listener.onTypeSelected(AiFunction.TO_FRENCH)
        }))

        rvFeatureList.adapter = adapter
        rvFeatureList.layoutManager = getGridLayoutManager()
        // Header rows get groupTop and groupBottom as whole pixels, truncated so that 12.7 becomes
        // 12; all other rows get no extra vertical space.
        rvFeatureList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(view)
                if (items[position] is FeatureGroup) {
                    outRect.top = groupTop.toInt()
                    outRect.bottom = groupBottom.toInt()
                } else {
                    outRect.top = 0
                    outRect.bottom = 0
                }
            }
        })
    }

    /**
     * Headers and image tiles span all 3 columns and other tiles take 1, so each header starts a
     * fresh row and its tiles wrap three per row.
     */
    private fun getGridLayoutManager(): GridLayoutManager {
        val gridManager = GridLayoutManager(context, 3)
        gridManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val item = items[position]
                if (item is FeatureGroup || item is FeatureImageItem) {
                    return 3
                }
                return 1
            }
        }
        return gridManager
    }

    /**
     * Appends a header and a full-width image tile at the end of the list; on the initial 15 items
     * they land at positions 15 and 16, which items.size - 2 with a count of 2 reports. Each call
     * appends another pair.
     */
    fun addSmartDialogSection() {
        items.add(FeatureGroup("智能解文"))
        items.add(FeatureImageItem(R.drawable.cls_ai_analyse_type_smart_dialog, AiFunction.SMART_DIALOG, callback = {
            listener.onTypeSelected(AiFunction.SMART_DIALOG)
        }))

        // Notifying just the inserted range lets RecyclerView lay out only the two new rows
        // instead of rebinding the whole list.
        rvFeatureList.adapter?.notifyItemRangeInserted(items.size - 2, 2)
    }

    /**
     * Replaces any earlier listener; callbacks read the field at tap time, so the latest listener
     * receives every later tap.
     */
    fun setClickItemListener(listener: ClickItemListener) {
        this.listener = listener
    }

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    companion object {
        const val TYPE_FEATURE = 2
        const val TYPE_GROUP = 1
        const val TYPE_FEATURE_IMAGE = 3
    }

    /**
     * Base of every list entry; only viewType is kept as a property, and getItemViewType reads it.
     */
    open class FeatureListItem constructor(name: String, val viewType: Int, aiAnalyseType: AiFunction?)

    data class FeatureGroup constructor(val name: String) :
        FeatureListItem(name, TYPE_GROUP, null)

    /**
     * new is mutable, so a badge can be switched on for an existing tile; it shows once the item
     * is bound again.
     */
    data class FeatureItem constructor(
        val iconResId: Int, val aiAnalyseType: AiFunction?,
        var new: Boolean = false, val callback: () -> Unit
    ) : FeatureListItem("", TYPE_FEATURE, aiAnalyseType)

    /**
     * Always passes a null type to the base; its own aiAnalyseType property still holds the
     * function.
     */
    data class FeatureImageItem constructor(
        val iconResId: Int, val aiAnalyseType: AiFunction?, val callback: () -> Unit
    ) : FeatureListItem("", TYPE_FEATURE_IMAGE, null)
}
