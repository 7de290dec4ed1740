/*
 * An Observable source that decodes the base64 Word data of an export result. It writes the data
 * as a .docx under the word directory, named by the word record's local id, and emits the file's
 * absolute path. When decoding yields null, it emits a FileNotFoundException instead. Unlike
 * WordAnalyseCallback, it does not delete an existing file first.
 */
package app.scanner;

import android.util.Base64;

import java.io.File;
import java.io.FileNotFoundException;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;


public final class WordFileSubscriber<T> implements ObservableOnSubscribe<String> {
    private final ExportFormats wordBean;
    private final ScanWordTask wordRecord;

    public WordFileSubscriber(ExportFormats wordBean, ScanWordTask wordRecord) {
        this.wordBean = wordBean;
        this.wordRecord = wordRecord;
    }

    @Override
    public final void subscribe(ObservableEmitter<String> emitter) {
        byte[] bytes = Base64.decode(wordBean.getWord(), Base64.DEFAULT);
        String filePath = AppConfig.wordDir;
        String finalFilePath = filePath + wordRecord.getWordLocalId() + ".docx";
        File file = new File(finalFilePath);
        if (bytes != null) {
            FileUtils.writeBytesToFile(bytes, file);
            emitter.onNext(file.getAbsolutePath());
        } else {
            emitter.onError(new FileNotFoundException());
        }
    }
}
