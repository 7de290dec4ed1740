/*
 * Lists audio files and subfolders of a chosen directory for an import screen, and reacts to the
 * import's result. The directory listed is the last entry of pathHistory, or currentDir when that
 * history is empty. loadFiles scans it and hands audio entries and folders to the view in one
 * list. checkStoragePermission returns true only when storage permission is already granted;
 * otherwise it shows a dialog whose buttons either request permission or dismiss it and release
 * the view.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.os.Environment
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import com.evledex.asrsdk.R
import java.io.File
import pub.devrel.easypermissions.EasyPermissions

class ImportFilePresenter(view: FileTaskHost) : Presenter<FileTaskHost>(view), ImportCallback {

    /**
     * Navigation stack of opened directories; its last element is the directory loadFiles lists.
     */
    val pathHistory = mutableListOf<File>()
    /**
     * Fallback directory listed while pathHistory is empty.
     */
    var currentDir: File = Environment.getExternalStorageDirectory()

    override fun onError(throwable: Throwable) {
        ToastUtil.show("导入失败，请稍后再试", Gravity.CENTER)
    }

    override fun onImportSuccess() {
        ToastUtil.show("导入成功,请查看最新记录", Gravity.CENTER)
        EventBusUtils.post(ImportSuccessEvent())
        if (view is Activity) {
            (view as Activity).finish()
        }
    }

    private fun requestStoragePermission(presenter: ImportFilePresenter, view: View) {
        val activity = presenter.view?.context as Activity
        ResourceUtils.getString(R.string.sdcard)
        PermissionHelper2.requestPermissions2(activity, 102,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun onDialogCancel(dialog: PermissionApplyDialog, presenter: ImportFilePresenter, view: View) {
        dialog.dismiss()
        presenter.view?.release()
    }

    fun checkStoragePermission(): Boolean {
        // A false result means a dialog is now showing, so the caller has to wait and check again
        // after the user responds.
        if (EasyPermissions.hasPermissions(view?.context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true
        } else {
            val dialog = PermissionApplyDialog(view?.context, 102)
            dialog.setTitleRes(R.string.permission_request_sdcard).setContent(R.string.permission_ast_record).run {
                closeListener = View.OnClickListener { onDialogCancel(dialog, this@ImportFilePresenter, it) }
                nextListener = View.OnClickListener { requestStoragePermission(this@ImportFilePresenter, it) }
                show()
            }
            return false
        }
    }

    fun loadFiles() {
        val files = mutableListOf<Any>()
        // With a history of [A, A/b], A/b is listed; with an empty history, currentDir is listed.
        val targetDir = if (pathHistory.isEmpty()) currentDir else pathHistory.last()
        // A missing or non-directory target returns early, so the view keeps whatever it showed
        // before.
        if (!targetDir.isDirectory) {
            return
        }
        val currentAudio = mutableListOf<AudioFile>()
        val currentDirFile = mutableListOf<File>()
        // listFiles returns null when the directory can't be read, which leaves both lists empty.
        targetDir.listFiles()?.let {
            for (file in it) {
                if (file.isFile) {
                    AudioFile.getFileExtension(file.name).let {
                        // Skip files whose extension is not a supported type
                        if (TextUtils.isEmpty(it) || !config.supportFileTypes.contains(it)) return@let
                        currentAudio.add(AudioFile.toAudioFile(file))
                    }
                }
                if (file.isDirectory) {
                    currentDirFile.add(file)
                }
            }
        }
        // Audio entries come before folders; within each group the order is whatever listFiles
        // returned.
        files.addAll(currentAudio)
        files.addAll(currentDirFile)

        view?.handleObjects(files)
    }

    /**
     * Matches files stored in pathHistory after the given position; a file not in the history
     * gives -1 and never matches. With history [A, B, C] and index 1, only C matches.
     */
    class IndexFilter(private val presenter: ImportFilePresenter, private val index: Int) : Function1<File, Boolean> {
        override fun invoke(file: File): Boolean {
            return presenter.pathHistory.indexOf(file) > index
        }
    }

    object ConfigSupplier : Function0<ScanConfig> {
        override fun invoke(): ScanConfig = ScanConfig.Companion.ensureInstance()
    }

    /**
     * The scan config is fetched from ScanConfig on the first read of config and reused
     * afterwards.
     */
    val configLazy = lazy(ConfigSupplier)
    val config by configLazy
}
