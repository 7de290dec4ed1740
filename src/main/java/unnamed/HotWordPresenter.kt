/*
 * Collects hot words from two requests into one map with lowercase keys, then classifies words
 * against it and uploads new ones for a HotWordView. Both requests start in the constructor, and
 * each merges its words before passing the whole map to the view. The view can therefore receive
 * the map twice, holding whatever has arrived so far.
 */
package unnamed

import com.evledex.asrsdk.bean.ast.HotWordResult
import com.evledex.asrsdk.bean.ast.UploadHotWordRequest

class HotWordPresenter(
    hotWordView: HotWordView
) : BasePresenter<HotWordView, Any?>(hotWordView) {

    val hotWords: HashMap<String, Boolean> = HashMap()

    init {
        hotWords.clear()

        val hotWordCall = ApiClient.getApi().getHotWord("1")
        ResultHelper.subscribeWithCallbacks(
            this, hotWordCall,
            {
                // The words come comma-separated and are not trimmed; for example, "A, b" adds the
                // keys "a" and " b".
                for (word in (it as HotWordResult)
                    .getWords().split(",")
                    .toTypedArray()) {
                    hotWords[word.lowercase()] = true
                }
            },
            {
                view.setHotWords(hotWords)
            }, null)

        val allWordsCall = ApiService.get().queryAllHotWord()
        ResultHelper.subscribeWithCallbacks(
            this, allWordsCall,
            {
                for (word in it as List<String>) {
                    hotWords[word.lowercase()] = true
                }
            },
            {
                view.setHotWords(hotWords)
            }, null)
    }

    /**
     * The check ignores case because the keys are lowercase. Null or empty gives 1, a single
     * character gives 3, a known word gives 2 and anything else gives 0; for example, "AI" matches
     * the key "ai" and returns 2.
     */
    fun classifyWord(word: String?): Int {
        if (word.isNullOrEmpty()) {
            return 1
        }
        if (word.length <= 1) {
            return 3
        }
        return if (hotWords[word.lowercase()] == true) 2 else 0
    }

    /**
     * An empty list shows a toast and sends nothing; otherwise loading is shown first, and both
     * callbacks hide it.
     */
    fun uploadWords(words: List<String>) {
        if (words.isEmpty()) {
            ToastUtil.showToast("请输入热词")
            return
        }
        view.showLoading()
        subscribe<Any?>(
            ApiService.get().uploadHotWords(
                UploadHotWordRequest(words)
            ), { this.onUploadSuccess(it) },
            { message: String -> this.onUploadFailure(message) })
    }

    fun onUploadSuccess(result: Any?) {
        view.hideLoading()
        view.onUploadSuccess()
    }

    fun onUploadFailure(message: String) {
        view.hideLoading()
        view.onUploadFailed(message)
    }
}
