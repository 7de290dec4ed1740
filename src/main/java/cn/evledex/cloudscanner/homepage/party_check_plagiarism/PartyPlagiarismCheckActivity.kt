/*
 * Lists the user's plagiarism-check records and starts uploads through UploadPresenter, showing
 * each upload's result in a dialog. The record list is loaded by running PlagiarismRecordSource on
 * the io scheduler and passing the result on the main thread to a ListSubscriber built on the
 * presenter. showItems then switches between the list and the empty-state layout. Records arrive
 * for upload through onNewIntent or the dialog's retry action. Tapping a record opens the preview
 * screen, and the two top buttons open user selection in one of two TextModes.
 */
package cn.evledex.cloudscanner.homepage.party_check_plagiarism

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.scanner.BaseActivity2
import app.scanner.DocumentRecord
import app.scanner.ListSubscriber
import app.scanner.DataManager2
import app.scanner.PartyCheckResultDialog
import app.scanner.PlagiarismRecordAdapter
import app.scanner.PlagiarismRecordSource
import app.scanner.TagEditView
import app.scanner.TextMode
import app.scanner.UploadPresenter
import app.scanner.BaseQuickAdapter
import cn.evledex.cloudscanner.R
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class PartyPlagiarismCheckActivity: BaseActivity2<UploadPresenter>(), TagEditView {

    /**
     * Assigned in initViews, so showItems and the click listener must not run before it.
     */
    private lateinit var adapter: PlagiarismRecordAdapter

    /**
     * Lazy so findViewById runs on first use, after the layout is set, not at construction.
     */
    private val recyclerViewLazy = lazy {
        findViewById<RecyclerView>(R.id.recycler_view)
    }
    private val noDataViewLazy = lazy {
        findViewById<LinearLayout>(R.id.ll_no_record)
    }

    override fun getLayoutId(): Int = R.layout.cls_activity_party_check_plagiarism

    /**
     * Messages go to the loading dialog and are dropped when loadingDialog is null.
     */
    override fun showMessage(msg: String) {
        loadingDialog?.show(msg)
    }

    override fun initViews() {
        adapter = PlagiarismRecordAdapter()
        getRecyclerView().adapter = adapter
        getRecyclerView().layoutManager = LinearLayoutManager(this)
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val intent = Intent(this, PartyPlagiarismCheckRecordPreviewActivity::class.java)
            // localId is sent as a String, so the preview screen has to read it back as a String.
            intent.putExtra("localId", (adapter.data[position] as DocumentRecord).localId.toString())
            startActivity(intent)
        }
        // attachToRoot is false so the RecyclerView adds and lays out the header itself.
        adapter.addHeaderView(LayoutInflater.from(context)
            .inflate(R.layout.cls_view_no_more_data_2, getRecyclerView(), false))
    }

    /**
     * Holds the one result dialog on screen so that a new result or onDestroy can dismiss it.
     */
    private var resultDialog: PartyCheckResultDialog? = null

    override fun onItemChanged(result: PartyCheckResultDialog.ResultState, recordEntity: DocumentRecord) {
        // Dismissing first keeps at most one result dialog open when results come in one after
        // another.
        resultDialog?.dismiss()
        PartyCheckResultDialog(this, recordEntity, result,
            object : PartyCheckResultDialog.ResultListener {

                override fun onRetry(record: DocumentRecord) {
                    resultDialog?.dismiss()
                    // Retry closes the dialog and sends the same record back through the
                    // presenter.
                    presenter.uploadRecord(record)
                }

                override fun onClose(record: DocumentRecord) {
                    // The lookup uses fontTaskId from the outer recordEntity, not the listener's
                    // record. The entity is flagged deleted and saved with the flag true.
                    val entity = DataManager2.getScannerResultByLocalOrFrontTaskId(recordEntity.fontTaskId)
                    entity.isDeleted = true
                    DataManager2.updateScanner(
                        entity,
                        true
                    )
                }

            }).also {
            it.show()
            resultDialog = it
        }
        // Reload the record list off the main thread
        Observable.create(PlagiarismRecordSource.INSTANCE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ListSubscriber(presenter))
    }

    override fun createPresenter(): UploadPresenter = UploadPresenter(this)

    /**
     * Reloading on every resume keeps the list in step with changes made while this screen was in
     * the background.
     */
    override fun onResume() {
        super.onResume()
        Observable.create(PlagiarismRecordSource.INSTANCE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ListSubscriber(presenter))
    }

    override fun onNewIntent(intent: Intent?) {
        if (intent != null && intent.hasExtra("data")) {
            val record = intent.getSerializableExtra("data") as DocumentRecord
            // The extra is removed after it is read, so this intent no longer carries the record.
            intent.removeExtra("data")
            presenter.uploadRecord(record)
        }
    }

    override fun onDestroy() {
        // Dismissed before super so the dialog window is closed while the activity still owns it.
        resultDialog?.dismiss()
        super.onDestroy()
    }

    override fun showItems(list: List<DocumentRecord>) {
        // An empty list only hides the RecyclerView and leaves the adapter's old data in place.
        if (list.isEmpty()) {
            getRecyclerView().visibility = View.GONE
            noDataViewLazy.value.visibility = View.VISIBLE
        } else {
            getRecyclerView().visibility = View.VISIBLE
            noDataViewLazy.value.visibility = View.GONE

            adapter.setNewData(list)

        }
    }

    fun onLoadingCancelled() {
        hideLoading3()
    }

    override fun onPreInit() {
        findViewById<TextView>(R.id.tvTitle)?.text = "智慧查重"
        setTitleBold()
        findViewById<View>(R.id.ivBack).setOnClickListener(this)
        // Both top buttons open the same selection screen and differ only in the TextMode they
        // pass.
        findViewById<View>(R.id.iv_top_left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PartySelectUserInfoActivity.launcher.start(this@PartyPlagiarismCheckActivity, TextMode.APPLY_TEXT)
            }
        })
        findViewById<View>(R.id.iv_top_right).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PartySelectUserInfoActivity.launcher.start(this@PartyPlagiarismCheckActivity, TextMode.THINK_TEXT)
            }

        })
    }

    fun getRecyclerView(): RecyclerView {
        return recyclerViewLazy.value
    }

}
