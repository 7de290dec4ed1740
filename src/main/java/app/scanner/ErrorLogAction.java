package app.scanner;

import com.evledex.asrsdk.bean.AsrErrorInfo;

import io.reactivex.functions.Function;

/**
 * Run once at init: sends the crashes CrashReporter kept in ASR_ERROR_INFO to
 * cmmo-appmanage/appmanage/storageExceLogInfo. A row is deleted once the server took it; the rest
 * wait for the next start.
 */
public final class ErrorLogAction implements Function<String, String> {
    public static final ErrorLogAction INSTANCE = new ErrorLogAction();

    @Override
    public String apply(String value) {
        try {
            for (AsrErrorInfo info : DataManager2.session.asrErrorInfoDao.loadAll()) {
                if (ApiManager.getApi().reportStorageLog(info).execute().isSuccessful()) {
                    DataManager2.session.asrErrorInfoDao.delete(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
