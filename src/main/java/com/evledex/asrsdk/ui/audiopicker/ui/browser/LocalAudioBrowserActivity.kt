/*
 * Browses local folders, shows their folders and audio files, and offers to import a tapped audio
 * file. Navigation state is ImportFilePresenter.pathHistory, a list of the folders entered, with
 * the current folder last. Folder taps, the root label and back each edit pathHistory and then
 * call deleteFiles and loadFiles. deleteFiles redraws the breadcrumb strip through
 * FolderHistoryAdapter, and loadFiles hands the folder contents to handleObjects for
 * BrowserAdapter. A file tap checks free storage before a confirm dialog passes the file to
 * ImportHelper. Storage permission gates the first load, and request code 102 either loads or
 * closes the screen.
 */
package com.evledex.asrsdk.ui.audiopicker.ui.browser

import android.app.Activity
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.format.Formatter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import ixbevio.BaseTitleActivity
import com.evledex.asrsdk.R
import unnamed.AudioFile
import unnamed.ImportHelper
import unnamed.DialogBuilder
import unnamed.FileTaskHost
import unnamed.ImportFilePresenter
import pub.devrel.easypermissions.EasyPermissions
import unnamed.Presenter
import unnamed.ToastUtil
import java.io.File

class LocalAudioBrowserActivity : BaseTitleActivity<ImportFilePresenter>(), FileTaskHost, EasyPermissions.PermissionCallbacks {

    /**
     * Breadcrumb adapter over pathHistory, and a tap on a crumb goes through navigateToFolder,
     * which cuts history back to that crumb.
     */
    inner class FolderHistoryAdapter(private val folders: List<File>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return folders.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as FolderHistoryHolder).bind(folders[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val viewItem = LayoutInflater.from(parent.context).inflate(R.layout.asr_item_local_audio_browser_history, null, false)
            return FolderHistoryHolder(viewItem)
        }
    }

    inner class FolderHistoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rootView = itemView.findViewById<View>(R.id.root)
        private val pathView = itemView.findViewById<TextView>(R.id.tvPath)

        fun bind(folder: File) {
            rootView.setOnClickListener { onFolderClick(folder, it) }
            pathView.text = folder.name
        }

        private fun onFolderClick(folder: File, view: View) {
            navigateToFolder(folder)
        }
    }

    /**
     * Items are AudioFile (type 0) or, for anything else, a folder (type 1). onBindViewHolder
     * casts non-AudioFile items to File, so those items must be File.
     */
    inner class BrowserAdapter(private val items: List<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val folderViewType = 1
        private var fileViewType = 0

        override fun getItemCount() = items.size

        override fun getItemViewType(position: Int): Int {
            return if (items[position] is AudioFile) {
                fileViewType
            } else {
                folderViewType
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The last row hides its divider line.
            val lastItem = (position == items.size - 1)
            val type = getItemViewType(position)
            if (type == fileViewType) {
                (holder as AudioFileHolder).bind(items[position] as AudioFile, lastItem)
            } else if (type == folderViewType) {
                (holder as FolderItemHolder).bind(items[position] as File, lastItem)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == fileViewType) {
                val viewItem = LayoutInflater.from(parent.context).inflate(R.layout.asr_item_local_audio_browser_file, parent, false)
                return AudioFileHolder(viewItem)
            } else {
                val viewItem = LayoutInflater.from(parent.context).inflate(R.layout.asr_item_local_audio_browser_folder, parent, false)
                return FolderItemHolder(viewItem)
            }
        }
    }

    inner class FolderItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rootLayout = itemView.findViewById<LinearLayout>(R.id.root)
        private val pathView = itemView.findViewById<TextView>(R.id.tvPath)
        private val dividerView = itemView.findViewById<View>(R.id.line)

        fun bind(folder: File, isLast: Boolean) {
            rootLayout.setOnClickListener { onFolderClick(folder, it) }
            pathView.text = folder.name
            dividerView.visibility = if (isLast) View.GONE else View.VISIBLE
        }

        private fun onFolderClick(folder: File, view: View) {
            navigateToFolder(folder)
        }
    }

    /**
     * Does nothing if file is already the current folder. A file found in history by absolute path
     * becomes last, with every later entry removed. Any other file is appended. Example: history
     * [A, B, C] and a tap on A gives index 0, so B and C are removed, leaving [A]. A tap on a new
     * folder D from [A, B, C] gives [A, B, C, D].
     */
    private fun navigateToFolder(file: File) {
        val presenter = (presenter as ImportFilePresenter?) ?: return
        val lastFolder = presenter.pathHistory.lastOrNull()
        if (lastFolder != file) {
            val index = presenter.pathHistory.indexOfFirst {
                it.absolutePath == file.absolutePath
            }
            if (index != -1) {
                presenter.pathHistory.removeAll { presenter.pathHistory.indexOf(it) > index }
            } else {
                presenter.pathHistory.add(file)
            }
            // 加载文件夹列表
            presenter.view?.deleteFiles(presenter.pathHistory)
            presenter.loadFiles()
        }
    }

    inner class AudioFileHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rootLayout = itemView.findViewById<LinearLayout>(R.id.root)
        private val fileNameView = itemView.findViewById<TextView>(R.id.tvFileName)
        private val dividerView = itemView.findViewById<View>(R.id.line)

        fun bind(audioFile: AudioFile, isLast: Boolean) {
            rootLayout.setOnClickListener { onAudioClick(audioFile, it) }
            fileNameView.text = audioFile.name
            dividerView.visibility = if (isLast) View.GONE else View.VISIBLE
        }


        private fun onAudioClick(audioFile: AudioFile, view: View) {
            showImportDialog(audioFile)
        }
    }

    /**
     * checkStorageSpace gives whether there is room and the available bytes. When there is no
     * room, the message shows the shortfall: size 50 MB with 20 MB available shows about 30 MB.
     * Import runs only if the presenter's view is an Activity.
     */
    private fun showImportDialog(it: AudioFile) {
        val (success, available) = it.checkStorageSpace(this)
        val dialog = if (success) {
            DialogBuilder(this)
                    .setTitle("提示")
                    .setMessage("您确定要导入“${AudioFile.formatName(it.name)}”这个音频吗？")
                    .setPositiveButton {
                        val presenter = presenter as ImportFilePresenter
                        if (presenter.view is Activity) {
                            ImportHelper.importAudio((presenter.view as Activity), it, presenter)
                        }
                    }
        } else {
            DialogBuilder(this)
                    .setTitle("提示")
                    .setSingleButton()
                    .setMessage("无法导入,手机存储空间不足，还需要约${Formatter.formatFileSize(this, it.size - available)}的手机存储空间")
        }
        dialog.show()
    }

    /**
     * Clears the history to return to the top level, and does nothing when already there.
     */
    private fun onRootClick(view: View) {
        val presenter = (presenter as ImportFilePresenter?) ?: return
        if (presenter.pathHistory.isNotEmpty()) {
            presenter.pathHistory.clear()
            presenter.view?.deleteFiles(presenter.pathHistory)
            presenter.loadFiles()
        }
    }

    override fun createPresenter(): ImportFilePresenter {
        return ImportFilePresenter(this)
    }

    override fun getLayoutId() = 0

    override fun getTitleLayoutId(): Int {
        return R.layout.asr_activity_local_audio_browser
    }

    /**
     * Sets the screen title and makes the root label call onRootClick.
     */
    override fun initPresenter() {
        super.initPresenter()
        titleView.text = "我的文件"
        findViewById<TextView>(R.id.tvRoot).setOnClickListener(::onRootClick)
    }

    /**
     * Loads only when storage permission is already held. Otherwise nothing loads here, and
     * onPermissionsGranted with code 102 does the load.
     */
    override fun initData() {
        val importFilePresenter = (presenter as ImportFilePresenter)
        if (importFilePresenter.checkStoragePermission()) {
            importFilePresenter.loadFiles()
        }
    }

    /**
     * Back first pops one folder level and reloads. Only when pathHistory is empty does it fall
     * through to the default back behaviour.
     */
    override fun onBackPressed() {
        val isBack = (presenter as ImportFilePresenter).let {
            if (it.pathHistory.isEmpty()) {
                false
            } else {
                it.pathHistory.remove(it.pathHistory.last())
                it.loadFiles()
                it.view?.deleteFiles(it.pathHistory)
                true
            }
        }
        if (!isBack) {
            super.onBackPressed()
        }
    }

    /**
     * Each load replaces the adapter with a new BrowserAdapter over the received items.
     */
    override fun handleObjects(it: List<Any>) {
        findViewById<RecyclerView>(R.id.rvFolder).adapter = BrowserAdapter(it)
    }

    override fun getContext(): Context = this

    /**
     * Shows a centered toast saying storage access is required, then closes the browser.
     */
    override fun release() {
        ToastUtil.showTextWithGravity("该功能必须要获取SDCard权限才能使用", Gravity.CENTER)
        finish()
    }

    /**
     * Rebuilds the breadcrumb list and scrolls it to the last entry so the deepest folder is in
     * view.
     */
    override fun deleteFiles(it: List<File>) {
        findViewById<RecyclerView>(R.id.rvBrowserHistory).adapter = FolderHistoryAdapter(it)
        (findViewById<RecyclerView>(R.id.rvBrowserHistory).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(it.size - 1, Integer.MIN_VALUE)
    }

    /**
     * For request code 102, passes the denied permissions to goToAppSettingsIfDenied and closes
     * the screen. Other codes are ignored.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        when (requestCode) {
            102 -> {
                goToAppSettingsIfDenied(this, perms)
                finish()
            }
        }
    }

    /**
     * For request code 102, loads the file list once permission is granted.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        when (requestCode) {
            102 -> {
                (presenter as ImportFilePresenter?)?.loadFiles()
            }
        }
    }
}
