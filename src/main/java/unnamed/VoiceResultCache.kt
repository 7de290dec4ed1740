/*
 * Stores lists of voice recognition results as JSON files in a cache directory, one file per key,
 * named by the key's hash from md5Key. put and saveFile write on the calling thread, and saveAsync
 * writes on the RxJava io scheduler. readList parses a file back with Gson. saveFile and saveAsync
 * use the file name exactly as given, so readList only finds data written under getCachePath(key).
 * Callers reach the shared instance through getInstance.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evledex.asrsdk.bean.ast.ResultVoice
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File

class VoiceResultCache private constructor() {

    private val gson: Gson by lazy { Gson() }
    private val saveDir: String by lazy { StoragePaths.getCacheDir() }


    /**
     * Returns an empty list, never null, for a null or empty key, a missing file or any parse
     * error.
     */
    fun readList(key:String?): List<ResultVoice.ResultDtoListBean> {
        if(key == null|| key.isEmpty()){
            return ArrayList()
        }
        var md5 = md5Key(key)
        val file = File(saveDir + md5)
        val json = if (file.exists() && file.isFile)
            file.readBytes().toString(Charsets.UTF_8)
        else null

        return try {
            val type = object : TypeToken<List<ResultVoice.ResultDtoListBean>>() {}.type
            // With no file, json stays null and Gson returns null, so the elvis operator turns
            // that into an empty list.
            gson.fromJson(json, type) ?: mutableListOf()
        } catch (_: Exception) {
            mutableListOf()
        }
    }

    fun put(key: String, json: String) {
        saveFile(md5Key(key),json)
    }

    companion object {
        private var instance: VoiceResultCache? = null
        fun getInstance(): VoiceResultCache {
            if (null == instance) {
                synchronized(VoiceResultCache::class.java) {
                    // The second check inside the lock stops two threads that both passed the
                    // first check from each creating an instance.
                    if (null == instance) {
                        instance = VoiceResultCache()
                    }
                }
            }
            return instance!!
        }

        private fun md5Key(key: String): String = AsrUtils.md5(key)

        /** The cache file name of a recording's results. */
        fun getCachePath(key: String): String = md5Key(key)

        private fun ensureDir(path: String) {
            val dir = File(path)
            if (!dir.exists()) dir.mkdirs()
        }
    }

    fun saveAsync(fileName: String, json: String) {
        // Emits one placeholder item so that the write in map runs on an io thread. The call
        // returns before the file is written.
        Observable.just("")
            .map { writeFile(saveDir + fileName, json) }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

     fun saveFile(fileName: String, json: String) {
        writeFile(saveDir+fileName,json)
    }
    private fun writeFile(filePath: String,json: String?) {
        // Null or empty JSON writes nothing, so any file already under that name stays as it was.
        if (json.isNullOrEmpty()){

            return
        }

        ensureDir(saveDir)
        val tmp = File(filePath)
        tmp.writeBytes(json.toByteArray(Charsets.UTF_8))
    }
}
