package app.scanner;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Pairs the input text with its translation as {original, translated}. A null or empty translation
 * returns Observable.error with a "translate fail" exception instead. The presenter argument is not stored.
 */
public class TranslateFunction implements Function {

    public TranslateFunction(OcrPresenter2 presenter) {
    }

    @Override
    public Object apply(Object input) throws Exception {
        String result = (String) input;
        String translate = OcrApi.translateLongText(result, 2);
        if (TextUtils.isEmpty(translate)) {
            return Observable.error(new Exception("translate fail"));
        } else {
            return Observable.just(new String[]{ result, translate });
        }
    }
}
