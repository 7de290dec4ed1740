/*
 * Shows a task's scan images in two lists that share one data set: a vertical list of cards and a
 * horizontal list that snaps one image at a time. initData reads a task id and a selected image id
 * from the host activity's intent. initListeners passes them to the presenter only when both are
 * non-empty, and onListUpdated then feeds the result to both adapters. onItemSelected switches
 * between the two lists, keeps the shown position in step, locks the activity's pager in single
 * mode and slides and hides its top bar.
 */
package app.scanner

import android.animation.ValueAnimator
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evledex.cloudscanner.R
import cn.evledex.cloudscanner.homepage.ai_analyse.AIAnalyseActivity
import cn.evledex.cloudscanner.homepage.widget.PreviewRecyclerView
import cn.evledex.cloudscanner.homepage.widget.photoview.PhotoView

import java.io.File

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class AiImagePreviewFragment : BaseFragment<BasePresenter<*>>(), ItemListListener {

    var taskId: String? = null
    var selImageId: String? = null
    val verticalRecyclerView: RecyclerView by lazy { findView<RecyclerView>(R.id.vertical_recycler_view) }
    val horizontalRecyclerView: PreviewRecyclerView by lazy { findView<PreviewRecyclerView>(R.id.horizontal_recycler_view) }
    lateinit var vAdapter: ImageAdapter
    lateinit var hAdapter: ImageAdapter
    var snapHelper: PagerSnapHelper? = null
    /**
     * True while the horizontal single-image list is shown; every onItemSelected call flips it, so
     * each call toggles the mode.
     */
    var isSingleMode = false
    /**
     * Position from the last onItemSelected call, used to skip a needless scroll of the vertical
     * list when returning to the item it already showed.
     */
    var currentPosition = 0;

    /**
     * The mode flips whatever the position. For example, in list mode selecting item 3 opens the
     * single view on item 3, and a second call with 3 returns to the list without scrolling,
     * because currentPosition is already 3.
     */
    override fun onItemSelected(position: Int) {
        isSingleMode = !isSingleMode
        if (isSingleMode) {
            verticalRecyclerView.visibility = View.GONE
            horizontalRecyclerView.visibility = View.VISIBLE
            horizontalRecyclerView.movable = false
            horizontalRecyclerView.scrollToPosition(position)
        } else {
            verticalRecyclerView.visibility = View.VISIBLE
            horizontalRecyclerView.visibility = View.GONE
            if (currentPosition != position) {
                verticalRecyclerView.scrollToPosition(position)
            }
        }
        currentPosition = position;
        (activity as AIAnalyseActivity).run {
            // The activity's pager can be swiped only in list mode.
            viewPager.setScroll(!isSingleMode)
            if (isSingleMode) {
                // Runs only when entering single mode, animating from 0 to half the top bar height
                // over 300 ms; AiTopBarAnimListener shifts the pager up by each value, so a 120 px
                // bar moves it up to 60 px.
                ValueAnimator.ofFloat(0f, topBarView.height / 2f).apply {
                    duration = 300
                    addUpdateListener(AiTopBarAnimListener(this@run))
                    start()
                }
            }
            setTopBarVisibility(topBarView, if (isSingleMode) View.GONE else View.VISIBLE)
            setTopBarVisibility(topBgView, if (isSingleMode) View.GONE else View.VISIBLE)
        }
    }

    override fun createPresenter(): BasePresenter<*> {
        return PreviewPresenter(this)
    }

    /**
     * Both adapters use different item layouts, and their singleImage flag picks how convert binds
     * each item.
     */
    override fun initViews(view: View) {
        //初始化列表
        vAdapter = ImageAdapter(R.layout.cls_module_ai_image_preview, this, false)
        verticalRecyclerView.adapter = vAdapter
        verticalRecyclerView.layoutManager = LinearLayoutManager(context)
        // The vertical list adds no decoration offsets, so the gaps between cards come only from
        // the margins that CardLayoutAdjuster sets.
        verticalRecyclerView.addItemDecoration(NoOffsetItemDecoration())
        hAdapter = ImageAdapter(R.layout.cls_module_ai_single_image_preview, this, true)
        horizontalRecyclerView.adapter = hAdapter
        horizontalRecyclerView.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        // Makes the horizontal list settle on one whole item after each drag or fling.
        snapHelper = PagerSnapHelper().also {
            it.attachToRecyclerView(horizontalRecyclerView)
        }

    }

    /**
     * Both adapters get the same list, so a position means the same image in either view, which
     * onItemSelected relies on when it switches lists.
     */
    override fun onListUpdated(bitmapBeans: MutableList<ScanImage>) {
        vAdapter.setNewData(bitmapBeans)
        hAdapter.setNewData(bitmapBeans)
    }

    /**
     * A localId extra takes precedence, and the record stored for it supplies both ids; otherwise
     * they come from the frontTaskId and selImageId extras. With no activity or no intent, both
     * stay null.
     */
    override fun initData() {

        activity?.run {
            run {//初始化参数
                this.intent?.run {
                    if (hasExtra("localId")) {
                        val recordEntity = DataManager2.getAIAnalyseRecordByLocalId(getStringExtra("localId"))
                        this@AiImagePreviewFragment.taskId = recordEntity.taskId
                        selImageId = recordEntity.selImageId
                    } else {
                        this@AiImagePreviewFragment.taskId = getStringExtra("frontTaskId")
                        selImageId = getStringExtra("selImageId")
                    }
                }
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.cls_fragment_ai_analyse_image_preview
    }

    /**
     * Stops when either id is null or empty, so it depends on initData having already set them.
     */
    override fun initListeners() {
        if (taskId.isNullOrEmpty() || selImageId.isNullOrEmpty())
            return
        (presenter as TextPresenter).applyContent(taskId!!, selImageId!!)
    }

    /**
     * Each item is bound in one of two ways, chosen by singleImage; both load the file at
     * enhancePath through Glide.
     */
    inner class ImageAdapter(layoutResId: Int, val view: ItemListListener, val singleImage: Boolean) : BaseQuickAdapter<ScanImage, CommonViewHolder>(layoutResId) {
        val fragment get() = this@AiImagePreviewFragment
        /**
         * The gap between cards and the side inset, in pixels, read by CardLayoutAdjuster when it
         * sets card margins.
         */
        val itemSpacing = FileUtils.dpToPxRounded(4f)
        val sideMargin = FileUtils.dpToPxRounded(15f)
        override fun convert(helper: CommonViewHolder, item: ScanImage) {
            if (singleImage) {
                // Single-image pages use a PhotoView with a click listener and a zoom status
                // listener, and status callbacks switched on.
                val ivCard = helper.findView<PhotoView>(R.id.iv_photo)
                val portraitF = File(item.enhancePath)
                Glide.with(ivCard).load(portraitF)
                        .apply(RequestOptions.bitmapTransform(RoundedCornersTransformation(1, portraitF.length())))
                 .into(ivCard)
                ivCard.setOnClickListener(DeleteItemClickListener(this,helper))
                ivCard.setStatusListener(ZoomStateListener(this))
                ivCard.statusListenerEnabled = true
            } else {
                val ivCard = helper.findView<ImageView>(R.id.iv_photo)
                val clLayout: ConstraintLayout = helper.findView(R.id.cl_layout)
                val cvCard: CardView = helper.findView(R.id.card_view)
                val tvIndex: TextView = helper.findView(R.id.tv_index)
                // Margins and height depend on the card's measured width, so the adjustment is
                // posted to run after layout instead of being applied during binding.
                cvCard.post(CardLayoutAdjuster(this, cvCard, helper, item, clLayout))
                val portraitF = File(item.enhancePath)
                Glide.with(ivCard).load(portraitF)
                        .apply(RequestOptions.bitmapTransform(RoundedCornersTransformation(1, portraitF.length())))
                        .into(ivCard)
                ivCard.setOnClickListener(ImageCardClickListener(this, helper));
                // The label is 1-based, so the third of eight items reads 3/8.
                tvIndex.text = "${helper.adapterPosition + 1}/$itemCount"
                tvIndex.visibility = View.VISIBLE
            }
        }
    }

}
