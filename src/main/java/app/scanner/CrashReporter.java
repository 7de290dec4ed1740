/*
 * Records an uncaught exception in the error-info table, together with the user id, app id, user
 * type and a formatted timestamp. It then hands the exception on to the handler that was the
 * default when this reporter was created.
 */
package app.scanner;

import com.evledex.asrsdk.bean.AsrErrorInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;

/**
 * 崩溃信息记录
 */
public final class CrashReporter implements Thread.UncaughtExceptionHandler {

    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashReporter(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    public static final class InstanceHolder {
        public static final InstanceHolder selfHolder = new InstanceHolder();
        /**
         * Captures the default handler in force when the holder class is first initialised;
         * exceptions are passed on to it after recording.
         */
        public static final CrashReporter instance = new CrashReporter(Thread.getDefaultUncaughtExceptionHandler());
    }

    public static final Lock lock = new Lock();

    public static final class Lock {

    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // A null throwable skips recording but is still passed to the previous handler.
        if (null != e) {
            String userid = AppUtils.loadUserId();
            String phonemodel = AppUtils.getAppId();

            // 错误信息
            Writer sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            pw.close();
            String error = sw.toString();

            //写入数据库
            AsrErrorInfo feedback = new AsrErrorInfo(userid, phonemodel, error, String.valueOf(AppUtils.getUserType()), AppUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"), "1");
            // The insert runs on the crashing thread before delegation; an exception thrown here
            // ends the method before the previous handler is called.
            DataManager2.session.asrErrorInfoDao.insert(feedback);
            String message = "error:" + feedback;
        }
        if (null != defaultHandler) {
            defaultHandler.uncaughtException(t, e);
        }
    }

}
