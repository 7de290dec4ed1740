/*
 * Hosts the AI analysis screen as a tabbed pager: a smart dialog page, a professional analysis
 * page and, except for user-entered text, an image preview page. Callers launch it through the
 * companion functions, which check the required arguments for the record type and pack everything
 * into Intent extras. parseParams reads back the type, starting tab, back behaviour and task id,
 * and initViews uses them to build the pages and pick the first visible one. On back, the screen
 * can also open the scan preview for the task, or the main screen.
 */
package cn.evledex.cloudscanner.homepage.ai_analyse

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import app.scanner.AiAnalyseFragment
import app.scanner.AiFunction
import app.scanner.AiImagePreviewFragment
import app.scanner.BaseActivity2
import app.scanner.BasePresenter
import app.scanner.Callback2
import app.scanner.AppUtils2
import app.scanner.DataManager2
import app.scanner.ProfessionalAnalyseFragment
import app.scanner.RecordType
import app.scanner.SelectionRecord
import app.scanner.ScanTaskRecord
import app.scanner.TabPagerAdapter
import app.scanner.TextRecordEditEntity

import cn.evledex.cloudscanner.R
import cn.evledex.cloudscanner.homepage.CloudScannerMainActivity
import cn.evledex.cloudscanner.homepage.ScannerPreviewActivity
import cn.evledex.cloudscanner.homepage.widget.AIAnalyseLoadingView
import cn.evledex.cloudscanner.view.NoScrollViewPager

import java.io.Serializable

class AIAnalyseActivity : BaseActivity2<BasePresenter<Callback2>>() {

    /**
     * Record type read from the "inType" extra; CUSTOMIZE_TEXT drops the image preview page.
     */
    private var inType: RecordType? = null
    /**
     * Task id for the back navigation; when null, back goes to the main screen instead of the scan
     * preview.
     */
    private var frontTaskId: String? = null
    val topBarView by lazy { findViewById<View>(R.id.ll_top_bar) }
    val topBgView by lazy { findViewById<View>(R.id.iv_top_bg) }
    val tabLayout by lazy { findViewById<TabLayout>(R.id.tab_layout) }
    val viewPager by lazy { findViewById<NoScrollViewPager>(R.id.view_pager) }
    val loadingView by lazy { findViewById<AIAnalyseLoadingView>(R.id.ai_analyse_loading) }
    /**
     * When true, going back also starts another screen (preview or main) after the default back
     * handling.
     */
    private var isBackIndex = false
    /**
     * Decides which pager page is selected first; replaced by the "showType" extra in parseParams.
     */
    private var showType = ShowType.PROFESSIONAL_AI_ANALYSE
    override fun getLayoutId(): Int = R.layout.cls_activity_ai_analyse


    /**
     * Reads inType and showType, so it expects parseParams to have filled them first. Page order
     * is fixed as smart dialog (0), professional analysis (1), then optional image preview (2).
     * The titles list is built in the same order, so each title lines up with its fragment.
     */
    override fun initViews() {
        setTitle(AppUtils2.getStringById(R.string.cls_ocr_type_ai_analyse))
        setTitleBold()

        //智能专业分析
        val fragments = arrayListOf<Fragment>()
        val titles = arrayListOf<String>()
        val fragment1 = AiAnalyseFragment()
        fragments.add(fragment1)
        val fragment2 = ProfessionalAnalyseFragment()
        fragments.add(fragment2)
        titles.add(AppUtils2.getStringById(R.string.cls_ai_smart_dialog))
        titles.add(AppUtils2.getStringById(R.string.cls_ai_professional_analyse))

        //图片预览
        if(inType != RecordType.CUSTOMIZE_TEXT) {
            val fragment3 = AiImagePreviewFragment()
            fragments.add(fragment3)
            titles.add(AppUtils2.getStringById(R.string.cls_picture_preview))
        }
        //用户自定分析不需要图片查看


        viewPager.adapter = TabPagerAdapter(supportFragmentManager,fragments).apply {
            this.titles = titles
        }
        //tab和viewPager绑定
        tabLayout.setupWithViewPager(viewPager)
        // A limit of 3 keeps up to three pages on either side alive, which is more than the three
        // pages here, so switching tabs does not recreate fragments.
        viewPager.offscreenPageLimit = 3
        viewPager.setScroll(true)

        // Maps the starting tab to a pager index, e.g. PROFESSIONAL_AI_ANALYSE selects index 1,
        // the professional analysis page.
        when(showType) {
            ShowType.SMART_DIALOG -> {
                viewPager.currentItem = 0
            }
            ShowType.PROFESSIONAL_AI_ANALYSE -> {
                viewPager.currentItem = 1
            }
            ShowType.IMAGE_VIEW -> {
                viewPager.currentItem = 2
            }
        }
    }

    /**
     * Makes the content draw under a transparent status bar. From API 23 the light status bar flag
     * is added as well, so status bar icons are drawn dark on the light background.
     */
    override fun onPreInit() {
        val window = window
        // 取消设置透明状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (Build.VERSION.SDK_INT >= 23) { // android api 23
            val decorView: View = window.getDecorView()
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = option
        }else{
            val decorView: View = window.getDecorView()
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        findViewById<View>(R.id.ivBack).setOnClickListener(this)
    }

    /**
     * Animates the given bar in or out: GONE uses the top-out animation, and any other value uses
     * the top-in animation.
     */
    fun setTopBarVisibility(topBarView: View, visibility: Int){
        val animation = AnimationUtils.loadAnimation(this,if(visibility == View.GONE) R.anim.cls_dialog_top_out else R.anim.cls_dialog_top_in)
        //隐藏或显示时的动画
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                // The view must be visible while the animation runs, including a hide animation,
                // or nothing would be seen moving.
                topBarView.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation?) {
                // Only after the animation ends is the requested visibility applied. The pager's
                // vertical offset is reset to 0 at the same moment.
                topBarView.visibility = visibility
                viewPager.translationY = 0f
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

        })
        topBarView.startAnimation(animation)
    }



    /**
     * The default back handling runs first, and the extra navigation follows. With a task id, the
     * scan preview is opened with the record that DataManager2 looks up by that id, and "isAuto"
     * set to true.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if(isBackIndex){
            val intent: Intent?
            if(frontTaskId != null){
                intent = Intent(this, ScannerPreviewActivity::class.java)
                intent.putExtra("entity", DataManager2.getScannerResultByLocalOrFrontTaskId(frontTaskId!!))
                intent.putExtra("isAuto",true)
            }else{
                intent = Intent(this, CloudScannerMainActivity::class.java)
            }
            startActivity(intent)
        }
    }

    enum class ShowType: Serializable {
        SMART_DIALOG,
        PROFESSIONAL_AI_ANALYSE,
        IMAGE_VIEW
    }

    override fun parseParams() {
        // These casts are non-null, so a missing "inType" or "showType" extra throws here; the
        // companion launchers always put both.
        inType = intent.getSerializableExtra("inType") as RecordType
        isBackIndex = intent.getBooleanExtra("isBackIndex",false)
        frontTaskId = intent.getStringExtra("frontTaskId")
        showType = intent.getSerializableExtra("showType") as ShowType
    }

    companion object{

        /**
         * 启动ai分析页面，入参扫描件及输入文本
         * @param entity 扫描件
         * @param inType 入参类型
         * @param aiAnalyseType AI分析类型
         * @param showType 默认显示的页面
         * @param enterText 用户输入的文本
         */
        fun start(context: Context, entity: ScanTaskRecord?, inType: RecordType, aiAnalyseType: AiFunction, showType: ShowType, enterText: String?) {
            // Launches without a task id or image, always with isBackIndex set to true. The
            // entered text is passed on, so CUSTOMIZE_TEXT needs a non-empty enterText.
            startWithParams(context, entity, null, null, null, aiAnalyseType, inType, null, null, true, showType, enterText)
        }

        /**
         * 启动ai分析页面，入参任务号
         * @param frontTaskId 任务号
         * @param imageId 所需分析的图片id
         * @param imageType 所需分析的图类型
         * @param aiAnalyseType AI分析类型
         */
        fun startWithTask(context: Context, entity: ScanTaskRecord?, frontTaskId: String, imageId: String, imageType: Int, aiAnalyseType: AiFunction, inType: RecordType, isBackIndex: Boolean, showType: ShowType) {
            // Launches for an existing task and image, with no text record and no entered text.
            startWithParams(context, entity, frontTaskId, imageId, imageType, aiAnalyseType, inType, null, null, isBackIndex, showType, null)
        }

        /**
         * 启动ai分析页面，入参分析所需的参数
         * @param aiAnalyseType ai分析类型
         * @param inType 入参类型
         * @param textRecordEntity 文本扫描所需分析的实体
         * @param isBackIndex 页面返回是否回到主页，true回，false返回上一页
         */
        fun startWithParams(context: Context, entity: ScanTaskRecord?, frontTaskId: String?, selImageId: String?, imageType: Int?, aiAnalyseType: AiFunction, inType: RecordType, textRecordEntity: SelectionRecord?, textRecordEditEntity: TextRecordEditEntity?, isBackIndex: Boolean, showType: ShowType, enterText: String?) {
            // Validates arguments by type and throws a RuntimeException on failure. AI_RECOGNIZE
            // needs a task id, an image id and an image type. TEXT_RECORD needs a task id, an
            // image id and at least one of the two text entities, because && binds tighter than
            // ||. For example, "t1", "i1" with both entities null throws. CUSTOMIZE_TEXT needs
            // non-empty text, and other types are not checked.
            when(inType){
                RecordType.AI_RECOGNIZE -> {
                    if(frontTaskId.isNullOrEmpty() || selImageId.isNullOrEmpty() || imageType == null){
                        throw RuntimeException("入参错误")
                    }
                }
                RecordType.TEXT_RECORD -> {
                    if(frontTaskId.isNullOrEmpty() || selImageId.isNullOrEmpty() || textRecordEntity == null && textRecordEditEntity == null) {
                        throw RuntimeException("入参错误")
                    }
                }
                RecordType.CUSTOMIZE_TEXT ->{
                    if(enterText.isNullOrEmpty()) {
                        throw RuntimeException("入参错误")
                    }
                }
                else -> {}
            }
            val intent = Intent(context, AIAnalyseActivity::class.java)
            entity?.let { intent.putExtra("entity", it) }
            intent.putExtra("frontTaskId", frontTaskId)
            intent.putExtra("selImageId", selImageId)
            // The image type travels under the key "ocrType", not "imageType".
            intent.putExtra("ocrType", imageType)
            intent.putExtra("aiType", aiAnalyseType)
            intent.putExtra("inType", inType)
            textRecordEntity?.let {
                intent.putExtra("textRecordEntity", it)
            }
            textRecordEditEntity?.let {
                intent.putExtra("textRecordEditEntity", it)
            }
            enterText?.let {
                intent.putExtra("enterText", it)
            }
            // isBackIndex and showType are always written, so the non-null reads in parseParams
            // succeed for activities launched through here.
            intent.putExtra("isBackIndex", isBackIndex)
            intent.putExtra("showType", showType)
            context.startActivity(intent)
        }
    }



}
