package unnamed

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity
import com.evledex.asrsdk.ui.VoiceListActivity
import io.reactivex.Observable

/**
 * All records: the server list for the chosen filter merged with the local caches, narrowed by the
 * search text; bulk deletion of records or of their audio.
 */
class VoiceListPresenter(view: VoiceListActivity) : BaseRecordPresenter<VoiceListActivity>(view) {

    private val records = mutableListOf<ConvertRecordEntity>()

    fun loadRecords(refresh: Boolean, filter: Int) {
        if (!refresh) view.showLoading()
        request(apiRequest.getAllRecords(filter), { list ->
            records.clear()
            records.addAll(mergeLocalCaches((list ?: emptyList()).toMutableList()))
            view.hideLoading()
            view.showRecords(matching(view.getSearchContent()))
        }, {
            view.hideLoading()
            view.showLoadError(it)
        })
    }

    fun search(content: String) {
        view.showMoreRecords(matching(content))
    }

    private fun matching(content: String): MutableList<ConvertRecordEntity> {
        if (content.isBlank()) return records.toMutableList()
        return records.filter {
            (it.voiceName ?: "").contains(content, true) || (it.content ?: "").contains(content, true)
        }.toMutableList()
    }

    /** Deletes the selected records on the server (local-only ones locally), then drops them from the lists. */
    fun deleteRecords(selected: Map<Int, ConvertRecordEntity>) {
        val items = selected.values.toList()
        val deleted = mutableListOf<ConvertRecordEntity>()
        view.showLoading()
        subscribe(Observable.fromIterable(items).concatMap { item ->
            val id = item.id
            when {
                id.isNullOrEmpty() -> Observable.just(Any())
                item.recordType == 2 -> apiRequest.deleteRecord(id).map { it.getResultOrThrow() ?: Any() }
                item.recordType == 3 -> apiRequest.deleteVoice(id).map { it.getResultOrThrow() ?: Any() }
                else -> apiRequest.deleteVoiceRecord(id).map { it.getResultOrThrow() ?: Any() }
            }.doOnNext {
                LocalRecordDb.removeRecord(item.appFileID)
                item.deleteAudioFile()
                deleted.add(item)
            }
        }.toList().toObservable(), {
            records.removeAll(items)
            view.hideLoading()
            view.onRecordsDeleted(items)
            EventBusUtils.post(RecordsDeletedEvent(items.toMutableList()))
        }, {
            records.removeAll(deleted)
            view.hideLoading()
            if (deleted.isNotEmpty()) {
                view.onRecordsDeleted(deleted)
                EventBusUtils.post(RecordsDeletedEvent(deleted.toMutableList()))
            }
            view.showMessage(it)
        })
    }

    /** Removes only the local audio of the selected records; the records and transcripts stay. */
    fun deleteAudios(selected: Map<Int, ConvertRecordEntity>) {
        selected.values.forEach { it.deleteAudioFile() }
        view.onDeleteSuccess()
    }
}
