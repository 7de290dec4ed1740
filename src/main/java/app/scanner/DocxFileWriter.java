/*
 * Decodes the Base64 Word content of an ExportFormats value and writes it as a .docx file named
 * after the record's local id, then emits the file's absolute path, or emits FileNotFoundException
 * when decoding yields null.
 */
package app.scanner;

import android.util.Base64;

import java.io.File;
import java.io.FileNotFoundException;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class DocxFileWriter<T> implements ObservableOnSubscribe<String> {

    public final ExportFormats word;

    public final ClickCallbackHolder source;

    public DocxFileWriter(ExportFormats exportFormats, ClickCallbackHolder listener) {
        word = exportFormats;
        source = listener;
    }

    @Override
    public final void subscribe(ObservableEmitter<String> it) {
        byte[] value = Base64.decode(word.getWord(), Base64.DEFAULT);
        // The directory and file name are joined with no separator, so a local id of 42 gives
        // AppConfig.wordDir followed directly by 42.docx.
        String path = AppConfig.wordDir + source.wordRecord.getWordLocalId() + ".docx";
        File dst = new File(path);
        if (value != null) {
            FileUtils.writeBytesToFile(value, dst);
            it.onNext(dst.getAbsolutePath());
        } else {
            it.onError(new FileNotFoundException());
        }
    }
}
