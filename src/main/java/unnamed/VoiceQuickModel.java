package unnamed;

import com.evledex.asrsdk.bean.HttpResultEntity;
import com.evledex.asrsdk.bean.ast.AstAvailableDurationVo;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Watches the user's transcription time while a session runs: start asks the server every ten
 * seconds how much is left for the type of transcription, and tells the callback once it is used
 * up; queryStatus asks once.
 */
public class VoiceQuickModel {
    public String voiceId;
    public String entityId;
    private Disposable polling;

    public void start(String voiceId, int type, ModelCallback callback) {
        stop();
        this.voiceId = voiceId;
        polling = io.reactivex.Observable.interval(0, 10, java.util.concurrent.TimeUnit.SECONDS, Schedulers.io())
                .flatMap(tick -> ApiClient.getApi().getAvailableDuration(String.valueOf(type))
                        .doOnError(Throwable::printStackTrace)
                        .onErrorResumeNext(io.reactivex.Observable.empty()))
                .subscribe(entity -> check(entity, callback), Throwable::printStackTrace);
    }

    public void queryStatus(String id, int type, ModelCallback callback) {
        ApiClient.getApi().getAvailableDuration(String.valueOf(type))
                .subscribeOn(Schedulers.io())
                .subscribe(entity -> check(entity, callback), Throwable::printStackTrace);
    }

    private void check(HttpResultEntity<AstAvailableDurationVo> entity, ModelCallback callback) {
        if ("200".equals(entity.getCode()) && entity.getResult() != null && !entity.getResult().isTimeEnough()) {
            stop();
            callback.onDurationEmpty();
        }
    }

    public void stop() {
        if (polling != null) {
            polling.dispose();
            polling = null;
        }
    }
}
