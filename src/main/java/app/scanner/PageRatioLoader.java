package app.scanner;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Reads each page's width/height ratio from its enhanced file off the main thread, then hands the
 * pages on to the next step on the main thread (also when a file could not be read).
 */
public final class PageRatioLoader {

    private PageRatioLoader() {
    }

    public static void load(ArrayList<ScanImage> pages, LabelChooserCallback callback) {
        Observable.fromIterable(new ArrayList<>(pages))
                .map(ScanUtils::computeWidthHeightRatio)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(done -> callback.onResult(pages), error -> callback.onResult(pages));
    }
}
