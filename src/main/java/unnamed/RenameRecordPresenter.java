/*
 * Renames a conversion record in one of two ways, chosen by whether it has a server id: without
 * one, the name is changed in the local record cache on an io thread; with one, the request goes
 * through ApiClient. The outcome reaches the view through RenameObserver or RenameCallback
 * respectively.
 */
package unnamed;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Observable;
import android.text.TextUtils;

import com.evledex.asrsdk.bean.ast.AudioRecordCache;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

public final class RenameRecordPresenter extends Presenter<RenameView> {

    public RenameRecordPresenter(RenameView view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
    }

    /**
     * Loads the cache entry by app file id, sets the new name, saves it and returns it; the third
     * argument receives the empty string emitted by Observable.just and is ignored.
     */
    public static final AudioRecordCache createRenamedCache(ConvertRecordEntity bean, String voiceName, String unused) {
        Intrinsics.checkNotNullParameter(bean, "$bean");
        Intrinsics.checkNotNullParameter(voiceName, "$voiceName");
        AudioRecordCache cache = RecordRepository.getCache(bean.getAppFileID());
        cache.setVoiceName(voiceName);
        RecordRepository.saveCache(cache);
        return cache;
    }

    public final void rename(ConvertRecordEntity bean, String newName) {
        Intrinsics.checkNotNullParameter(bean, "bean");
        Intrinsics.checkNotNullParameter(newName, "newName");
        if (TextUtils.isEmpty(bean.getId())) {
            // Records without a server id are renamed only in the local cache
            Observable.just("").map(ignored -> {
                return createRenamedCache(bean, newName, ignored);
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RenameObserver(this, bean, newName));
        } else {
            ApiClient.renameVoice(bean.getId(), newName, new RenameCallback(this, bean, newName));
        }
        // Sent right after the rename is started in either branch, without waiting for its
        // outcome.
        ApiClient.reportHandleStatus(bean.getId(), "4");
    }
}
