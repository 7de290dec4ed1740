/*
 * Plays a short flash effect on the ScannerReplaceActivity that this presenter holds as view.
 */
package app.scanner;

import android.animation.ObjectAnimator;
import android.view.View;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerReplaceActivity;

import com.google.gson.Gson;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

public class ReplacePresenter extends BasePresenter<ScannerReplaceActivity> {

    private static final Gson GSON = new Gson();

    public ReplacePresenter(ScannerReplaceActivity context) {
        super(context);
    }

    /**
     * Emits one value and sleeps 50 ms on an io thread. Then, on the main thread, it makes
     * flashView visible and fades v_flash from alpha 1 to 0 over 300 ms. The animator is kept in
     * view.animator. The subscription goes through addDisposable, and errors and completion are
     * ignored.
     */
    public void startFlashAnimation() {
        Observable.just("1").map(new Function() {
            @Override
            public Object apply(Object s) throws Exception {
                Thread.sleep(50);
                return s;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(Object o) {
                view.flashView.setVisibility(View.VISIBLE);
                view.animator = ObjectAnimator.ofFloat(view.findViewById(R.id.v_flash), "alpha", 1.0F, 0.0F);
                view.animator.setDuration(300L);// 执行完需要0.3秒
                view.animator.start();
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }
}
