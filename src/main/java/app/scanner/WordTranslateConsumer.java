package app.scanner;

import unnamed.z72;

public final class WordTranslateConsumer<T> implements z72 {

    public final TranslateCallback source;

    @Override
    public void accept(Object value) {
        String text = (String) value;
        TranslateCallback callback = this.source;
        OcrApi.uploadFileToSession(callback.sessionId, text, callback.fileName, callback.resultCallback);
    }

    public WordTranslateConsumer(TranslateCallback source) {
        this.source = source;
    }
}
