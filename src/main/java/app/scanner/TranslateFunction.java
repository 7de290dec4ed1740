package app.scanner;

import android.text.TextUtils;

import unnamed.a82;
import unnamed.x62;

/**
 * Pairs the input text with its translation as {original, translated}. A null or empty translation
 * returns x62.k with a "translate fail" exception instead. The presenter argument is not stored.
 */
public class TranslateFunction implements a82 {

    public TranslateFunction(OcrPresenter2 presenter) {
    }

    @Override
    public Object apply(Object input) {
        String result = (String) input;
        String translate = ApiManager.translateLongText(result, 2);
        if (TextUtils.isEmpty(translate)) {
            return x62.k(new Exception("translate fail"));
        } else {
            return x62.w(new String[]{ result, translate });
        }
    }
}
