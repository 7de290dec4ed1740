/*
 * All three entry points reduce to a file name plus a Source that opens the bytes. On an IO
 * thread, start copies the bytes into the audio directory under a generated id. It then asks the
 * server to create the voice entry and saves the returned record locally. On the main thread, the
 * record goes to ConvertManager and success is reported. Any failure deletes the copy and calls
 * onError.
 */
package unnamed;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.RecordAudioRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 导入音频：复制到录音目录，在服务端建一条导入记录（recordType 2，fileType 1）并存入本地，
 * 然后交给 ConvertManager 上传转写。
 */
public final class ImportHelper {

    public static void importAudio(Activity activity, AudioFile audioFile, ImportCallback callback) {
        importAudioFile(activity, new File(audioFile.path), callback);
    }

    public static void importAudioFile(Activity activity, File file, ImportCallback callback) {
        start(activity, file.getName(), () -> new FileInputStream(file), callback);
    }

    /** 来自其他应用的 content:// 地址。 */
    public static void importFromUri(Activity activity, Uri uri, ImportCallback callback) {
        start(activity, displayName(activity, uri), () -> activity.getContentResolver().openInputStream(uri), callback);
    }

    /**
     * The name comes from the provider's DISPLAY_NAME column. If there is no row or the query
     * throws, it falls back to the Uri's last path segment, and then to "audio".
     */
    private static String displayName(Activity activity, Uri uri) {
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String last = uri.getLastPathSegment();
        return last == null ? "audio" : last;
    }

    /**
     * The input is opened lazily, so the open also runs on the IO thread inside fromCallable, and
     * its IOException reaches the error handler.
     */
    private interface Source {
        InputStream open() throws IOException;
    }

    private static void start(Activity activity, String fileName, Source source, ImportCallback callback) {
        // The timestamp keeps repeated imports of one name apart. Backslash, slash, colon, * ? " <
        // > | and whitespace become underscores, so "my talk.mp3" becomes
        // import_<millis>_my_talk.mp3.
        String appFileId = "import_" + System.currentTimeMillis() + "_" + fileName.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
        // The id is appended straight to getAudioDir(), so that path has to end with a separator
        // for the file to land inside the directory.
        File target = new File(StoragePaths.getAudioDir() + appFileId);
        Observable.fromCallable(() -> {
            target.getParentFile().mkdirs();
            // Try-with-resources closes both streams even when the copy fails partway.
            try (InputStream in = source.open(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            return target;
        }).flatMap(copied -> {
            RecordAudioRequest request = new RecordAudioRequest();
            // The voice name drops only the last extension: "a.b.mp3" gives "a.b". A name such as
            // ".mp3" is kept whole, because dot must be greater than 0.
            int dot = fileName.lastIndexOf('.');
            request.setVoiceName(dot > 0 ? fileName.substring(0, dot) : fileName);
            request.setAppFileID(appFileId);
            request.setFileType("1");
            request.setFileSize(String.valueOf(copied.length()));
            // The duration is in milliseconds and is read from the copied file, not from the
            // source.
            request.setVoiceTime(FileUtils2.getAudioDuration(copied.getAbsolutePath()));
            request.setVoiceStatus(0);
            return ApiClient.getApi().createVoice(request).map(entity -> {
                // The response code is a string, and anything but "200" aborts with the server's
                // message. That message reaches onError, and the copied file is deleted.
                if (!"200".equals(entity.getCode())) {
                    throw new Exception(entity.getMessage());
                }
                ConvertRecordEntity record = new ConvertRecordEntity();
                // The server's result becomes the record id, while appFileId ties the record to
                // the copied file.
                record.setId(entity.getResult());
                record.setAppFileID(appFileId);
                record.setVoiceName(request.getVoiceName());
                record.setRecordType(2);
                record.setFileType(1);
                record.setVoiceStatus(0);
                record.setTargeLan(1);
                record.setVoiceTime(request.getVoiceTime());
                record.setFileSize(request.getFileSize());
                record.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
                // The record is saved before the main thread sees it, so the local store already
                // holds it when enqueueConvert runs.
                RecordRepository.saveConvertRecord(record);
                return record;
            });
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(record -> {
            // Conversion is queued before the caller is told of success.
            ConvertManager.INSTANCE.enqueueConvert(record, new ImportConvertReporter());
            callback.onImportSuccess();
        }, throwable -> {
            // Whatever failed, whether the copy, the duration read, the request or the local save,
            // the copied file is deleted before onError runs.
            target.delete();
            callback.onError(throwable);
        });
    }

    /** 转写进度由列表的转写轮询刷新；上传失败（如音频已失效）时提示原因。 */
    private static final class ImportConvertReporter implements EventReporter {

        @Override
        public void onProgress(long originalSize, long progress) {
        }

        @Override
        public void onMessage(String tip) {
        }

        @Override
        public void onMessageWithExtra(String message, String extra) {
        }

        @Override
        public void onPairMessage(String key, String value) {
            // Only key-value messages reach the user, as a toast of the value; progress and plain
            // messages are dropped.
            ToastUtil.show(value);
        }
    }
}
