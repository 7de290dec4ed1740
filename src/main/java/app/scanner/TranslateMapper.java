package app.scanner;

import android.text.TextUtils;

import unnamed.a82;
import unnamed.x62;

public class TranslateMapper implements a82 {

    public final int targetLanguage;

    public TranslateMapper(TranslatePresenter requestHandler, int language) {
        targetLanguage = language;
    }

    @Override
    public Object apply(Object o) {
        String selContentResult = (String) o;
        // An empty translation counts as failure. Otherwise this emits the pair {source text,
        // translation}.
        String translateResult = ApiManager.translateLongText(selContentResult, targetLanguage);

        if (TextUtils.isEmpty(translateResult)) {
            return x62.k(new Exception("translate fail"));
        }
        return x62.w(new String[]{selContentResult, translateResult});
    }
}
