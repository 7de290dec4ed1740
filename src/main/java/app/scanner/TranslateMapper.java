/*
 * Translates the given text into targetLanguage with OcrApi and returns an Observable, which makes
 * it fit flatMap. The Observable emits {original, translation}, or fails with "translate fail"
 * when the translation is null or empty.
 */
package app.scanner;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class TranslateMapper implements Function {

    public final int targetLanguage;

    public TranslateMapper(TranslatePresenter requestHandler, int language) {
        targetLanguage = language;
    }

    @Override
    public Object apply(Object o) throws Exception {
        String selContentResult = (String) o;
        String translateResult = OcrApi.translateLongText(selContentResult, targetLanguage);

        if (TextUtils.isEmpty(translateResult)) {
            return Observable.error(new Exception("translate fail"));
        }
        return Observable.just(new String[]{selContentResult, translateResult});
    }
}
