/*
 * subscribe passes the observable and both callbacks unchanged to the inherited request, so the
 * two behave the same.
 */
package unnamed;

import com.evledex.asrsdk.bean.HttpResultEntity;

import io.reactivex.Observable;

/**
 * 请求接口后按结果回调的 Presenter；R 为页面结果的类型。
 */
public class BasePresenter<V, R> extends Presenter<V> {

    public BasePresenter(V view) {
        super(view);
    }

    public <T> void subscribe(Observable<HttpResultEntity<T>> observable, ResultCallback<T> onResult, ErrorCallback onError) {
        request(observable, onResult, onError);
    }
}
