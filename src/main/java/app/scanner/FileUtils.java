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
import cn.evledex.cloudscanner.db.BitmapBeanDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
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

    /** From Android 10 (Q) shared pictures are read through their content uris. */
    public static boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Writes bytes to a file; false when it can't be written.
     */
    public static boolean writeBytesToFile(byte[] bytes, File file) {
        ensureDirExists(file.getParent());
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True when the file holds exactly these bytes.
     */
    public static boolean isSameContent(File file, byte[] bytes) {
        try {
            return file.exists() && java.util.Arrays.equals(java.nio.file.Files.readAllBytes(file.toPath()), bytes);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Creates an empty file and its folders, if it is not there yet.
     */
    public static void createFile(String path) {
        ensureParentDir(path);
        try {
            new File(path).createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteFileIfExists(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteRecursively(String path) {
        if (path != null) {
            deleteTree(new File(path));
        }
    }

    public static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /**
     * The original, trimmed and enhanced files of the page's stored version that the page itself
     * no longer uses: a page cropped or replaced keeps its new files and loses the earlier ones. A
     * page whose row has been deleted loses its own files; one never stored (no id) keeps them.
     */
    public static void deleteImageFile(ScanImage image) {
        if (image.getId() == null) {
            return;
        }
        List<String> kept = Arrays.asList(image.getOriginPath(), image.getTrimPath(), image.getEnhancePath());
        String[] stored = kept.toArray(new String[0]);
        String query = "SELECT " + BitmapBeanDao.Properties.OriginPath.columnName + ", " + BitmapBeanDao.Properties.TrimPath.columnName + ", "
                + BitmapBeanDao.Properties.EnhancePath.columnName + " FROM " + BitmapBeanDao.TABLENAME + " WHERE " + BitmapBeanDao.Properties.Id.columnName + " = ?";
        try (Cursor row = DataManager2.session.getDatabase().rawQuery(query, new String[]{String.valueOf(image.getId())})) {
            if (row.moveToFirst()) {
                stored = new String[]{row.getString(0), row.getString(1), row.getString(2)};
            } else {
                kept = Collections.emptyList();
            }
        }
        for (String path : stored) {
            if (path != null && !kept.contains(path)) {
                deleteFileIfExists(new File(path));
            }
        }
    }

    /**
     * With own, the page's own original, trimmed and enhanced files, which a page replaced on the
     * server gives up before its new picture is downloaded; else as deleteImageFile(image).
     */
    public static void deleteImageFile(ScanImage image, boolean own) {
        if (!own) {
            deleteImageFile(image);
            return;
        }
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
            deleteRecursively(AppConfig.scanDir + localId);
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

    /*************************************** 屏幕 ***************************************/

    public static int getScreenWidth() {
        return getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getAppContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * True when the window's visible height is less than the screen's, the rest being taken by a
     * navigation bar.
     */
    public static boolean hasNavigationBar(Activity activity) {
        android.graphics.Point real = new android.graphics.Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(real);
        android.util.DisplayMetrics shown = new android.util.DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(shown);
        return real.y > shown.heightPixels;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static void setStatusBarLightMode(Activity activity, boolean light) {
        setLightStatusBar(activity, light);
    }

    /*************************************** 文件 ***************************************/

    public static long getFileSize(File file) {
        return file != null && file.exists() ? file.length() : 0;
    }

    public static long getFileSizeOf(String path) {
        return path == null ? 0 : getFileSize(new File(path));
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }

    public static String getFileNameWithoutExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The extension with its dot, e.g. ".pdf"; "" when the name has none.
     */
    public static String getFileExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot) : "";
    }

    public static boolean isImageFile(String path) {
        return getMimeType(new File(path)).startsWith("image/");
    }

    public static void ensureParentDir(String path) {
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }

    /**
     * Copies a file; false when the source can't be read or the target written.
     */
    public static boolean copyFile(String from, String to) {
        ensureParentDir(to);
        // A file copied onto itself is already there (opening the target would empty it).
        if (new File(from).getAbsoluteFile().toPath().normalize().equals(new File(to).getAbsoluteFile().toPath().normalize())) {
            return true;
        }
        try (InputStream in = new java.io.FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            copyStream(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Moves a file, copying it when it can't be renamed (another volume).
     */
    public static boolean moveFile(File from, File to) {
        ensureParentDir(to.getAbsolutePath());
        if (from.renameTo(to)) {
            return true;
        }
        boolean copied = copyFile(from.getAbsolutePath(), to.getAbsolutePath());
        if (copied) {
            from.delete();
        }
        return copied;
    }

    /**
     * The text of a file, or null when it can't be read.
     */
    public static StringBuilder readTextFile(String path, String charset) {
        try (InputStream in = new java.io.FileInputStream(path)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            copyStream(in, out);
            return new StringBuilder(out.toString(charset));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes text to a file on an io thread and reports the file, or the failure, to the callback.
     */
    public static void writeFile(final String text, final File file, final FileResultCallback callback) {
        io.reactivex.Observable.fromCallable(() -> {
            ensureParentDir(file.getAbsolutePath());
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            return file;
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback::onFile, e -> callback.onException(new Exception(e)));
    }

    /**
     * The app-private path of a picked file: a file: uri as it is, a content: uri copied to the
     * cache.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = String.valueOf(System.currentTimeMillis());
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{android.provider.OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                String display = new File(cursor.getString(0)).getName();
                if (!display.isEmpty() && !".".equals(display) && !"..".equals(display)) {
                    name = display;
                }
            }
        }
        File copy = new File(AppConfig.cacheDir, name);
        ensureDirExists(copy.getParent());
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            copyStream(in, out);
        } catch (IOException e) {
            e.printStackTrace();
            copy.delete();
            return null;
        }
        return copy.getAbsolutePath();
    }

    /**
     * Saves a bitmap as a JPEG of the given quality; false when the file can't be written.
     */
    public static boolean saveBitmapAsJpeg(android.graphics.Bitmap bitmap, String path, int quality) {
        ensureParentDir(path);
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Packs the files of a folder into a zip file.
     */
    public static void zipFolder(String folder, String zipPath) {
        ensureParentDir(zipPath);
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new FileOutputStream(zipPath))) {
            File[] files = new File(folder).listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        zip.putNextEntry(new java.util.zip.ZipEntry(file.getName()));
                        try (InputStream in = new java.io.FileInputStream(file)) {
                            copyStream(in, zip);
                        }
                        zip.closeEntry();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*************************************** 页面与识别记录 ***************************************/

    /**
     * The key of a selection of pages, as records store it in SEL_IMAGE_ID: each page's local id
     * (its picture id when it has none), joined by commas.
     */
    public static String buildSelImage(List<ScanImage> images) {
        StringBuilder key = new StringBuilder();
        for (ScanImage image : images) {
            if (key.length() > 0) {
                key.append(',');
            }
            key.append(android.text.TextUtils.isEmpty(image.getLocalId()) ? String.valueOf(image.getPicId()) : image.getLocalId());
        }
        return key.toString();
    }

    /**
     * Identifies the content of a set of pages: md5 over each enhanced file's path, size and time.
     */
    public static String getImagesMd5(List<ScanImage> images) {
        StringBuilder content = new StringBuilder();
        for (ScanImage image : images) {
            File file = new File(String.valueOf(image.getEnhancePath()));
            content.append(file.getAbsolutePath()).append(':').append(file.length()).append(':').append(file.lastModified()).append(';');
        }
        return AppUtils.md5(content.toString());
    }

    /**
     * The recognised text of an OCR answer ({"pages":[{"lines":[{"words":[{"content":...}]}]}]}),
     * one line per line; text that is not such an answer is returned as it is.
     */
    public static String parseOcrLinesToText(String ocrJson) {
        if (ocrJson == null) {
            return "";
        }
        try {
            StringBuilder text = new StringBuilder();
            com.google.gson.JsonObject root = com.google.gson.JsonParser.parseString(ocrJson).getAsJsonObject();
            for (com.google.gson.JsonElement page : root.getAsJsonArray("pages")) {
                for (com.google.gson.JsonElement line : page.getAsJsonObject().getAsJsonArray("lines")) {
                    for (com.google.gson.JsonElement word : line.getAsJsonObject().getAsJsonArray("words")) {
                        text.append(word.getAsJsonObject().get("content").getAsString());
                    }
                    text.append('\n');
                }
            }
            return text.toString().trim();
        } catch (RuntimeException e) {
            return ocrJson;
        }
    }

    /**
     * Removes the Word records recognised from a selection of pages, with their files.
     */
    public static void deleteWordRecordsBySelImage(String selImageId) {
        List<ScanWordTask> records = DataManager2.session.wordRecordDao.queryBuilder()
                .where(cn.evledex.cloudscanner.db.WordRecordEntityDao.Properties.SelImageId.eq(selImageId),
                        cn.evledex.cloudscanner.db.WordRecordEntityDao.Properties.UserId.eq(AppUtils.loadUserId())).list();
        for (ScanWordTask record : records) {
            for (String path : new String[]{record.getWordLocalPath(), record.getPdfLocalPath()}) {
                if (path != null) {
                    deleteFileIfExists(new File(path));
                }
            }
        }
        DataManager2.session.wordRecordDao.deleteInTx(records);
    }

    /**
     * Removes the Word records of one recognition type (ocrType) for a selection of pages.
     */
    public static void clearWordRecord(String selImageId, int ocrType) {
        List<ScanWordTask> records = DataManager2.getWordRecordsBySelImage(selImageId, ocrType);
        if (records != null) {
            DataManager2.session.wordRecordDao.deleteInTx(records);
        }
    }

    /**
     * Where a page's enhanced image is kept: enhance/ of its task folder, named by its local id.
     */
    public static String getEnhanceFilePath(ScanImage image) {
        return AppConfig.scanDir + image.getTaskId() + File.separator + "enhance" + File.separator + image.getLocalId() + ".jpg";
    }

    public static void deleteExcelRecordsBySelImage(String selImageId) {
        DataManager2.session.excelRecordDao.deleteInTx(DataManager2.getExcelRecordsBySelImageId(selImageId));
    }

    /**
     * Drops the pages of an unfinished capture, kept for the restore prompt.
     */
    public static void clearLocalImageData() {
        DataManager2.session.bitmapBeanCacheDao.deleteInTx(DataManager2.getBitmapCaches());
    }

    /**
     * Marks a page as edited, so the next sync uploads it again, and stores it.
     */
    public static void setImageModified(ScanImage image, boolean modified) {
        image.setUpdate_type(modified ? 1 : 0);
        DataManager2.updateBitmap(image);
    }

    /**
     * The folder of a capture's task, with its origin/, trim/ and enhance/ folders made.
     */
    public static String getTaskDirectory(long taskId) {
        String root = AppConfig.scanDir + taskId + File.separator;
        ensureDirExists(root + "origin");
        ensureDirExists(root + "trim");
        ensureDirExists(root + "enhance");
        return root;
    }

    /**
     * A detected border (four corners, x and y each) kept inside the image; null when no border
     * was found.
     */
    public static float[] adjustBorderPoints(int[] imageSize, float[] points) {
        if (points == null || points.length < 8) {
            return null;
        }
        float[] adjusted = new float[8];
        for (int i = 0; i < 8; i++) {
            adjusted[i] = Math.max(0, Math.min(points[i], imageSize[i % 2]));
        }
        return adjusted;
    }

    public static float[] mapBorderPoints(int[] imageSize, int[] border) {
        if (border == null) {
            return null;
        }
        float[] points = new float[border.length];
        for (int i = 0; i < border.length; i++) {
            points[i] = border[i];
        }
        return adjustBorderPoints(imageSize, points);
    }

    public static String getPreferenceString(String key) {
        return decodeSecretValue(key);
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
