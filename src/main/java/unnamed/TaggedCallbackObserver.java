package unnamed;

import com.evledex.asrsdk.bean.HttpResultEntity;

/**
 * A CallbackObserver for a paged list request, labelled with the tag of the page it loads.
 */
public class TaggedCallbackObserver<T> extends CallbackObserver<T> {
    public final String tag;

    public TaggedCallbackObserver(ApiCallback<T> callback, String tag) {
        super(callback);
        this.tag = tag;
    }

    @Override
    public void onNext(HttpResultEntity<T> entity) {
        super.onNext(entity);
    }
}
