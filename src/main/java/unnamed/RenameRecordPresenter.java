package unnamed;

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
     * Runs on the Rx worker. It looks up the cached record by app file id, stores the new name and
     * returns the updated cache. The third argument is ignored.
     */
    public static final AudioRecordCache createRenamedCache(ConvertRecordEntity bean, String voiceName, String unused) {
        Intrinsics.checkNotNullParameter(bean, "$bean");
        Intrinsics.checkNotNullParameter(voiceName, "$voiceName");
        AudioRecordCache cache = RecordRepository.findCache(bean.getAppFileID());
        cache.setVoiceName(voiceName);
        RecordRepository.updateCache(cache);
        return cache;
    }

    public final void rename(ConvertRecordEntity bean, String newName) {
        Intrinsics.checkNotNullParameter(bean, "bean");
        Intrinsics.checkNotNullParameter(newName, "newName");
        if (TextUtils.isEmpty(bean.getId())) {
            // Records without a server id are renamed only in the local cache
            Observable.just("").map(ignored -> {
                return createRenamedCache(bean, newName, ignored);
            }).compose(SchedulerProvider.applySchedulers()).subscribe(new RenameObserver(this, bean, newName));
        } else {
            // Records with a server id are renamed through the API. RenameCallback reports the
            // outcome to the view.
            ApiClient.renameRecord(bean.getId(), newName, new RenameCallback(this, bean, newName));
        }
        // Runs on both paths, so for local-only records the id passed here is null or empty.
        ApiClient.reportOperation(bean.getId(), "4");
    }
}
