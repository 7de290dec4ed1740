package app.scanner;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.MimeTypeMap;

import cn.evledex.cloudscanner.db.BitmapBeanCacheDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The scanner SDK's helpers: the application context, its preferences, resources, screen units,
 * permissions, and the files each task keeps under AppConfig.scanDir.
 */
public class FileUtils {
    public static Context appContext;

    /**
     * The context given by CloudScannerInit.init; before that, the running application.
     */
    public static Context getAppContext() {
        if (appContext == null) {
            try {
                appContext = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appContext;
    }

    public static SharedPreferences preferences() {
        return getAppContext().getSharedPreferences("cloud_scanner_sdk", Context.MODE_PRIVATE);
    }

    /**
     * Stores a String, Boolean, Integer, Long or Float under key; any other value as its text.
     */
    public static void putPreference(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * Reads key with the type of defaultValue, which is returned when nothing is stored.
     */
    public static Object getPreference(String key, Object defaultValue) {
        SharedPreferences sp = preferences();
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    /**
     * A stored credential, or "" when none is stored.
     */
    public static String decodeSecretValue(String key) {
        String value = (String) getPreference(key, "");
        return value == null ? "" : value;
    }

    public static String getStringById(int resId) {
        return getAppContext().getString(resId);
    }

    public static int dpToPx(float dp) {
        return (int) (dp * getAppContext().getResources().getDisplayMetrics().density);
    }

    public static int dpToPxRounded(float dp) {
        return Math.round(dp * getAppContext().getResources().getDisplayMetrics().density);
    }

    public static void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    public static String formatTime(Long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time == null ? System.currentTimeMillis() : time));
    }

    public static String formatTimestamp(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    public static long getFileAvailableSize(File file) {
        return file.exists() ? file.length() : 0;
    }

    /**
     * Makes sure the folder of the page's task exists before files are written for it.
     */
    public static void prepareImage(ScanImage image, int type) {
        ensureDirExists(AppConfig.scanDir + image.getTaskId());
    }

    /**
     * The PDF, Word and text files of AI analysis records.
     */
    public static void deleteRecordFiles(List<ScanTaskRecord> records) {
        for (ScanTaskRecord record : records) {
            for (String path : new String[]{record.getPdfPath(), record.getDocxPath(), record.getTxtPath()}) {
                if (path != null) {
                    deleteFileIfExists(new File(path));
                }
            }
        }
    }

    public static String getMimeType(File file) {
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "*/*" : type;
    }

    /**
     * The media store's uri of an image file, or null when the media store does not know it.
     */
    public static Uri getImageUriForFile(Context context, File file) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[]{file.getAbsolutePath()}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getLong(0)));
            }
        }
        return null;
    }

    /**
     * Width and height of an image file, read without decoding its pixels.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    public static void ensureDirExists(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void writeStreamToFile(File file, InputStream inputStream) {
        ensureDirExists(file.getParent());
        try (InputStream in = inputStream; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeBytesToFile(byte[] bytes, File file) {
        ensureDirExists(file.getParent());
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteFileIfExists(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * The page's original, trimmed and enhanced files.
     */
    public static void deleteImageFile(ScanImage image) {
        for (String path : new String[]{image.getOriginPath(), image.getTrimPath(), image.getEnhancePath()}) {
            if (path != null) {
                deleteFileIfExists(new File(path));
            }
        }
    }

    /**
     * The editing copies of the page kept in BITMAP_BEAN_CACHE.
     */
    public static void deleteImageCache(ScanImage image) {
        DataManager2.session.bitmapBeanCacheDao.queryBuilder()
                .where(BitmapBeanCacheDao.Properties.LocalId.eq(image.getLocalId()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * The folder of a local task's pages.
     */
    public static void deleteLocalFiles(String localId) {
        if (localId != null && !localId.isEmpty()) {
            deleteRecursively(new File(AppConfig.scanDir + localId));
        }
    }

    /**
     * The PDFs exported from the task, with their records.
     */
    public static void deleteTaskFile(ScanFileRecord task) {
        for (DocumentRecord2 pdf : DataManager2.getPdfRecordsForScanners(task)) {
            ScanUtils.deletePdfFiles(pdf);
        }
    }

    public static void deleteTaskFiles(List<ScanFileRecord> tasks) {
        for (ScanFileRecord task : tasks) {
            deleteTaskFile(task);
        }
    }

    public static void deleteTasks(List<ScanFileRecord> tasks) {
        for (ScanFileRecord task : tasks) {
            deleteLocalFiles(task.getLocal_id());
        }
    }

    /**
     * The pages downloaded for the task's cloud copy, kept under its task id.
     */
    public static void deleteTaskRecord(ScanFileRecord task) {
        deleteLocalFiles(task.getTask_id());
    }

    public static boolean canRequestPermission(String permission) {
        return ContextCompat.checkSelfPermission(getAppContext(), permission) != PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissionsCompat(Activity activity, int requestCode, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Tells the user why a permission is asked for, as the system dialog opens.
     */
    public static void showPermissionHint(int resId) {
        ToastUtils2.showLongToast(getStringById(resId));
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
