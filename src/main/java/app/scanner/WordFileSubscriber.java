package app.scanner;

import android.util.Base64;

import java.io.File;
import java.io.FileNotFoundException;

import unnamed.y62;
import unnamed.z62;

/**
 * Decodes the base64 Word data and writes it to dirPath + wordLocalId + ".docx", then emits the
 * absolute path. Plain concatenation means dirPath must end with a separator.
 */
public final class WordFileSubscriber<T> implements z62<String> {
    private final ExportFormats wordBean;
    private final WordRecordSource wordRecordSource;

    public WordFileSubscriber(ExportFormats wordBean, WordRecordSource wordRecordSource) {
        this.wordBean = wordBean;
        this.wordRecordSource = wordRecordSource;
    }

    @Override
    public final void subscribe(y62<String> emitter) {
        byte[] bytes = Base64.decode(wordBean.getWord(), Base64.DEFAULT);
        String filePath = AppConfig.dirPath;
        ScanWordTask wordRecord = wordRecordSource.wordRecord;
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
