/*
 * Takes each file path from the stream and uploads it through OcrApi with the stored AI function
 * and front task id, reporting to the stored callback.
 */
package app.scanner;
import io.reactivex.functions.Consumer;


public final class WordTranslateConsumer<T> implements Consumer {

    public final AiFunction aiType;
    public final String frontTaskId;
    public final EmptyCallback resultCallback;

    @Override
    public void accept(Object value) {
        String path = (String) value;
        OcrApi.uploadFileByType(aiType, path, frontTaskId, resultCallback);
    }

    public WordTranslateConsumer(AiFunction aiType, String frontTaskId, EmptyCallback resultCallback) {
        this.aiType = aiType;
        this.frontTaskId = frontTaskId;
        this.resultCallback = resultCallback;
    }
}
