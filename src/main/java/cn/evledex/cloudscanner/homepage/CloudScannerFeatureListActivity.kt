/*
 * Shows a grid of grouped feature shortcuts and sends each tap to a scanner, an album or PDF
 * picker, or another screen. initViews fills items with group headers and entries whose callbacks
 * hold the action, and FeatureAdapter binds them into the four-column grid set up in onPreInit.
 * Actions that need camera permission store their request in pendingJump or pendingScanType, and
 * onPermissionsGranted replays it for request code 103. Picker results come back through
 * onActivityResult by request code: processImportedImages copies chosen images into a new task on
 * an IO thread, while readPdfFile and createPdfRecord resolve and store a chosen PDF before the
 * next screen opens.
 */
package cn.evledex.cloudscanner.homepage

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.net.Uri
import android.support.annotation.DrawableRes
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import app.scanner.AiFunction
import app.scanner.AiCropMapper
import app.scanner.AiCropObserver
import app.scanner.AppConfig
import app.scanner.AppUtils
import app.scanner.BaseActivity2
import app.scanner.BasePresenter
import app.scanner.CloudSyncListener
import app.scanner.DocumentRecord2
import app.scanner.ErrorLoggingObserver
import app.scanner.FeatureClickListener
import app.scanner.FeatureSpanSizeLookup
import app.scanner.FileUtils
import app.scanner.ImageMerger
import app.scanner.DataManager2
import app.scanner.ScanFileRecord
import app.scanner.ScanImage
import app.scanner.ScanPicture
import app.scanner.EditParams
import app.scanner.ScannerViewHolder
import app.scanner.SnowflakeIdWorker
import app.scanner.TextTypeLabels
import app.scanner.ToastUtils2
import app.scanner.UriToPathConverter

import cn.evledex.cloudscanner.R
import cn.evledex.cloudscanner.homepage.ai_analyse.AIAnalyseEnterTextActivity
import cn.evledex.cloudscanner.homepage.edit.ImageEditActivity
import cn.evledex.cloudscanner.homepage.party_check_plagiarism.PartyPlagiarismCheckActivity
import cn.evledex.cloudscanner.mine.WebViewWithOneTitleActivity

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import cn.evledex.imageselector.ImageSelector
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CloudScannerFeatureListActivity : BaseActivity2<BasePresenter<*>>(), CloudSyncListener {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Resolved lazily because the content view is only set after construction; first use is in
     * onPreInit.
     */
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.rvFeatureList) }

    /**
     * A camera jump that was refused permission, replayed by onPermissionsGranted; launchScanner
     * clears it when it stores its own pending scan.
     */
    private var pendingJump: CacheJumpParams? = null

    /**
     * Scan type waiting for permission; null means no deferred scan. jumpToScanner clears it when
     * it stores its own jump, so each deferral replaces the other.
     */
    private var pendingScanType: Int? = null
    /**
     * Whether the deferred scan should also close this screen once it launches; only
     * launchScannerAndFinish sets it true.
     */
    private var pendingScanFinish = false

    /**
     * Display order of the grid: group headers and feature entries in the order initViews adds
     * them, read by FeatureAdapter by position.
     */
    val items: MutableList<FeatureBase> = ArrayList()
    private val adapter = FeatureAdapter()

    @JvmField val executorService: ExecutorService = Executors.newCachedThreadPool()

    /**
     * Opens the identity scanner with a new task of the given type if permission is granted;
     * otherwise it stores the type so onPermissionsGranted can retry. Both branches reset
     * pendingScanFinish, so callers that want to finish afterwards must set it after this call.
     */
    private fun launchScanner(type: Int) {
        if (checkCameraPermission(R.string.cls_permission_request, R.string.cls_permission_request_sdcard, 103, null)) {
            pendingScanType = null
            pendingScanFinish = false
            //需要打开拍照扫描页面
            val task = EditParams(1, EditParams.DealType.NEW_TASK)
            task.taskType = type
            intent = Intent(this, ScannerIdentityActivity::class.java)
            intent.putExtra("zoom", 1)
            intent.putExtra("entity", task)
            startActivity(intent)
        } else {
            pendingScanType = type
            pendingScanFinish = false
            pendingJump = null
        }
    }

    /**
     * Closes the screen right away if the scanner opened; if permission is still pending it sets
     * the finish flag instead, so the screen stays open until the grant arrives. The check relies
     * on launchScanner clearing pendingScanType only on success.
     */
    private fun launchScannerAndFinish(type: Int) {
        launchScanner(type)
        if (pendingScanType == null) finish() else pendingScanFinish = true
    }

    /**
     * Opens the album picker filtered to PDF files in single-select mode. Without storage
     * permission it only asks for it and stores nothing, so the user taps again after granting;
     * the result returns to onActivityResult under requestCode.
     */
    private fun openPdfPicker(requestCode: Int) {
        if (checkStoragePermission(R.string.cls_permission_request, R.string.cls_permission_request_sdcard, 103, null)) {
            //打开文件选择器
            ImageSelector()
                    .openAlbum(this)
                    .setAlbumTitle("请选择PDF")
                    .setRequestCode(requestCode)
                    .setSelectMode(1)
                    .setCropOrGif(false)
                    .setFilterTypes(".pdf", ".PDF")
                    .start()
        }
    }

    /**
     * Builds a PDF record for a local file, inserts it, and stores the id returned by the insert
     * on the record. The insert runs last inside also, so every field is set when the row is
     * written.
     */
    private fun createPdfRecord(file: File): DocumentRecord2 {
        return DocumentRecord2().also {
            // One worker supplies both local_id and pdf_local_id through two separate nextId
            // calls.
            val worker = SnowflakeIdWorker()
            it.local_id = worker.nextId().toString()
            it.task_id = ""
            var showName = FileUtils.getFileNameWithoutExtension(file.absolutePath)
            // Long names are shortened to at most 30 characters: a 40-character name keeps its
            // first 25 characters, then an underscore and a random number from 0 to 9999, for
            // example 25 + 1 + 4 = 30.
            if (showName.length > 30) {
                showName = "${showName.substring(0, 25)}_${Random().nextInt(10000)}"
            }
            it.pdf_show_name = showName
            it.timestamp_local = Date()
            it.update_flag = true
            it.pdf_local_path = file.absolutePath
            it.user_id = AppUtils.loadUserId()
            it.pdf_size = FileUtils.getFileSize(file)
            it.pdf_local_id = worker.nextId().toString()
            it.id = DataManager2.insertPdfRecord(it)
        }
    }

    /**
     * Only request code 103 is handled, and only when a jump was cached by jumpToScanner or a
     * scan was cached by launchScanner.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        when (requestCode) {
            103 -> {
                pendingJump?.let {
                    jumpToScanner(it.jumpTaskType, it.aiAnalyseType)
                }
                // Either a jump or a scan can be pending, since each deferral clears the other
                // cache.
                pendingScanType?.let {
                    // Read before calling launchScanner, because launchScanner resets
                    // pendingScanFinish to false.
                    val finishAfter = pendingScanFinish
                    launchScanner(it)
                    if (finishAfter) finish()
                }
            }
        }
    }

    override fun initViews() {

        // Grid order follows the order of these adds; FeatureGroup entries are headers (view type
        // 1) and FeatureItem entries are tiles (view type 2).
        items.add(FeatureGroup("拍照扫描"))

        //拍照扫描功能组
        items.add(FeatureItem("扫文档", R.drawable.cls_camera_scanner_icon1) {
            // Numbers passed to jumpToScanner are scanner modes that it forwards as the "index"
            // extra; 4 and 7 also get special handling there.
            jumpToScanner(4, null)
        })
        items.add(FeatureItem("扫书籍", R.drawable.cls_camera_scanner_icon2) {
            jumpToScanner(7, null)
        })
        // Card-style scans go through launchScanner to ScannerIdentityActivity rather than
        // ScannerDocumentActivity, with their own type numbers.
        items.add(FeatureItem("扫身份证", R.drawable.cls_camera_scanner_icon3) {
            launchScanner(2)
        })

        // This activity finishes once the scanner has been launched.
        items.add(FeatureItem("扫户口本", R.drawable.cls_camera_scanner_icon4) {
            launchScannerAndFinish(4)
        })

        items.add(FeatureItem("扫银行卡", R.drawable.cls_camera_scanner_icon5) {
            launchScannerAndFinish(3)
        })

        items.add(FeatureItem("扫卡证单面", R.drawable.cls_camera_scanner_icon6) {
            launchScannerAndFinish(5)
        })

        items.add(FeatureItem("导入图片", R.drawable.cls_camera_scanner_icon7) {
            // Up to 300 images; request code 10002 is also used by the crop entry below, so both
            // picks take the same path in onActivityResult.
            ImageSelector().openAlbum(this).setMaxCount(300).setRequestCode(10002).start()
        })

        //AI解文功能组
        items.add(FeatureGroup("AI解文"))

        // Label text for the AI entries comes from TextTypeLabels for each AiFunction; all of them
        // open the scanner in mode 3 with that function attached.
        var label = TextTypeLabels.INSTANCE.getLabel(AiFunction.SMART_DIALOG)
        items.add(FeatureItem(label, R.drawable.cls_ai_icon1) {
            jumpToScanner(3, AiFunction.SMART_DIALOG)
        })

        // Typed-text analysis skips the camera and closes this screen after launching.
        items.add(FeatureItem("文字解文", R.drawable.cls_ai_icon2) {
            val intent = Intent(this@CloudScannerFeatureListActivity, AIAnalyseEnterTextActivity::class.java)
            intent.putExtra("inType", AIAnalyseEnterTextActivity.InType.MORE_FEATURE)
            startActivity(intent)
            finish()
        })

        label = TextTypeLabels.INSTANCE.getLabel(AiFunction.ESSAY_REVIEWS)
        items.add(FeatureItem(label, R.drawable.cls_ai_icon3) {
            jumpToScanner(3, AiFunction.ESSAY_REVIEWS)
        })

        label = TextTypeLabels.INSTANCE.getLabel(AiFunction.ESSAY_COMMENTS)
        items.add(FeatureItem(label, R.drawable.cls_ai_icon4) {
            jumpToScanner(3, AiFunction.ESSAY_COMMENTS)
        })

        label = TextTypeLabels.INSTANCE.getLabel(AiFunction.SUMMARY_GENERATE)
        items.add(FeatureItem(label, R.drawable.cls_ai_icon5) {
            jumpToScanner(3, AiFunction.SUMMARY_GENERATE)
        })

        label = TextTypeLabels.INSTANCE.getLabel(AiFunction.ESSAY_IMPROVE)
        items.add(FeatureItem(label, R.drawable.cls_ai_icon6) {
            jumpToScanner(3, AiFunction.ESSAY_IMPROVE)
        })

        label = TextTypeLabels.INSTANCE.getLabel(AiFunction.TEXT_EXPAND)
        items.add(FeatureItem(label, R.drawable.cls_ai_icon7) {
            jumpToScanner(3, AiFunction.TEXT_EXPAND)
        })

        label = TextTypeLabels.INSTANCE.getLabel(AiFunction.TEXT_SIMPLIFICATION)
        items.add(FeatureItem(label, R.drawable.cls_ai_icon8) {
            jumpToScanner(3, AiFunction.TEXT_SIMPLIFICATION)
        })

        label = TextTypeLabels.INSTANCE.getLabel(AiFunction.TO_CHINESE)
        items.add(FeatureItem(label, R.drawable.cls_ai_icon9) {
            jumpToScanner(3, AiFunction.TO_CHINESE)
        })

        label = TextTypeLabels.INSTANCE.getLabel(AiFunction.TO_ENGLISH)
        items.add(FeatureItem(label, R.drawable.cls_ai_icon10) {
            jumpToScanner(3, AiFunction.TO_ENGLISH)
        })

        label = TextTypeLabels.INSTANCE.getLabel(AiFunction.TO_JAPANESE)
        items.add(FeatureItem(label, R.drawable.cls_ai_icon11) {
            jumpToScanner(3, AiFunction.TO_JAPANESE)
        })

        label = TextTypeLabels.INSTANCE.getLabel(AiFunction.TO_RUSSIAN)
        items.add(FeatureItem(label, R.drawable.cls_ai_icon12) {
            jumpToScanner(3, AiFunction.TO_RUSSIAN)
        })

        label = TextTypeLabels.INSTANCE.getLabel(AiFunction.TO_KOREAN)
        items.add(FeatureItem(label, R.drawable.cls_ai_icon13) {
            jumpToScanner(3, AiFunction.TO_KOREAN)
        })

        label = TextTypeLabels.INSTANCE.getLabel(AiFunction.TO_FRENCH)
        items.add(FeatureItem(label, R.drawable.cls_ai_icon14) {
            jumpToScanner(3, AiFunction.TO_FRENCH)
        })

        //文字识别功能组
        items.add(FeatureGroup("文字识别"))

        // Text recognition entries use scanner modes 5, 1, 2 and 0; mode 0 also sets a per-user
        // preference in jumpToScanner.
        items.add(FeatureItem("提取文字", R.drawable.cls_orc_icon1) {
            jumpToScanner(5, null)
        })

        items.add(FeatureItem("提取表格", R.drawable.cls_orc_icon2) {
            jumpToScanner(1, null)
        })

        items.add(FeatureItem("转word", R.drawable.cls_orc_icon3) {
            jumpToScanner(2, null)
        })

        items.add(FeatureItem("翻译", R.drawable.cls_orc_icon4) {
            jumpToScanner(0, null)
        })

        items.add(FeatureGroup("PDF工具"))

        items.add(FeatureItem("PDF记录", R.drawable.cls_pdf_icon1) {
            startActivity(Intent(this@CloudScannerFeatureListActivity, PdfRecordListActivity::class.java))
        })

        // Watermark and encryption share the picker and differ only in request code, which decides
        // the flag sent to PdfPreviewActivity.
        items.add(FeatureItem("PDF水印", R.drawable.cls_pdf_icon2) {
            openPdfPicker(10006)
        })

        items.add(FeatureItem("PDF加密", R.drawable.cls_pdf_icon3) {
            openPdfPicker(10007)
        })

        items.add(FeatureGroup("图像编辑"))

        // Watermark and markup accept up to 9 images; crop and merge accept up to 99.
        items.add(FeatureItem("添加水印", R.drawable.cls_image_icon1) {
            ImageSelector().openAlbum(this).setMaxCount(9).setRequestCode(10003).start()
        })

        items.add(FeatureItem("快速标注", R.drawable.cls_image_icon2) {
            ImageSelector().openAlbum(this).setMaxCount(9).setRequestCode(10004).start()
        })

        items.add(FeatureItem("智能裁剪", R.drawable.cls_image_icon3) {
            ImageSelector().openAlbum(this).setMaxCount(99).setRequestCode(10002).start()
        })

        items.add(FeatureItem("合并长图", R.drawable.cls_image_icon4) {
            ImageSelector().openAlbum(this).setMaxCount(99).setRequestCode(10005).start()
        })

        // 其他功能组
        items.add(FeatureGroup("其他"))

        items.add(FeatureItem("同步设置", R.drawable.cls_other_icon1) {
            startActivity(Intent(this@CloudScannerFeatureListActivity, ScannerSyncActivity::class.java))
            finish()
        })

        items.add(FeatureItem("标签管理", R.drawable.cls_other_icon2) {
            startActivity(Intent(this@CloudScannerFeatureListActivity, LabelManagerActivity::class.java))
            finish()
        })

        // Listed only when the app runs under one of these two package names. Tapping it first
        // resets a per-user preference flag to false.
        if (packageName == "com.example.school.release" || packageName == "com.example.office") {
            items.add(FeatureItem("智慧查重", R.drawable.cls_other_icon4) {
                FileUtils.putPreference("PARTY_CHECK_PLAGIARISM_KEY_" + AppUtils.loadUserId(), false)
                startActivity(Intent(this@CloudScannerFeatureListActivity, PartyPlagiarismCheckActivity::class.java))
                finish()
            })
        }

        items.add(FeatureItem("操作指引", R.drawable.cls_other_icon5) {
            // The guide URL gets the current ticket appended as a query parameter.
            WebViewWithOneTitleActivity.start(this@CloudScannerFeatureListActivity, AppConfig.TEACHING_VIDEO_URL + "?ticket=" + AppUtils.getTicket())
            finish()
        })

    }

    override fun onPreInit() {

        findViewById<TextView>(R.id.tvTitle).apply {
            setTypeface(null, Typeface.BOLD)
            setText(R.string.cls_more_feature)
        }

        // 返回
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }

        recyclerView.adapter = adapter

        // Four spans per row; FeatureSpanSizeLookup decides how many spans each position takes.
        val layoutManager = GridLayoutManager(this, 4)
        layoutManager.spanSizeLookup = FeatureSpanSizeLookup(this)

        recyclerView.layoutManager = layoutManager
    }

    override fun createPresenter(): BasePresenter<*> {
        return ScannerViewHolder(this)
    }


    /**
     * Turns a picked URI into a file path on an IO thread and hands the file to onResult on the
     * main thread. onResult runs only for a non-empty path to a file longer than zero bytes; an
     * empty path, an empty file or an error shows a toast and hides the loading view.
     */
    private fun readPdfFile(uri: Uri, onResult: (File) -> Unit) {
        var path = ""
        showLoading3()
        val observer = object : ErrorLoggingObserver<String>() {

            override fun onNext(t: String) {
                path = t
                hideLoading3()
                if (TextUtils.isEmpty(path)) {
                    ToastUtils2.showToast("读取文件失败")
                } else {
                    val file = File(path)
                    if (file.length() == 0L) {
                        ToastUtils2.showToast("文件大小为0KB，无法打开")
                    } else {
                        onResult(file)
                    }
                }
            }

            override fun handleError(e: Throwable) {
                hideLoading3()
                ToastUtils2.showToast("读取文件失败")
            }
        }
        // The empty string only starts the chain; UriToPathConverter does the work in map, so it
        // runs on the IO scheduler.
        Observable
                .just("")
                .map(UriToPathConverter(this, uri))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    override fun getLayoutId() = R.layout.cls_activity_cloud_scanner_feature_list

    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each branch returns early on null data. Image results use ImageSelector.EXTRA_PATHS,
        // while the PDF branches read the "paths" extra.
        if (requestCode == 10002) {
            if (data == null) {
                return
            }
            val localMedias = data.getStringArrayListExtra(ImageSelector.EXTRA_PATHS)
            if (localMedias != null && localMedias.size > 0) {
                // Images are saved to the picture cache (save = true) and then cropped
                // automatically: AiCropMapper runs on IO and AiCropObserver receives the finished
                // task on the main thread.
                processImportedImages(localMedias, true) { task ->
                    Observable
                            .just("")
                            .subscribeOn(Schedulers.io())
                            .map(AiCropMapper(this))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(AiCropObserver(this, task))
                }
            }

        } else if (requestCode == 10001) {
            if (data == null) {
                return
            }
            val localMedias = data.getStringArrayListExtra(ImageSelector.EXTRA_PATHS)
            if (localMedias != null && localMedias.size > 0) {

                processImportedImages(localMedias, true) { task ->
                    SingleCropActivity.start(this, task)
                }
            }

        } else if (requestCode == 10003) {
            if (data == null) {
                return
            }

            // 防盗水印
            val localMedias = data.getStringArrayListExtra(ImageSelector.EXTRA_PATHS)
            if (localMedias != null && localMedias.size > 0) {
                // Watermarking passes save = false, so images are written to the task folder but
                // not cached; the record gets a name with today's date and is opened with the
                // task's image list.
                processImportedImages(localMedias, false) { task ->
                    val record = ScanFileRecord()
                    record.name = "防盗水印_" + FileUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd")
                    CloudWaterMarkActivity.start(this@CloudScannerFeatureListActivity, record, task.list, false)
                }
            }

        } else if (requestCode == 10004) {
            // 快速标注

            if (data == null) {
                return
            }

            val localMedias = data.getStringArrayListExtra(ImageSelector.EXTRA_PATHS)
            if (localMedias != null && localMedias.size > 0) {

                // One image goes straight to the editor; several are first merged into one long
                // image, and that single image is then edited.
                if (localMedias.size == 1) {
                    // 一张图片直接进入编辑界面
                    processImportedImages(localMedias, false) { task ->
                        val record = ScanFileRecord()
                        val currentTimeMillis = System.currentTimeMillis()
                        record.name = "快速标注_" + SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(currentTimeMillis))
                        ImageEditActivity.launch(this@CloudScannerFeatureListActivity, ImageEditActivity.DealType.EDIT_SHARE, task)
                    }
                } else {
                    /*
                     多张图片(先合成长图再标注)
                    */
                    var outName = "合并长图" + "_" + FileUtils.formatTime(System.currentTimeMillis(), "yyyyMMdd") + ".jpg"
                    // A fresh folder per merge, named after the current time, keeps earlier
                    // outputs from being overwritten.
                    val cacheDir = AppConfig.tempDir + System.currentTimeMillis()
                    File(cacheDir).mkdirs()
                    val longImagePath = cacheDir + File.separator + outName

                    // The merge runs on a plain background thread; every callback that touches the
                    // UI switches back with runOnUiThread.
                    object : Thread() {
                        override fun run() {
                            ImageMerger.merge(
                                    localMedias.toList(),
                                    longImagePath,
                                    object : ImageMerger.Callback {
                                        override fun onMergeStart() {
                                            runOnUiThread {
                                                loadingDialog?.show("正在生成长图,请稍候...")
                                            }
                                        }

                                        override fun onMergeProgress(index: Int, filePath: String) {}

                                        override fun onCompressing() {}

                                        override fun onMergeDone(outPath: String) {
                                            runOnUiThread {
                                                hideLoading3()
                                                ToastUtils2.showToast("生成长图成功")
                                                // The merged file is read from longImagePath, the
                                                // output path given to merge, and is then handled
                                                // like a single pick.
                                                processImportedImages(arrayListOf(longImagePath), false) { task ->
                                                    val record = ScanFileRecord()
                                                    val currentTimeMillis = System.currentTimeMillis()
                                                    record.name = "快速标注_" + SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(currentTimeMillis))
                                                    ImageEditActivity.launch(this@CloudScannerFeatureListActivity, ImageEditActivity.DealType.EDIT_SHARE, task)
                                                }
                                            }
                                        }

                                        override fun onMergeError(msg: String) {
                                            runOnUiThread {
                                                hideLoading3()
                                                ToastUtils2.showToast("生成长图失败")
                                            }
                                        }
                                    })
                        }
                    }.start()
                }
            }

        } else if (requestCode == 10005) {

            // 合并长图快捷功能
            if (data == null) {
                return
            }

            val localMedias = data.getStringArrayListExtra(ImageSelector.EXTRA_PATHS)
            if (localMedias != null && localMedias.size > 0) {
                // No task is created here; the raw paths go straight to the preview screen under
                // "fileList".
                val intent = Intent(this@CloudScannerFeatureListActivity, MergeImagePreviewActivity::class.java)
                intent.putStringArrayListExtra("fileList", localMedias)
                startActivity(intent)
            }

        } else if (requestCode == 10006) {
            if (data == null) {
                return
            }
            val filePathList = data.getStringArrayListExtra("paths")
            // The picker was opened in single-select mode, so only the first path is used.
            if (filePathList.isEmpty()) return
            val uri = Uri.fromFile(File(filePathList[0]))
            readPdfFile(uri) { file ->
                val record = createPdfRecord(file)
                val pdfID: Long = record.id
                val intent = Intent(this@CloudScannerFeatureListActivity, PdfPreviewActivity::class.java)
                intent.putExtra("id", pdfID)
                intent.putExtra("openWaterMark", true)
                startActivity(intent)
            }
        } else if (requestCode == 10007) {
            if (data == null) {
                return
            }
            val filePathList = data.getStringArrayListExtra("paths")
            if (filePathList.isEmpty()) return
            val uri = Uri.fromFile(File(filePathList[0]))
            readPdfFile(uri) { file ->
                val record = createPdfRecord(file)
                val pdfID: Long = record.id
                val intent = Intent(this@CloudScannerFeatureListActivity, PdfPreviewActivity::class.java)
                intent.putExtra("id", pdfID)
                // Same flow as the watermark branch; only the createPassword flag differs.
                intent.putExtra("createPassword", true)
                startActivity(intent)
            }
        }
    }

    /**
     * Opens ScannerDocumentActivity in the given mode, or stores the request and returns if camera
     * permission is missing. Also called from onPermissionsGranted; once permission is granted,
     * pendingJump is cleared so the jump is not replayed again.
     */
    fun jumpToScanner(index: Int, aiAnalyseType: AiFunction?) {
        if (!checkCameraPermission(R.string.cls_permission_request, R.string.cls_permission_request_camera, 103, null)) {
            //申请相机权限然后再跳转拍照
            pendingJump = CacheJumpParams(index, aiAnalyseType)
            pendingScanType = null
            return
        } else {
            pendingJump = null
        }

        // Modes 0 and 7 record a per-user preference flag before launching.
        if (index == 0) {
            FileUtils.putPreference("XXX_INDEX_TRANSLATE_" + AppUtils.loadUserId(), true)
        }
        //书籍识别
        if (index == 7) {
            FileUtils.putPreference("XXX_INDEX_BOOK_OCR_" + AppUtils.loadUserId(), true)
        }

        val intent = Intent(this, ScannerDocumentActivity::class.java)
        // Mode -1 asks the scanner to restore from cache, mode 4 sends no extras, mode 3 sends the
        // AI function with the index, and any other mode sends only the index.
        when (index) {
            -1 -> {
                intent.putExtra("fromCacheRestore", true)
            }
            4 -> {
            }
            3 -> {
                intent.putExtra("aiAnalyseType", aiAnalyseType)
                intent.putExtra("index", index)
            }
            else -> {
                intent.putExtra("index", index)
            }
        }
        startActivity(intent)
    }

    /**
     * Copies each picked image into a new task folder on an IO thread, fills an EditParams task
     * with the results, then calls block on the main thread. The loading dialog shows for the
     * whole run; an error clears the task and calls onBackPressed instead of block.
     */
    private fun processImportedImages(localMedias: ArrayList<String>, save: Boolean, block: (task: EditParams) -> Unit) {
        val task = EditParams(1, EditParams.DealType.NEW_TASK)
        // One id per call; every image in this batch is stored under the folder for this task id.
        val localTaskId = SnowflakeIdWorker().nextId()
        task.localTaskId = localTaskId
        loadingDialog.show(getString(R.string.cls_loading))
        Observable.fromIterable(localMedias)
                .subscribeOn(Schedulers.io())
                .map { newPath: String ->
                    val origin: Bitmap = BitmapFactory.decodeFile(newPath)
                    val taskDir = FileUtils.getTaskDirectory(localTaskId)
                    val list = ArrayList<ScanImage>()
                    // Current millis joined with a random number below 999999: millis 12345 and
                    // random 678 give "12345678". This id names all three files and the ScanImage.
                    val localId = "${System.currentTimeMillis()}${Random().nextInt(999999)}"
                    val originPath = "$taskDir/origin/$localId.jpg"
                    val trimPath = "$taskDir/trim/$localId.jpg"
                    val enhancePath = "$taskDir/enhance/$localId.jpg"
                    // Origin and trim are written at quality 100 and enhance at 80; the bitmap is
                    // recycled only after all three writes.
                    FileUtils.saveBitmapAsJpeg(origin, originPath, 100)
                    FileUtils.saveBitmapAsJpeg(origin, trimPath, 100)
                    FileUtils.saveBitmapAsJpeg(origin, enhancePath, 80)
                    origin.recycle()
                    ScanImage().apply {
                        this.localId = "$localId"
                        taskId = "$localTaskId"
                        source = "1"
                        this.originPath = originPath
                        this.trimPath = trimPath
                        this.enhancePath = enhancePath
                        name = "$localId"
                    }.apply {
                        setCrop(true)
                        type = 0
                        update_type = 1
                        // Size is measured on the enhanced copy, which is the one written at lower
                        // quality.
                        pic_size = FileUtils.getFileSizeOf(enhancePath)
                    }.also {
                        if (save) {
                            // Cache rows take taskType, expType and aiAnalyseType from the fresh
                            // task, which this method does not change.
                            DataManager2.insertBitmapCache(ScanPicture(it, task.taskType, task.expType, task.aiAnalyseType))
                        }
                    }.also {
                        list.add(it)
                    }
                    // Each source path yields a one-element list; the observer adds them to the
                    // task in pick order because fromIterable and map keep order.
                    list
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ArrayList<ScanImage>> {

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: ArrayList<ScanImage>) {
                        for (image in t) {
                            task.addBitmapBean(image)
                        }
                    }

                    override fun onError(e: Throwable) {
                        loadingDialog.dismiss()
                        ToastUtils2.showToast("任务创建失败！")
                        task.list.clear()
                        onBackPressed()
                    }

                    // Runs only after every image is processed, so block always sees the full
                    // list.
                    override fun onComplete() {
                        loadingDialog.dismiss()
                        block(task)
                    }
                })

    }

    /**
     * Back always opens CloudScannerMainActivity; super is not called, so this override does not
     * close the screen itself.
     */
    override fun onBackPressed() {
        startActivity(Intent(this, CloudScannerMainActivity::class.java))
    }

    /**
     * viewType drives FeatureAdapter: 1 for group headers, 2 for feature tiles. The name parameter
     * is passed in but not stored here.
     */
    open class FeatureBase(name: String, val viewType: Int)

    data class FeatureGroup(val name: String) : FeatureBase(name, 1) {

        /**
         * Equality and hash use only the name, so two headers with the same title are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this !== other) {
                return if (other !is FeatureGroup) {
                    false
                } else {
                    name == other.name
                }
            }
            return true
        }

        override fun hashCode(): Int = name.hashCode()

        override fun toString(): String {
            return "FeatureGroup(name=$name)"
        }
    }

    /**
     * new controls whether the badge icon shows; callback is the tap action passed on through
     * FeatureClickListener.
     */
    data class FeatureItem(val name: String,
                           @DrawableRes val iconResId: Int,
                           var new: Boolean = false,
                           val callback: () -> Unit) : FeatureBase(name, 2)

    /**
     * Holds a jumpToScanner call (mode and optional AI function) while camera permission is
     * pending.
     */
    data class CacheJumpParams(val jumpTaskType: Int, val aiAnalyseType: AiFunction?)

    inner class FeatureAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = items.size

        override fun getItemViewType(position: Int): Int = items[position].viewType

        /**
         * The holder type picks the cast, so a FeatureItem must always get view type 2 and a
         * FeatureGroup view type 1.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is FeatureViewHolder) {
                val dto = items[position] as FeatureItem
                holder.tvName.text = dto.name
                holder.ivImage.setImageResource(dto.iconResId)
                // Tiles reuse holders, so the badge is set in both states, not only shown.
                holder.ivNew.visibility = if (dto.new) View.VISIBLE else View.GONE
                holder.itemView.setOnClickListener(FeatureClickListener(dto))
            } else if (holder is GroupViewHolder) {
                val dto = items[position] as FeatureGroup
                holder.tvGroupName.text = dto.name
            }
        }

        /**
         * Any view type other than 1 inflates a feature tile. Inflating with a null parent means
         * the root layout parameters from the item XML are not applied.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == 1) {
                GroupViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cls_item_feature_list_group, null, false))
            } else {
                FeatureViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cls_item_feature_list_feature, null, false))
            }
        }

    }

    inner class FeatureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Each view is looked up once per holder on first bind and then kept, because holders are
         * recycled.
         */
        val tvName by lazy { itemView.findViewById<TextView>(R.id.tvName) }
        val ivImage by lazy { itemView.findViewById<ImageView>(R.id.ivImage) }
        val ivNew by lazy { itemView.findViewById<ImageView>(R.id.iv_new) }

    }

    inner class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvGroupName by lazy { itemView.findViewById<TextView>(R.id.tvGroupName) }

    }

}
