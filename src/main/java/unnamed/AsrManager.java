/*
 * Holds the process-wide state of a speech recognition session: text builders and result lists, a
 * set of texts already seen, a main-thread Handler, audio format, sample rate, session and request
 * ids, language and a status code. Companion.getInstance creates one instance lazily and keeps it
 * in the volatile static field. Creating it also fetches the AsrEngine and AsrController
 * instances. release hands teardown to the engine first and then to SdkBridge.
 */
package unnamed;

import io.reactivex.disposables.CompositeDisposable;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.zlw.main.recorderlib.recorder.RecordConfig;

import android.os.Handler;
import android.os.Looper;

import com.evledex.asrsdk.bean.ast.ResultVoice;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class AsrManager {

    public static volatile AsrManager instance = null;
    public final CompositeDisposable scope = new CompositeDisposable();
    /**
     * Runs ClientFactory only on the first read of its value, so the PcmWaveConverter is built
     * once per manager and not at construction.
     */
    public final Lazy converterLazy = LazyKt.lazy(ClientFactory.INSTANCE);
    public StringBuilder resultBuilder = new StringBuilder();
    public StringBuilder partialBuilder = new StringBuilder();
    public String resultText = "";
    public List<ResultVoice.ResultDtoListBean> resultList = new ArrayList<>();
    public final List<ResultVoice.ResultDtoListBean> allResults = new ArrayList<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());   // 创建Handler，无需依赖Context
    /**
     * A HashSet keeps each string once; adding a duplicate leaves it unchanged.
     */
    public HashSet<String> seenTexts = new HashSet<>();
    /********************************************************   音频格式       ************************************************************* */
    public RecordConfig.RecordFormat audioFormat = RecordConfig.RecordFormat.MP3;

    public int sampleRate = 16000;  //采样率

    public final AsrEngine engine = AsrEngine.Companion.getInstance();
    public final AsrController recognizer = AsrController.getInstance();  //语音识别实例

    //额外参数相关
    public String sessionId = "";
    public String requestId = "";
    public String language = "cn";

    /***************************整体 sdk 状态**************************************/
    public int state = -1;// Sdk 运行状态标识

    public static final Companion Companion = new Companion(null);

    public AsrManager() {
    }

    /**
     * Used by Companion.getInstance, which passes null; the marker is ignored and construction
     * goes through the no-arg constructor.
     */
    public AsrManager(DefaultConstructorMarker marker) {
        this();
    }

  public static final AsrManager getInstance() {
      return AsrManager.instance;
  }

    public static final void setInstance(AsrManager asrManager) {
        AsrManager.instance = asrManager;
    }

    public final void release() {
        this.engine.release();
        SdkBridge.reset();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final AsrManager getInstance() {
            // Double-checked locking: the unlocked read skips the lock once the instance exists,
            // and the second read inside the lock stops two threads that both saw null from
            // creating two managers.
            if (AsrManager.getInstance() == null) {
                synchronized (AsrManager.class) {
                    if (AsrManager.getInstance() == null) {
                        AsrManager.setInstance(new AsrManager(null));
                    }
                }
            }
            AsrManager asrManager = AsrManager.getInstance();
            // Throws NullPointerException if the field was set back to null through setInstance
            // after the checks above.
            Intrinsics.checkNotNull(asrManager);
            return asrManager;
        }
    }
}
