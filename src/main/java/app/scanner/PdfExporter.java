/*
 * Turns scanned page images or drawn pages into PDF, image and zip files, then records, emails or
 * shares them. Image paths go through buildPdfAsync, which keeps readable files, reserves a unique
 * name, lets buildPdfFile lay each image on an A4 page in 20-page batches and merge them, and can
 * add a password-protected copy through writePdfFile. PageSource exports take a parallel route
 * through exportPdfAsync and renderPdfPages. Both pipelines run on an RxJava io thread and report
 * on the main thread, with empty lists when something fails, and the export* wrappers then insert
 * a DocumentRecord2 for the plain PDF. The static pageScale, set by setSizeMode, is the JPEG
 * quality that each later buildPdfFile call uses. The dialog and popup builders wire listeners
 * that feed these exports into an email upload or, through zipAndShare, into share intents.
 */
package app.scanner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfRenderer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Size;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.CloudWaterMarkActivity;
import cn.evledex.cloudscanner.homepage.widget.WaterMarkView;

import com.evledex.share.MoaShare;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.io.MemoryUsageSetting;
import com.tom_roush.pdfbox.multipdf.PDFMergerUtility;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Every member is static, so the only state shared between calls is the two static fields below
 * plus whatever directories the AppConfig paths point to.
 */
public class PdfExporter {

    /**
     * Last mode handed to setSizeMode; scaleImages takes its own sizeMode parameter, which shadows
     * this field inside that method.
     */
    public static int sizeMode = AppConfig.SIZE_ORIGINAL;
    /**
     * Read by buildPdfFile as the quality argument of JPEGFactory.createFromImage, so it controls
     * compression of every image embedded in a built PDF (1.0 is best quality); setSizeMode is the
     * only writer in this class.
     */
    public static float pageScale = 1.0f;

    static {
        // pdfbox-android reads its resources through the app's context; once per process.
        PDFBoxResourceLoader.init(AppUtils2.getAppContext());
    }

    /**
     * The pages renderPdfPages draws: how many, the size of each and its drawing.
     */
    public interface PageSource {

        /**
         * Called once per page in index order by renderPdfPages, after a page of
         * getPageSize(index) has been started; pageRect spans that whole page starting at (0, 0).
         */
        void drawPage(Canvas canvas, Rect pageRect, int index);

        /**
         * Width and height become the page size given to the Android PdfDocument page, which is
         * measured in PostScript points, and also the drawing rectangle passed to drawPage.
         */
        Size getPageSize(int index);

        /**
         * Read once before the drawing loop, so it must not change while a render is running.
         */
        int getPageCount();
    }

    /**
     * Handed to BitmapStitcher by exportTaskPages.
     */
    public interface PageDrawer {

        void drawPage(Canvas canvas, Rect size, int pageIndex);
    }

    public interface PathResolver {

        String getFileName(int i, String str);
    }

    /**
     * The methods here pass an empty list when the input was empty or the work failed, so callers
     * test the size before reading the first path.
     */
    public interface ResultCallback {
        void onResult(List<String> paths);
    }

    /**
     * The first list carries the plain PDF path, the second the encrypted copy; the second stays
     * empty when no password was given or encryption returned no path.
     */
    public interface PairResultCallback {
        void onPairReady(List<String> paths, List<String> secondPaths);
    }

    /**
     * isArchive is true when the input files were replaced by a single zip file, in which case the
     * list holds only that zip.
     */
    public interface FileShareCallback {
        void onFilesReady(List<File> files, boolean isArchive);
    }

    /**
     * The prefix means "scanned file_" and the stamp has one-second resolution, so two calls in
     * the same second give the same name; buildPdfAsync resolves such clashes by adding a numbered
     * suffix.
     */
    public static String defaultPdfName() {
        return "扫描件_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) +
                ".pdf";
    }

    /**
     * Same name as defaultPdfName without the extension; zipAndShare and zipGroupsAndShare use it
     * when no share name is given.
     */
    public static String defaultScanName() {
        return "扫描件_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /**
     * A non-empty local_id wins over taskId, and the result ends with a separator so callers can
     * append a file name directly; for example local_id "L1" gives taskDir + "L1/", while a null
     * or empty local_id with taskId "T9" gives taskDir + "T9/".
     */
    public static String getTaskDirectory(String local_id, String taskId) {
        return local_id != null && !"".equals(local_id) ? AppConfig.taskDir + local_id + File.separator :
                AppConfig.taskDir + taskId +
                        File.separator;
    }

    /**
     * Same choice of local_id over taskId as getTaskDirectory, with a "water" subfolder added and
     * a trailing separator.
     */
    public static String getWaterDirectory(String local_id, String taskId) {
        return local_id != null && !"".equals(local_id) ? AppConfig.taskDir + local_id + File.separator +
                "water" + File.separator :
                AppConfig.taskDir + taskId + File.separator + "water" + File.separator;
    }

    /**
     * Collects each page's enhanced image path, lets a BitmapStitcher named after the record
     * combine them inside processImageFiles, and has the results copied into a per-record folder
     * under stitchImageDir; resultCallback gets the copied paths on the main thread.
     */
    public static void exportTaskPages(final ScanFileRecord scanFileRecord, final List<ScanImage> pages, final PageDrawer pageDrawer, final ResultCallback resultCallback) {
        String saveDirectory;
        // Same local_id-over-task_id choice as getTaskDirectory, but rooted in stitchImageDir
        // instead of taskDir.
        if (scanFileRecord.getLocal_id() != null && !"".equals(scanFileRecord.getLocal_id())) {
            saveDirectory = StoragePaths.stitchImageDir + File.separator + scanFileRecord.getLocal_id() + File.separator;
        } else {
            saveDirectory = StoragePaths.stitchImageDir + File.separator + scanFileRecord.getTask_id() + File.separator;
        }
        ArrayList<String> arrayList = new ArrayList<>();
        for (ScanImage imagePage : pages) {
            arrayList.add(imagePage.getEnhancePath());
        }
        processImageFiles(arrayList, saveDirectory, resultCallback, new BitmapStitcher(scanFileRecord.getName() + ".jpg", pageDrawer, arrayList));
    }


    /**
     * Builds an unencrypted PDF from the pages' enhanced images into the task directory, then
     * stores a DocumentRecord2 for it before passing the paths on.
     */
    public static void exportTaskToCache(final ScanFileRecord task, final String pdfName, final List<ScanImage> pages, final ResultCallback callback) {
        List<String> array = new ArrayList<>();
        for (ScanImage imagePage : pages) {
            array.add(imagePage.getEnhancePath());
        }
        // The MD5 is taken now, on the calling thread, so the record describes the page list as it
        // was when the export was requested.
        final String imagesMd5 = AppUtils2.getImagesMd5(pages);
        String dir = getTaskDirectory(task.getLocal_id(), task.getTask_id());
        ResultCallback cb = new ResultCallback() {
            @Override
            public void onResult(List<String> paths) {
                // An empty list means the build produced nothing, so no record is inserted, but
                // the caller is still notified below.
                if (paths.size() != 0) {
                    DocumentRecord2 pdfRecord = new DocumentRecord2();
                    pdfRecord.setLocal_id(task.getLocal_id());
                    pdfRecord.setTask_id(task.getTask_id());
                    pdfRecord.setMd5_str(imagesMd5);
                    String shortName = AppUtils2.getFileNameWithoutExtension(paths.get(0));
                    // Names longer than 30 characters keep their first 25 and get "_" plus a
                    // random number from 0 to 9999, so a 40-character name becomes at most 30
                    // characters, such as the first 25 plus "_4821"; shortenPdfName applies the
                    // same rule.
                    if (shortName.length() > 30) {
                        shortName = shortName.substring(0, 25) + "_" + new Random().nextInt(10000);
                    }
                    pdfRecord.setPdf_show_name(shortName);
                    pdfRecord.setTimestamp_local(new Date());
                    pdfRecord.setUpdate_flag(true);
                    pdfRecord.setPdf_local_path(paths.get(0));
                    pdfRecord.setUser_id(AppUtils.getUserId());
                    // The size is read from the file the build just wrote, through the path stored
                    // one line above.
                    pdfRecord.setPdf_size(AppUtils2.getFileSize(new File(pdfRecord.getPdf_local_path())));
                    pdfRecord.setPdf_local_id(String.valueOf(new SnowflakeIdWorker().nextId()));
                    DataManager2.insertPdfRecord(pdfRecord);
                }
                // Called whether or not a record was inserted, so the caller also learns about an
                // empty result.
                callback.onResult(paths);
            }
        };
        // The empty password makes buildPdfAsync skip its encryption stage, leaving the second
        // list empty.
        buildPdfAsync(array, dir, pdfName, "", new ListCallbackAdapter(cb));
    }

    /**
     * Renders a PageSource into a new PDF in the task directory under a name that does not yet
     * exist, then records it through saveExportRecord.
     */
    public static void exportTaskToFile(final ScanFileRecord task, final List<ScanImage> pages, final String pdfName, final PageSource pageSource, final ResultCallback callback) {
        final String imagesMd5 = AppUtils2.getImagesMd5(pages);
        String dir = getTaskDirectory(task.getLocal_id(), task.getTask_id());
        File file = new File(dir, pdfName + ".pdf");
        // 检查文件所在目录是否存在，如果不存在则尝试创建
        if (!file.getParentFile().exists()) {
            boolean created = file.getParentFile().mkdirs();
            // When the task folder cannot be created the caller gets an empty list right away, on
            // the calling thread, and nothing is rendered.
            if (!created) {
                // 目录创建失败
                callback.onResult(new ArrayList<>());
                return;
            }
        }
        // 检查文件是否已经存在，如果存在则添加序号
        int count = 1;
        // Probing order for pdfName "doc": doc.pdf, then doc_01.pdf to doc_09.pdf, then doc_10.pdf
        // onwards; the zero padding applies only while count is below 10.
        while (file.exists()) {
            if (count < 10) {
                file = new File(dir, pdfName + "_0" + count + ".pdf");
            } else {
                file = new File(dir, pdfName + "_" + count + ".pdf");
            }
            count++;
        }

        // Runs on the main thread once rendering ends, with either the rendered path or an empty
        // list.
        ResultCallback callback1 = paths -> saveExportRecord(task, imagesMd5, callback, paths);
        // Empty password, so exportPdfAsync produces no encrypted copy.
        exportPdfAsync(file, pageSource, "", new ListCallbackAdapter2(callback1));
    }

    /**
     * Shared tail of exportTaskToFile: the same record fields and name-shortening rule as
     * exportTaskToCache, taking the first path as the PDF; callback runs even when paths is empty.
     */
    public static void saveExportRecord(final ScanFileRecord task, final String imagesMd5, final ResultCallback callback, List paths) {
        if (paths.size() != 0) {
            DocumentRecord2 pdfRecord = new DocumentRecord2();
            pdfRecord.setLocal_id(task.getLocal_id());
            pdfRecord.setTask_id(task.getTask_id());
            pdfRecord.setMd5_str(imagesMd5);
            String shortName = AppUtils2.getFileNameWithoutExtension((String) paths.get(0));
            if (shortName.length() > 30) {
                shortName = shortName.substring(0, 25) + "_" + new Random().nextInt(10000);
            }
            pdfRecord.setPdf_show_name(shortName);
            pdfRecord.setTimestamp_local(new Date());
            pdfRecord.setUpdate_flag(true);
            pdfRecord.setPdf_local_path((String) paths.get(0));
            pdfRecord.setUser_id(AppUtils.getUserId());
            pdfRecord.setPdf_size(AppUtils2.getFileSize(new File(pdfRecord.getPdf_local_path())));
            pdfRecord.setPdf_local_id(String.valueOf(new SnowflakeIdWorker().nextId()));
            DataManager2.insertPdfRecord(pdfRecord);
        }
        callback.onResult(paths);
    }

    /**
     * Opens the source PDF, applies standard password protection with a 128-bit key and default
     * permissions, and saves it as encryptPdfDir + name + ".pdf"; the absolute path is returned on
     * success and an empty string after any IOException, which callers check with
     * TextUtils.isEmpty.
     */
    public static String writePdfFile(String name, File pdfFile, String password) {
        File sourceFile = pdfFile;
        File destFile = new File(AppConfig.encryptPdfDir + name + ".pdf");
        // File.deleteOnExit registers the output for removal when the Java runtime exits normally;
        // the file is still written and returned below.
        destFile.deleteOnExit();
        boolean useEncryption = true;
        PDDocument doc = null;
        try {
            // The empty string is the password used to open the source, and the main-memory-only
            // setting keeps the whole document in RAM while it is protected and saved.
            doc = PDDocument.load(sourceFile, "", null, null, MemoryUsageSetting.setupMainMemoryOnly());
            AccessPermission permission = new AccessPermission();
            // The same string serves as both the user password (needed to open) and the owner
            // password (needed to change permissions).
            StandardProtectionPolicy encryption = new StandardProtectionPolicy(password, password, permission);
            encryption.setEncryptionKeyLength(128);
            encryption.setPermissions(permission);
            doc.protect(encryption);
            // Creates encryptPdfDir on first use so saving does not fail for a missing folder.
            if (!destFile.getParentFile().exists()) {
                destFile.getParentFile().mkdirs();
            }
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            doc.save(new BufferedOutputStream(new FileOutputStream(destFile)));
            doc.close();
            useEncryption = true;
        } catch (IOException e) {
            e.printStackTrace();
            useEncryption = false;
        } finally {
            if (doc != null) {
                try {
                    doc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Only the IOException path clears the flag, so a successful save returns the absolute
        // destination path.
        if (!useEncryption) {
            return "";
        }
        return destFile.getAbsolutePath();
    }

    /**
     * Places each image on its own page of A4 size, turned to landscape for wide images, saves
     * every 20 pages to a temporary PDF, and merges those batches in order into outputPath. Any
     * failure is rethrown as a RuntimeException, which in buildPdfAsync reaches handleError and
     * yields empty lists.
     */
    public static File buildPdfFile(List<String> imagePaths, String outputPath) {
        PDFMergerUtility merger = new PDFMergerUtility();
        List<File> tempFiles = new ArrayList<>();
        PDDocument doc = null;
        try {
            for (int i = 0; i < imagePaths.size(); i++) {
                // A fresh document is started at the first page of each batch because the previous
                // one is closed and set to null after being saved.
                if (doc == null) {
                    doc = new PDDocument(MemoryUsageSetting.setupMainMemoryOnly());
                }
                Bitmap bm = BitmapFactory.decodeFile(imagePaths.get(i));
                float toX, toY;
                // PDFBox's A4 is about 595.28 by 841.89 points; an image wider than it is tall
                // gets an 841.89 by 595.28 page, and a square or tall image gets the portrait
                // page.
                if (bm.getWidth() > bm.getHeight()) {
                    toX = PDRectangle.A4.getHeight();
                    toY = PDRectangle.A4.getWidth();
                } else {
                    toX = PDRectangle.A4.getWidth();
                    toY = PDRectangle.A4.getHeight();
                }

                float drawWidth = 0, drawHeight = 0, drawX = 0, drawY = 0;
                // Compares aspect ratios to decide which side fills the page. A 1000x2000 image
                // (0.5) on portrait A4 (about 0.707) fills the height: scale 841.89 / 2000 =
                // 0.421, width about 420.95, so drawX = (595.28 - 420.95) / 2, about 87.17,
                // centres it horizontally.
                if ((float) bm.getWidth() / bm.getHeight() < toX / toY) {
                    drawHeight = toY;
                    float scale = toY / bm.getHeight();
                    drawWidth = bm.getWidth() * scale;
                    drawX = (toX - bm.getWidth() * scale) / 2f;
                } else {
                    drawWidth = toX;
                    float scale = toX / bm.getWidth();
                    drawHeight = bm.getHeight() * scale;
                    drawY = (toY - bm.getHeight() * scale) / 2f;
                }

                PDPage page = new PDPage(new PDRectangle(toX, toY));
                doc.getDocumentCatalog().getPages().add(page);
                // OVERWRITE with compression on; the page is new, so there is nothing to replace.
                PDPageContentStream pdfWriter = new PDPageContentStream(doc, page, PDPageContentStream.AppendMode.OVERWRITE, true, false);
                // The image is re-encoded as JPEG at the pageScale quality, so the PDF holds its
                // own copy and the bitmap can be recycled right after drawing to free its pixel
                // memory.
                pdfWriter.drawImage(JPEGFactory.createFromImage(doc, bm, pageScale), drawX, drawY, drawWidth, drawHeight);
                pdfWriter.close();
                bm.recycle();

                // 每 20 页写出一个临时文件，最后统一合并
                if (i % 20 == 19 || i == imagePaths.size() - 1) {
                    // Temporary batch files are named by the current time in milliseconds inside
                    // pdfTempDir.
                    String tempPath = AppConfig.pdfTempDir + System.currentTimeMillis() + ".pdf";
                    File tempFile = new File(tempPath);
                    if (!tempFile.exists()) {
                        AppUtils2.ensureParentDir(tempPath);
                        tempFile.createNewFile();
                    }
                    doc.save(new FileOutputStream(tempFile));
                    doc.close();
                    // Asks for a collection after each batch is written, since the batch's page
                    // data is no longer needed.
                    System.gc();
                    // Sources are added in batch order, so the merged file keeps the original
                    // image order.
                    merger.addSource(tempFile);
                    tempFiles.add(tempFile);
                    // Clearing doc both starts a new batch on the next image and stops the finally
                    // block from closing a document that was already closed.
                    doc = null;
                }
            }

            merger.setDestinationFileName(outputPath);
            // The merge may hold up to 157286400 bytes in main memory and spills anything beyond
            // that into temporary files in pdfTempDir.
            MemoryUsageSetting setting = MemoryUsageSetting.setupMixed(157286400);
            String tempDir = AppConfig.pdfTempDir;
            setting.setTempDir(new File(tempDir));
            merger.mergeDocuments(setting);
            // Only this build's batch files are deleted once the merge has run, since other
            // builds may still be using pdfTempDir.
            for (File tempFile : tempFiles) {
                tempFile.delete();
            }
        } catch (Exception e) {
            // Wrapping lets the checked IOException escape through an RxJava map while keeping the
            // cause.
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            // Only a batch that failed before being saved is still open here; it is closed so its
            // memory is released.
            if (doc != null) {
                try {
                    doc.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The File for outputPath is returned only when the build completed.
        return new File(outputPath);
    }

    /**
     * Draws every page of the PageSource into an Android PdfDocument and writes it to the input
     * file, returning a list holding that file's path. The list is empty when the device is below
     * API 21 or when an IOException occurs; only the input file is written.
     */
    public static List renderPdfPages(PageSource pageSource, File input, File output) {
        List paths = new ArrayList();
        // The page sizes come as android.util.Size, a class that exists from API 21, so older
        // devices get the empty list.
        if (Build.VERSION.SDK_INT < 21) {
            return paths;
        }
        PdfDocument pdf = new PdfDocument();
        try {
            // Only IOException is caught.
            int count = pageSource.getPageCount();
            for (int i = 0; i < count; i++) {
                PageSource source = pageSource;
                Size sz = source.getPageSize(i);
                Rect r = new Rect(0, 0, sz.getWidth(), sz.getHeight());
                // Each page's content rectangle covers the whole page, and its page number is the
                // loop index.
                PdfDocument.Page page = pdf.startPage((new PdfDocument.PageInfo.Builder(sz.getWidth(), sz.getHeight(), i)).setContentRect(r).create());
                source.drawPage(page.getCanvas(), r, i);
                // PdfDocument allows only one open page at a time, so each page is finished before
                // the next one starts.
                pdf.finishPage(page);
            }
            // Creates the parent folder so the FileOutputStream below does not fail on a new task
            // directory.
            if (!input.getParentFile().exists()) input.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(input);
            try {
                pdf.writeTo(out);
            } finally {
                out.close();
            }
            // Reached only after the write and close both succeeded, so a returned path points at
            // a complete file.
            paths.add(input.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs in every case so the PdfDocument's native resources are released even when
            // writing failed.
            pdf.close();
        }
        return paths;
    }

    /**
     * Builds the email-export dialog: its search listener queries the address book, its unlock
     * listener produces the PDF to send, and its send listener uploads the file together with the
     * recipients. Recent contacts are fetched in the background and the dialog is shown at once,
     * so network results arrive after it is visible.
     */
    public static ExportDialog showExportDialog(final Context context,
                                                   final String name, final String taskId,
                                                   final List<ScanImage> images,
                                                   final PageSource pageSource,
                                                   final String path) {
        final ExportDialog dialog = new ExportDialog(context);
        dialog.searchListener = new ExportDialog.SearchListener() {
            @Override
            public void onSearch(String searchStr) {
                // The dialog reference is never null here; the isShowing test drops searches made
                // after the dialog was closed.
                if (dialog == null || !dialog.isShowing()) return;
                // The loading state stays on screen until onSearchResult replaces it with results.
                dialog.loadService.showCallback(LoadingCallback.class);
                ApiManager.getApi().searchAddressBook(searchStr, null)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ApiResponse<List<ContactUser>>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(ApiResponse<List<ContactUser>> bVar) {
                                if (dialog != null) {
                                    List<ContactUser> userList = bVar.getResult();
                                    // The result list is passed on as received, so the dialog must
                                    // handle a null list.
                                    dialog.onSearchResult(userList, searchStr);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (dialog != null) {
                                    // On failure the dialog receives an empty list for the same
                                    // query, ending the loading state, and a toast says the search
                                    // failed.
                                    dialog.onSearchResult(new ArrayList<ContactUser>(), searchStr);
                                }
                                ToastUtils2.showError("搜索失败");
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        };
        dialog.sliderUnlockListener = new ExportDialog.SliderUnlockListener() {
            @Override
            public void onUnlocked() {
                if (dialog == null || !dialog.isShowing()) return;
                // The 12-hour "hh" pattern means a morning and an evening export at the same clock
                // time share a name; any file already there is deleted on the next line.
                String shortName = "扫描件_" + new SimpleDateFormat("MMddhhmmss").format(new Date());
                File destFile = new File(AppConfig.exportDir, shortName + ".pdf");
                if (destFile.exists()) destFile.delete();
                // Three sources, in this order: an existing file at path is copied, otherwise the
                // PageSource is rendered, otherwise the image list is built into a PDF.
                if (TextUtils.isEmpty(path)) {
                    String loadingText = context.getString(R.string.cls_export_pdf_loading);
                    // The loading dialog is kept on the export dialog so the result callback below
                    // can find and dismiss it, and a second unlock reuses the same instance.
                    LoadingDialog loadingDialog = dialog.pendingTask;
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(dialog.getContext());
                        dialog.pendingTask = loadingDialog;
                    }
                    loadingDialog.show(loadingText);
                    ResultCallback callback = new ResultCallback() {
                        @Override
                        public void onResult(List<String> paths) {
                            // Results that arrive after the dialog was closed are ignored.
                            if (dialog == null || !dialog.isShowing()) return;
                            LoadingDialog shownLoading = dialog.pendingTask;
                            if (shownLoading != null) {
                                shownLoading.dismiss();
                                dialog.pendingTask = null;
                            }
                            if (paths != null && paths.size() != 0) {
                                // The first path is the finished PDF; showSending moves the dialog
                                // to its sending step with that file.
                                dialog.showSending(paths.get(0));
                            } else {
                                ToastUtils2.showError(context.getString(R.string.cls_export_pdf_error));
                            }
                        }
                    };
                    if (pageSource != null) {
                        // exportPdfAsync renders into destFile itself, so the name chosen above is
                        // kept exactly.
                        exportPdfAsync(destFile, pageSource, "", new ListCallbackAdapter2(callback));
                    } else {
                        List<String> imagePaths = new ArrayList<>();
                        for (ScanImage page : images) {
                            // Pages without an enhanced image are skipped instead of failing the
                            // build.
                            if (TextUtils.isEmpty(page.getEnhancePath())) continue;
                            imagePaths.add(page.getEnhancePath());
                        }
                        // buildPdfAsync may add a _01-style suffix if shortName.pdf exists again
                        // by the time it runs, so the sending step uses the path from the
                        // callback, not destFile.
                        buildPdfAsync(imagePaths, AppConfig.exportDir, shortName, "", new ListCallbackAdapter(callback));
                    }
                } else {
                    // The existing file is copied under the new name in exportDir before it is
                    // offered for sending.
                    AppUtils2.copyFile(path, destFile.getAbsolutePath());
                    dialog.showSending(destFile.getAbsolutePath());
                }
            }
        };
        dialog.sendListener = new ExportDialog.SendListener() {
            @Override
            public void onSend(List<ShareRequest.ShareRecipient> details, String filePath) {
                // Builds a JSON part describing the share and a multipart file part, then posts
                // both with shareEmail.
                final File file = new File(filePath);
                ShareRequest emailData = new ShareRequest();
                // The user name is loaded from preferences only when it has not been set yet, and
                // the loaded value is kept in the static field for later sends.
                if (AppUtils.userName == null || AppUtils.userName.equals("")) {
                    AppUtils.userName = AppUtils2.getPreferenceString("usernameKey");
                }
                emailData.setShareName(AppUtils.userName);
                emailData.setSourceDataType(1);
                emailData.setType(1);
                emailData.setSourceDataId(taskId);
                emailData.setUserId(AppUtils.getUserId());
                emailData.setDetails(details);
                emailData.setFileName(file.getName());
                emailData.setTaskName(name);

                String fileName = file.getName();
                // The name is URL-encoded as UTF-8 for the multipart header; if encoding throws,
                // the raw file name is used.
                try {
                    fileName = URLEncoder.encode(file.getName(), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RequestBody emailParam = RequestBody.create(
                        MediaType.parse("application/json"),
                        ApiManager.toJson(emailData)
                );
                MultipartBody.Part fileParam = MultipartBody.Part.createFormData("file",
                        fileName, RequestBody.create(MediaType.parse("application/octet-stream"
                        ), file));
                ApiManager.getApi().shareEmail(emailParam, fileParam)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ApiResponse<List<ShareRequest.ShareRecipient>>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(ApiResponse<List<ShareRequest.ShareRecipient>> response) {
                                if (dialog == null || !dialog.isShowing()) return;
                                // A non-null result carries per-recipient status that syncFlags
                                // applies; a null result is treated as a failure using the
                                // server's message.
                                if (response.getResult() != null) {
                                    dialog.syncFlags(response.getResult());
                                } else {
                                    dialog.onSendFailed(response.getMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (dialog == null || !dialog.isShowing()) return;
                                dialog.onSendFailed(AppUtils2.getAppContext().getString(R.string.cls_send_email_fail));
                            }

                            @Override
                            public void onComplete() {
                                // The sent file is deleted only when the request completes; after
                                // onError it stays on disk.
                                if (file.exists()) file.delete();
                            }
                        });
            }
        };
        // Contacts loaded here are appended to the dialog's searchResults only if it is still
        // showing; failures are ignored and leave that list unchanged.
        ApiManager.getApi().getRecentMails()
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiResponse<List<ContactUser>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ApiResponse<List<ContactUser>> bVar) {
                        if (dialog != null && dialog.isShowing()) {
                            List<ContactUser> recentContone = bVar.getResult();
                            if (recentContone != null && !recentContone.isEmpty()) {
                                dialog.searchResults.addAll(recentContone);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        dialog.show();
        return dialog;
    }

    /**
     * Variant of showExportDialog for a file that already exists at path: unlocking goes straight
     * to the sending step, and the title depends on type.
     */
    public static ExportDialog showEmailDialog(
            final Context context,
            final String taskName, final String sourceId,
            final String path, final int type) {
        final ExportDialog dialog = new ExportDialog(context);
        dialog.searchListener = new ExportDialog.SearchListener() {
            @Override
            public void onSearch(String searchContent) {
                if (dialog == null || !dialog.isShowing()) return;
                dialog.loadService.showCallback(LoadingCallback.class);
                ApiManager.getApi().searchAddressBook(searchContent, null)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ApiResponse<List<ContactUser>>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(ApiResponse<List<ContactUser>> bVar) {
                                if (dialog != null) {
                                    List<ContactUser> userList = bVar.getResult();
                                    dialog.onSearchResult(userList, searchContent);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (dialog != null) {
                                    dialog.onSearchResult(new ArrayList<ContactUser>(), searchContent);
                                }
                                ToastUtils2.showError("搜索失败");
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        };
        dialog.sliderUnlockListener = new ExportDialog.SliderUnlockListener() {
            @Override
            public void onUnlocked() {
                // No check is made that path exists or is non-empty before it is passed on.
                dialog.showSending(path);
            }
        };
        // Type 0 gives the title "send WORD to email"; every other value gives the EXCEL title.
        dialog.defaultSendTitle = type == 0 ? "发送WORD到邮箱" : "发送EXCEL到邮箱";
        //发送指定文件到邮箱
        dialog.sendListener = new ExportDialog.SendListener() {
            @Override
            public void onSend(List<ShareRequest.ShareRecipient> details, String filePath) {

                final File file = new File(filePath);
                // 构建数据实体
                ShareRequest emailData = new ShareRequest();
                if (AppUtils.userName == null || AppUtils.userName.equals("")) {
                    AppUtils.userName =
                            AppUtils2.getPreferenceString("usernameKey");
                }
                emailData.setShareName(AppUtils.userName);
                emailData.setSourceDataType(1);
                emailData.setType(1);
                emailData.setSourceDataId(sourceId);
                emailData.setUserId(AppUtils.getUserId());
                emailData.setDetails(details);
                emailData.setFileName(file.getName());
                emailData.setTaskName(taskName);

                String fileName = file.getName();
                try {
                    fileName = URLEncoder.encode(file.getName(), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RequestBody emailParam = RequestBody.create(
                        MediaType.parse("application/json"),
                        ApiManager.toJson(emailData)
                );
                // 构建文件实体
                MultipartBody.Part fileParam = MultipartBody.Part.createFormData("file",
                        fileName, RequestBody.create(MediaType.parse("application/octet-stream"
                        ), file));
                ApiManager.getApi().shareEmail(emailParam, fileParam)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ApiResponse<List<ShareRequest.ShareRecipient>>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(ApiResponse<List<ShareRequest.ShareRecipient>> response) {
                                if (dialog == null || !dialog.isShowing()) return;
                                if (response.getResult() != null) {
                                    dialog.syncFlags(response.getResult());
                                } else {
                                    dialog.onSendFailed(response.getMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (dialog == null || !dialog.isShowing()) return;
                                dialog.onSendFailed(AppUtils2.getAppContext().getString(R.string.cls_send_email_fail));
                            }

                            @Override
                            public void onComplete() {
                                // As in showExportDialog, the file at filePath is deleted only
                                // after the upload completes.
                                if (file.exists()) file.delete();
                            }
                        });
            }
        };
        ApiManager.getApi().getRecentMails()
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiResponse<List<ContactUser>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ApiResponse<List<ContactUser>> bVar) {
                        if (dialog != null && dialog.isShowing()) {
                            List<ContactUser> recentContone = bVar.getResult();
                            if (recentContone != null && !recentContone.isEmpty()) {
                                dialog.searchResults.addAll(recentContone);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        dialog.show();
        return dialog;
    }

    /**
     * Passes no images and no PageSource, so on unlock the dialog relies on path to supply the
     * file to send.
     */
    public static ExportDialog showExportDialogSimple(
            final Context context, final String name, final String taskId, final String path) {
        return showExportDialog(context, name, taskId, (List) null, (PageSource) null, path);
    }

    /**
     * Passes a null path and no PageSource, so on unlock the PDF is built from the images.
     */
    public static ExportDialog showExportDialogForPages(
            final Context context,
            final String taskName, final String taskId,
            final List<ScanImage> images) {
        return showExportDialog(context, taskName, taskId, images, (PageSource) null, (String) null);
    }

    /**
     * Shows a share popup; each chosen channel, except saving to local storage, first passes the
     * files through zipAndShare, which may replace them with one zip, and then hands them to a
     * target app or a chooser.
     */
    public static SharePopup showShareDialog(final Context context, final String shareName,
                                             final SharePopup.FileType2 fileType2, final List<String> filePath,
                                             final boolean needZip) {
        final SharePopup popup = new SharePopup(context, fileType2, new SharePopup.OnShareListener() {
            @Override
            public void onShare(SharePopup.FileType2 filetype, SharePopup.ShareChannel shareChannel) {

                // Each share action gets its own loading dialog, shown while files are prepared
                // and dismissed on the paths that finish the share.
                final LoadingDialog loadingDailog = new LoadingDialog(context);
                // 按渠道序号处理：0 保存到本地，1 微信，2 QQ，3 移动办公，4 MOA，5 其他应用
                switch (shareChannel.ordinal()) {
                    case 0: {
                        final List<String> savedPaths = new ArrayList<>();
                        String saveDir = null;
                        // The target folder depends on the file type's ordinal: 0 and 1 go to
                        // documents, 2 and 3 to images, 5 to PDFs, 6 to text and 7 to other;
                        // ordinal 4 or any other value leaves saveDir null, so nothing is copied.
                        switch (filetype.ordinal()) {
                            case 0:
                            case 1:
                                saveDir = AppConfig.documentSaveDir;
                                break;
                            case 2:
                            case 3:
                                saveDir = AppConfig.imageSaveDir;
                                break;
                            case 5:
                                saveDir = AppConfig.pdfSaveDir;
                                break;
                            case 6:
                                saveDir = AppConfig.textSaveDir;
                                break;
                            case 7:
                                saveDir = AppConfig.otherSaveDir;
                                break;
                            default:
                                break;
                        }
                        if (saveDir != null) {
                            // Copying runs on the io thread inside map; savedPaths is filled there
                            // and read in onNext on the main thread, after map has finished.
                            Observable.just(saveDir).map((Function<String, String>) dir -> {
                                for (String path : filePath) {
                                    savedPaths.add(copyToUniqueFile(path, dir).getAbsolutePath());
                                }
                                return dir;
                            }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<String>() {
                                @Override
                                public void onComplete() {
                                    loadingDailog.dismiss();
                                }

                                @Override
                                public void onNext(String dir) {
                                    if (savedPaths.size() > 0) {
                                        // The success toast appears only when at least one file
                                        // was copied.
                                        ToastUtils2.showSuccess(String.format("成功导出！\n 文件保存在: %s", dir));
                                    }
                                    // The media scanner is told about the copies so they show up
                                    // in other apps that browse media.
                                    MediaScannerConnection.scanFile(context, savedPaths.toArray(new String[0]), null, null);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    loadingDailog.dismiss();
                                }

                                @Override
                                public void onSubscribe(Disposable d) {
                                    loadingDailog.show(context.getString(R.string.cls_processing));
                                }
                            });
                        }
                        break;
                    }
                    case 1:
                        loadingDailog.show(context.getString(R.string.cls_processing));
                        zipAndShare(filePath, shareName, needZip, new FileShareCallback() {
                            @Override
                            public void onFilesReady(List<File> files, boolean isArchive) {
                                // The share target is checked by package name first; without it a
                                // warning is shown and nothing is sent.
                                if (!AppUtils.isAppInstalled(context, "com.tencent.mm")) {
                                    ToastUtils2.showWarning("请先安装微信客户端");
                                } else {
                                    //微信 控制单个文件在20M以内

                                    for (File file : files) {
                                        if (file != null && AppUtils2.isImageFile(file.getAbsolutePath())) {
                                            // Images over 20,000,000 bytes are recompressed in
                                            // place, since the input and output paths are the same
                                            // file.
                                            compressImageFile(20000000L, file.getAbsolutePath(),
                                                    file.getAbsolutePath());
                                        }
                                    }

                                    // For several files below Android R, the files are copied into
                                    // a fresh cache folder and sent with shareFilesCompat; a
                                    // single file, or any file count on R and later, goes through
                                    // shareFiles directly.
                                    if (files.size() > 1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                        if (context.getExternalCacheDir() == null) {
                                            // 处理空指针的情况
                                            return;
                                        }
                                        String shareCachePath = context.getExternalCacheDir().getAbsolutePath() +
                                                "/scanner/share/cache/";
                                        File shareCacheFile = new File(shareCachePath);
                                        // The cache folder is deleted and recreated on every share
                                        // so copies from earlier shares do not pile up or clash by
                                        // name.
                                        AppUtils2.deleteTree(shareCacheFile);
                                        if (!shareCacheFile.mkdirs()) {
                                            return;
                                        }

                                        for (int i = 0; i < files.size(); i++) {
                                            File oldFile = files.get(i);
                                            File newFile = new File(shareCachePath, oldFile.getName());
                                            AppUtils2.copyFile(oldFile.getAbsolutePath(), newFile.getAbsolutePath());
                                            // The list entry is replaced by the copy, so the share
                                            // sends the cache copies, not the originals.
                                            files.set(i, newFile);
                                        }

                                        AppUtils.shareFilesCompat(context, files, "com.tencent.mm", "com.tencent.mm" +
                                                ".ui.tools.ShareImgUI");
                                    } else {
                                        AppUtils.shareFiles(context, files, "com.tencent.mm", "com.tencent" +
                                                ".mm.ui" +
                                                ".tools" +
                                                ".ShareImgUI");
                                    }
                                }
                                loadingDailog.dismiss();
                            }
                        });
                        break;
                    case 2:
                        loadingDailog.show(context.getString(R.string.cls_processing));
                        zipAndShare(filePath, shareName, needZip, new FileShareCallback() {
                            @Override
                            public void onFilesReady(List<File> files, boolean isArchive) {
                                // Three packages are tried in order and the first one installed
                                // receives the files; the first one gets an explicit activity
                                // name, the other two only the package.
                                if (AppUtils.isAppInstalled(context, "com.tencent.mobileqq")) {
                                    AppUtils.shareFiles(context, files, "com.tencent.mobileqq", "com" +
                                            ".tencent" +
                                            ".mobileqq.activity.JumpActivity");
                                } else if (AppUtils.isAppInstalled(context, "com.tencent.tim")) {
                                    AppUtils.shareFiles(context, files, "com.tencent.tim", null);
                                } else if (AppUtils.isAppInstalled(context, "com.tencent.qqlite")) {
                                    AppUtils.shareFiles(context, files, "com.tencent.qqlite", null);
                                } else {
                                    ToastUtils2.showWarning("请先安装QQ客户端");
                                }
                                loadingDailog.dismiss();
                            }
                        });
                        break;
                    case 3:
                        loadingDailog.show(context.getString(R.string.cls_processing));
                        zipAndShare(filePath, shareName, needZip, new FileShareCallback() {
                            @Override
                            public void onFilesReady(List<File> files, boolean
                                    isArchive) {
                                if (AppUtils.isAppInstalled(context, "com.cmri.ercs.yqx")) {
                                    AppUtils.shareFiles(context, files,
                                            "com.cmri.ercs" +
                                                    ".yqx", null);
                                } else {
                                    ToastUtils2.showWarning("请先安装移动办公客户端");
                                }
                                loadingDailog.dismiss();
                            }
                        });
                        break;
                    case 4:
                        loadingDailog.show(context.getString(R.string.cls_processing));
                        // Passing false removes only the forced zip; zipAndShare still zips when
                        // its file-count rule applies.
                        zipAndShare(filePath, shareName, false, new FileShareCallback() {
                            @Override
                            public void onFilesReady(List<File> files, boolean
                                    isArchive) {
                                // With no files the method returns before the share call.
                                if (files.size() == 0) {
                                    return;
                                }
                                ArrayList<String> sharePaths = new ArrayList<>();
                                for (File file : files) {
                                    sharePaths.add(file.getAbsolutePath());
                                }
                                // The context must be a BaseScannerActivity, or this cast throws
                                // ClassCastException.
                                MoaShare.getInstance().getSdkToMoa().shareFiles((BaseScannerActivity) context, "AI扫描王", sharePaths);
                                loadingDailog.dismiss();
                            }
                        });
                        break;
                    case 5:
                        int fileTypeIndex = filetype.ordinal();
                        // File-type ordinals 2 and 3 are the image types that case 0 saves into
                        // the image folder; they take the multi-image branch below, all others
                        // send one file.
                        if (fileTypeIndex != 2 && fileTypeIndex != 3) {
                            loadingDailog.show(context.getString(R.string.cls_processing));
                            zipAndShare(filePath, shareName, needZip, new FileShareCallback() {
                                @Override
                                public void onFilesReady(List<File> files, boolean isArchive) {
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    String shareEextension;
                                    // A zip is sent with the wildcard MIME type; otherwise the
                                    // type is "application/" plus the first file's extension, so
                                    // "report.pdf" gives "application/pdf", and a name without a
                                    // dot like "notes" gives "application/notes", because
                                    // lastIndexOf returns -1 and substring(0) keeps the whole
                                    // name.
                                    if (isArchive) {
                                        shareIntent.setAction(Intent.ACTION_SEND);
                                        shareEextension = "*/*";
                                    } else {
                                        File shareFilePath = files.get(0);
                                        int dotIndex = shareFilePath.getName().lastIndexOf(".");
                                        shareEextension = "application/" + shareFilePath.getName().substring(dotIndex + 1);
                                    }
                                    shareIntent.setType(shareEextension);

                                    // Only the first file is attached in this branch.
                                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                                            AppUtils.getFileUri(context, files.get(0)));
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    context.startActivity(Intent.createChooser(shareIntent, "文件分享"));
                                    loadingDailog.dismiss();
                                }
                            });
                        } else {
                            loadingDailog.show(context.getString(R.string.cls_processing));
                            zipAndShare(filePath, shareName, needZip, new FileShareCallback() {
                                @Override
                                public void onFilesReady(List<File> files, boolean isArchive) {
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                                    if (isArchive) {
                                        shareIntent.setAction(Intent.ACTION_SEND);
                                        shareIntent.setType("*/*");
                                        shareIntent.putExtra(Intent.EXTRA_STREAM,
                                                AppUtils.getFileUri(context, files.get(0)));
                                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    } else {
                                        // Without external cache storage the method returns before
                                        // any share starts.
                                        if (context.getExternalCacheDir() == null) {
                                            return;
                                        }
                                        String shareCachePath = context.getExternalCacheDir().getAbsolutePath() +
                                                "/scanner/share/cache/";
                                        File shareCacheFile = new File(shareCachePath);
                                        AppUtils2.deleteTree(shareCacheFile);
                                        if (!shareCacheFile.mkdirs()) {
                                            return;
                                        }

                                        shareIntent.setType("image/*");
                                        ArrayList<Uri> imageUri = new ArrayList<>();
                                        for (File shareFile : files) {
                                            Uri shareFileUri;
                                            // As in the messaging case, several files below
                                            // Android R are first copied into the cache folder and
                                            // get URIs from getFileUriCompat; otherwise the
                                            // original files are used.
                                            if (files.size() > 1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                                File currentFile = new File(shareCachePath, shareFile.getName());
                                                AppUtils2.copyFile(shareFile.getAbsolutePath(), currentFile.getAbsolutePath());
                                                shareFileUri = AppUtils.getFileUriCompat(context, currentFile);
                                            } else {
                                                shareFileUri = AppUtils.getFileUri(context, shareFile);
                                            }
                                            imageUri.add(shareFileUri);
                                        }
                                        // One image is sent with ACTION_SEND and a single stream;
                                        // two or more keep ACTION_SEND_MULTIPLE with a list of
                                        // URIs.
                                        if (imageUri.size() == 1) {
                                            shareIntent.setAction(Intent.ACTION_SEND);
                                            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri.get(0));
                                        } else {
                                            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUri);
                                        }
                                    }
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    context.startActivity(Intent.createChooser(shareIntent, "文件分享"));
                                    loadingDailog.dismiss();
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
            }

        });
        popup.show();
        return popup;
    }

    /**
     * Same name pattern as defaultPdfName, with a .png extension.
     */
    public static String defaultImageName() {
        return "扫描件_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) +
                ".png";
    }

    /**
     * Copies a file into targetDir, adding a counter before the extension until the name is free:
     * if "a.jpg" exists the copy becomes "a_1.jpg", then "a_2.jpg", and "notes" without an
     * extension becomes "notes_1". The chosen target is returned without checking that the copy
     * succeeded.
     */
    public static File copyToUniqueFile(String filePath, String targetDir) {
        File file = new File(filePath);
        File targetFile = new File(targetDir, file.getName());
        int count = 1;
        while (targetFile.exists()) {
            String name = file.getName();
            int dotIndex = name.lastIndexOf(".");
            // Each candidate is built from the original name, so the suffixes replace each other
            // rather than stacking up as "a_1_2".
            String newName = (dotIndex == -1) ? (name + "_" + count) : (name.substring(0,
                    dotIndex) + "_" + count + name.substring(dotIndex));
            targetFile = new File(targetFile.getParentFile(), newName);
            count++;
        }

        AppUtils2.copyFile(file.getAbsolutePath(), targetFile.getAbsolutePath());
        return targetFile;
    }

    /**
     * Decodes an oversized image at reduced resolution and rewrites it as a JPEG at quality 100;
     * within the limit nothing is written and fileCompressPath is returned as given.
     */
    public static String compressImageFile(long size, String filePath, String fileCompressPath) {
        long fileSize = AppUtils2.getFileSize(new File(filePath));
        if (fileSize > size) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 超过限制大小时按比例采样压缩
            int inSample = (int) Math.ceil((float) fileSize / size);
            options.inSampleSize = inSample;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            AppUtils2.saveBitmapAsJpeg(bitmap, fileCompressPath, 100);
        }
        return fileCompressPath;
    }

    /**
     * Writes the bitmap as a JPEG into scaledImageDir, replacing any file of the same name, with
     * quality equal to ratio times 100 truncated, so 0.6 gives 60 and 0.1 gives 10; any exception
     * returns an empty string.
     */
    public static String saveBitmapJpeg(Bitmap bitmap, String fileName, float ratio) {
        try {
            File dstFile = new File(AppConfig.scaledImageDir, fileName);
            if (!dstFile.getParentFile().exists()) {
                dstFile.getParentFile().mkdirs();
            }
            if (dstFile.exists()) {
                dstFile.delete();
            }
            FileOutputStream dstFileOutput = new FileOutputStream(dstFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, (int) (ratio * 100), dstFileOutput);
            } finally {
                dstFileOutput.close();
            }
            return dstFile.getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same rule as the inline shortening elsewhere: over 30 characters keeps the first 25 plus "_"
     * and a random number below 10000.
     */
    public static String shortenPdfName(String name) {
        if (name.length() > 30) {
            name = name.substring(0, 25) + "_" + new Random().nextInt(10000);
        }
        return name;
    }

    /**
     * 按尺寸模式缩放图片
     */
    public static List<String> scaleImages(List<String> imagePaths, int sizeMode, boolean isEnhance) {
        // 原尺寸且无需压缩时直接返回原图
        if (sizeMode == AppConfig.SIZE_ORIGINAL && !isEnhance) {
            return imagePaths;
        }
        // The factor is only a JPEG quality for saveBitmapJpeg; the decoded bitmap keeps its pixel
        // size. ORIGINAL with enhancement gives 0.6, LARGE gives 0.4 with enhancement and 0.8
        // without, SMALL gives 0.1, and any other mode keeps 1.0.
        float size = 1.0f;
        if (sizeMode == AppConfig.SIZE_ORIGINAL) {
            if (isEnhance) {
                size = 0.6f;
            }
        } else if (sizeMode == AppConfig.SIZE_LARGE) {
            if (isEnhance) {
                size = 0.4f;
            } else {
                size = 0.8f;
            }
        } else if (sizeMode == AppConfig.SIZE_SMALL) {
            size = 0.1f;
        }
        List<String> newImagePaths = new ArrayList<>();
        for (String f : imagePaths) {
            File file = new File(f);
            // Missing files are skipped, and failed saves are dropped below, so the returned list
            // can be shorter than the input.
            if (!file.exists()) continue;
            Bitmap bitmap = BitmapFactory.decodeFile(f);
            // Each re-encoded copy is named by the current time in milliseconds.
            String scalePath = saveBitmapJpeg(bitmap, System.currentTimeMillis() + ".jpeg", size);
            if (!TextUtils.isEmpty(scalePath)) {
                newImagePaths.add(scalePath);
            }
        }
        return newImagePaths;
    }

    /**
     * ORIGINAL maps to quality 1.0, LARGE to 0.8, SMALL to 0.1 and MEDIUM to 0.6; an unknown value
     * leaves pageScale as it was but is still stored in sizeMode.
     */
    public static void setSizeMode(int size) {
        if (size == AppConfig.SIZE_ORIGINAL) {
            pageScale = 1.0f;
        } else if (size == AppConfig.SIZE_LARGE) {
            pageScale = 0.8f;
        } else if (size == AppConfig.SIZE_SMALL) {
            pageScale = 0.1f;
        } else if (size == AppConfig.SIZE_MEDIUM) {
            pageScale = 0.6f;
        }
        sizeMode = size;
    }

    /**
     * 导出加密 PDF
     */
    public static void exportEncryptedPdf(final ScanFileRecord task, final String name,
                                          List<ScanImage> imagePages, final String pwd,
                                          final ResultCallback cb) {
        // Collects the enhanced image path of each page in order; buildPdfAsync later drops those
        // that are not readable files.
        List<String> imgs = new ArrayList<>();
        for (ScanImage img : imagePages) {
            imgs.add(img.getEnhancePath());
        }
        final String imagesMd5 = AppUtils2.getImagesMd5(imagePages);

        String dir = getTaskDirectory(task.getLocal_id(), task.getTask_id());
        // Builds the plain PDF in the task directory and, when pwd is non-empty, an encrypted copy
        // in encryptPdfDir; the record below is written for the plain PDF from the first list.
        buildPdfAsync(imgs, dir, name, pwd, new PairResultCallback() {
            @Override
            public void onPairReady(List<String> list, List<String> list2) {
                if (list.size() > 0) {
                    DocumentRecord2 rec = new DocumentRecord2();
                    rec.setLocal_id(task.getLocal_id());
                    rec.setTask_id(task.getTask_id());
                    rec.setMd5_str(imagesMd5);
                    String shortPdfName = AppUtils2.getFileNameWithoutExtension(list.get(0));
                    shortPdfName = PdfExporter.shortenPdfName(shortPdfName);
                    // The record is marked encrypted and stores pwd as given, even when pwd is
                    // empty.
                    rec.setEncrypt(true);
                    rec.setEncryptPass(pwd);
                    rec.setPdf_show_name(shortPdfName);
                    rec.setTimestamp_local(new Date());
                    rec.setUpdate_flag(true);
                    rec.setPdf_local_path(list.get(0));
                    rec.setUser_id(AppUtils.getUserId());
                    rec.setPdf_size(AppUtils2.getFileSize(new File(rec.getPdf_local_path())));
                    rec.setPdf_local_id(String.valueOf(new SnowflakeIdWorker().nextId()));
                    DataManager2.insertPdfRecord(rec);
                }
                // cb receives the second list, the encrypted copies. When pwd is empty it receives
                // the first list, the plain PDF.
                cb.onResult(TextUtils.isEmpty(pwd) ? list : list2);
            }
        });
    }

    /**
     * Without a password the user is asked for one first, and the export starts only after a
     * password is set; with a password the loading dialog is shown and the export starts at once.
     * Dismissing the loading dialog is left to cb.
     */
    public static void exportPdfWithPassword(Context context,
                                             final LoadingDialog dialog, final ScanFileRecord task,
                                             final String name, final List<ScanImage> imgs, final String pwd,
                                             final ResultCallback cb) {
        if (TextUtils.isEmpty(pwd)) {
            PdfEncryptDialog encDlg = new PdfEncryptDialog(context, new PdfEncryptDialog.PasswordListener() {
                @Override
                public void onPasswordSet(String pass) {
                    dialog.show(context.getString(R.string.cls_export_pdf_loading));
                    exportEncryptedPdf(task, name, imgs, pass, cb);
                }
            });
            encDlg.show();
        } else {
            dialog.show(context.getString(R.string.cls_export_pdf_loading));
            exportEncryptedPdf(task, name, imgs, pwd, cb);
        }
    }

    /**
     * Dismisses the loading dialog, then lists the given paths in a FileListDialog.
     */
    public static void showFileListDialog(Context context,
                                          LoadingDialog loading, List<String> paths) {
        loading.dismiss();
        List filesToShow = new ArrayList();
        for (String p : paths) {
            File f = new File(p);
            filesToShow.add(f);
        }

        FileListDialog shareDialog = new FileListDialog(context, paths);
        shareDialog.show();

    }

    /**
     * 导出所选任务为 PDF 文件
     */
    public static void exportTasks(final List<ScanFileRecord> tasks, String password, final
    ResultCallback cb) {
        // Exports each task as its own PDF and calls cb once with all paths after every task has
        // reported. pending is filled with all task ids before any export starts, because an
        // export with no pages reports synchronously and would otherwise empty the set too early.
        // An empty task list means cb is never called.
        final HashSet<String> pending = new HashSet<>();
        final List<String> collected = new ArrayList<>();

        for (ScanFileRecord t : tasks) {
            pending.add(t.getTask_id());
        }

        for (final ScanFileRecord task : tasks) {
            List<ScanImage> pages;
            String exportName;
            final ResultCallback singleCb;

            if (task.isIdentityType()) {
                // ---- 动态构造一页 ScanImage ----
                ScanImage img;
                pages = new ArrayList<ScanImage>();

                // An identity task without a local id or image URL is looked up in storage by task
                // id; if nothing is found the page list stays empty and that task reports an empty
                // result straight away.
                if (TextUtils.isEmpty(task.getLocal_id()) && TextUtils.isEmpty(task.getImageUrl())) {
                    img = DataManager2.getTypeSevenBitmapByTaskId(task.getTask_id());
                    if (img != null) {
                        pages.add(img);
                    }
                } else {
                    img = new ScanImage();
                    // The image URL is used as a file path; if it is not a readable file,
                    // buildPdfAsync filters it out and the task yields no PDF.
                    img.setEnhancePath(task.getImageUrl());
                    pages.add(img);
                }
                exportName = task.getName();
                singleCb = new ResultCallback() {
                    @Override
                    public void onResult(List<String> list) {
                        collected.addAll(list);
                        // Tasks sharing a task id count once in pending, so the first of them to
                        // report removes the id for all.
                        pending.remove(task.getTask_id());
                        if (pending.isEmpty() && cb != null) {
                            cb.onResult(collected);
                        }
                    }
                };

            } else {
                // ---- 普通任务，读取本地图片 ----
                pages = DataManager2.getBitmapsForScanner(task);
                exportName = task.getName();
                singleCb = new ResultCallback() {
                    @Override
                    public void onResult(List<String> list) {
                        collected.addAll(list);
                        pending.remove(task.getTask_id());
                        if (pending.isEmpty() && cb != null) {
                            cb.onResult(collected);
                        }
                    }
                };
            }

            // 复用现有接口；若 password 为空则不加密
            exportEncryptedPdf(task, exportName, pages, password, singleCb);
        }
    }

    /**
     * Renders the PageSource into file, then, when password is non-empty, writes an encrypted
     * copy, and hands both lists to callback on the main thread; an error anywhere in the chain
     * gives two empty lists.
     */
    public static void exportPdfAsync(final File file, final PageSource pageSource, final String password,
                                      final PairResultCallback callback) {
        // The same File reaches renderPdfPages both through the closure and as the stream value.
        Function<File, List> render = output -> renderPdfPages(pageSource, file, output);
        Function<List, List<String>[]> encrypt = new Function<List, List<String>[]>() {
            @Override
            public List<String>[] apply(List paths) {
                List<String> encryptedPaths = new ArrayList<>();
                List[] result = {paths, encryptedPaths};
                if (!AppUtils.isListEmpty(paths) && !TextUtils.isEmpty(password)) {
                    File pdf = new File((String) paths.get(0));
                    String name = AppUtils2.getFileNameWithoutExtension((String) paths.get(0));
                    if (!TextUtils.isEmpty(name)) {
                        // The suffix means "(encrypted)" and is added once: "report" becomes
                        // "report(已加密)" in encryptPdfDir, while a name already ending with it is
                        // kept.
                        String path = writePdfFile(!name.endsWith("(已加密)") ? name + "(已加密)" : name, pdf,
                                password);
                        if (!TextUtils.isEmpty(path)) {
                            encryptedPaths.add(path);
                        }
                    }
                }
                return result;
            }
        };
        // Rendering and encryption both run on an io thread; only the callback runs on the main
        // thread.
        Observable.just(file).map(render).map(encrypt).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorLoggingObserver<List<String>[]>() {
                    @Override
                    public void onNext(List<String>[] listArray) {
                        if (callback != null) {
                            callback.onPairReady(listArray[0], listArray[1]);
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        if (callback != null) {
                            callback.onPairReady(new ArrayList<String>(), new ArrayList<String>());
                        }
                    }
                });
    }

    /**
     * Rasterises each page of pdf into a bitmap, draws it onto a same-sized page of a new
     * PdfDocument, paints the watermark over it, and writes the result to shearPDFFile; cb
     * receives that path, or an empty list below API 21 or after an exception.
     */
    public static void watermarkPdf(File pdf, final File shearPDFFile,
                                    final WaterMark mark, final float origPageWidth,
                                    final ResultCallback cb) {
        Observable.just(shearPDFFile)
                .map(new Function<File, List<String>>() {
                    @Override
                    public List<String> apply(File outputFile) {
                        // 前置版本检查
                        List<String> result = new ArrayList<>();
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            return result;
                        }
                        PdfDocument writeDoc = null;
                        PdfRenderer renderer = null;
                        try {
                            WaterMarkView.Painter painter = new WaterMarkView.Painter();
                            painter.setContent(mark.getContent(), mark.getColor(), mark.getTextSize(), mark.getAlpha());
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            writeDoc = new PdfDocument();
                            // Stays 1 unless origPageWidth is positive; it is then set from the
                            // first page only. A page 595 points wide with origPageWidth 1190
                            // gives 0.5, and the watermark is laid out in a 1190-wide space, which
                            // the scaled canvas maps back onto the 595-point page.
                            float scale = 1.0f;
                            renderer = new PdfRenderer(ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY));
                            for (int i = 0; i < renderer.getPageCount(); i++) {
                                // 加载单页
                                PdfRenderer.Page srcPage = renderer.openPage(i);
                                if (i == 0 && origPageWidth > 0 && srcPage.getWidth() > 0) {
                                    scale = srcPage.getWidth() / origPageWidth;
                                }
                                // 先把原页渲染成 bitmap
                                Bitmap pageBmp = Bitmap.createBitmap(srcPage.getWidth(), srcPage.getHeight(),
                                        Bitmap.Config.ARGB_8888);
                                Rect rectDst = new Rect(0, 0, srcPage.getWidth(), srcPage.getHeight());
                                srcPage.render(pageBmp, rectDst, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                                // PdfRenderer allows only one open page, so each page is closed
                                // before the next openPage.
                                srcPage.close();
                                // 开新页并绘制原图
                                PdfDocument.Page writePage = writeDoc.startPage(new PdfDocument.PageInfo.Builder(srcPage.getWidth(), srcPage.getHeight(), i).setContentRect(rectDst).create());
                                writePage.getCanvas().drawBitmap(pageBmp, null, rectDst, paint);
                                // Scaling is applied after the page image is drawn, so it affects
                                // only the watermark.
                                writePage.getCanvas().scale(scale, scale);
                                // 绘制水印
                                painter.drawWatermark(writePage.getCanvas(), srcPage.getWidth() / scale, srcPage.getHeight() / scale);
                                writeDoc.finishPage(writePage);
                            }
                            // 关闭渲染器
                            renderer.close();
                            renderer = null;
                            // 写入 outputFile
                            if (!outputFile.getParentFile().exists())
                                outputFile.getParentFile().mkdirs();
                            if (!outputFile.exists())
                                outputFile.createNewFile();
                            FileOutputStream out = new FileOutputStream(outputFile);
                            try {
                                writeDoc.writeTo(out);
                            } finally {
                                out.close();
                            }
                            // The path is added only after the write and close both succeeded; on
                            // any exception result stays empty and cb still receives it.
                            result.add(outputFile.getAbsolutePath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (writeDoc != null) {
                                try {
                                    writeDoc.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (renderer != null) {
                                try {
                                    renderer.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return result;
                    }

                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorLoggingObserver<List<String>>() {
                    @Override
                    public void onNext(List<String> paths) {
                        if (cb != null) {
                            cb.onResult(paths);
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        if (cb != null) {
                            cb.onResult(new ArrayList<String>());
                        }
                    }

                });

    }


    /**
     * @param files   扫描的图片文件
     * @param rootDir 生成文件的存储路径
     * @param cb      结果回调
     * @param fn      进行拼图方式的转换
     */
    public static void processImageFiles(final List<String> files, final String rootDir,
                                         final ResultCallback cb, Function<List<String>, List<String>> fn) {
        // Empty input or an empty root folder reports an empty list immediately, on the calling
        // thread.
        if ((files == null || files.isEmpty()) || TextUtils.isEmpty(rootDir)) {
            if (cb != null) {
                cb.onResult(new ArrayList<String>());
            }
            return;
        }
        Observable
                //--------- 1、拿到原始的文件地址
                .just(files)
                // 筛选可用的图片文件
                .map(new Function<List<String>, List<String>>() {
                    @Override
                    public List<String> apply(List<String> strings) {
                        List<String> result = new ArrayList<>();
                        try {
                            for (String path : strings) {
                                File file = new File(path);
                                // Only existing, readable regular files reach the custom step.
                                if (file.isFile() && file.canRead()) {
                                    result.add(path);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return result;
                    }
                })
                // 自定义转换，如拼图
                .map(fn)
                // 最后统一拷贝到 rootDir
                .map(new Function<List<String>, List<String>>() {
                    @Override
                    public List<String> apply(List<String> strings) {
                        List<String> dst = new ArrayList<>();
                        for (String s : strings) {
                            // Each result is copied into rootDir under a free name by
                            // copyToUniqueFile, and entries whose copy is not a regular file are
                            // dropped.
                            File copied = copyToUniqueFile(s, rootDir);
                            if (copied.isFile()) {
                                dst.add(copied.getAbsolutePath());
                            }
                        }
                        return dst;
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorLoggingObserver<List<String>>() {
                    @Override
                    public void onNext(List<String> files) {
                        if (cb != null) {
                            cb.onResult(files);
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        if (cb != null) {
                            cb.onResult(new ArrayList<String>());
                        }
                    }

                });
    }


    /**
     * Filters the image paths, reserves a unique PDF name in dir, builds it with buildPdfFile and,
     * when pwd is non-empty, writes an encrypted copy. cb must be non-null for empty input,
     * because that case calls it directly on the calling thread.
     */
    public static void buildPdfAsync(final List<String> images, final String dir,
                                     final String fileName, final String pwd,
                                     final PairResultCallback cb) {
        if (images.isEmpty() || TextUtils.isEmpty(dir)) {
            cb.onPairReady(new ArrayList<String>(), new ArrayList<String>());
            return;
        }
        Observable.just(images)
                // 1、筛选可用图片
                .map(new Function<List<String>, List<String>>() {
                    @Override
                    public List<String> apply(List<String> strings) {
                        List<String> result = new ArrayList<>();
                        for (String path : strings) {
                            try {
                                File file = new File(path);
                                if (file.isFile() && file.canRead()) {
                                    result.add(path);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return result;
                    }
                })
                // 2、生成 PDF
                .map(new Function<List<String>, List<String>>() {


                    @Override
                    public List<String> apply(List<String> strings) throws IOException {
                        List<String> result = new ArrayList<>();
                        if (!AppUtils.isListEmpty(strings)) {
                            String realFileName;
                            // With no file name, the default "scanned file_" name is used without
                            // its .pdf extension.
                            if (TextUtils.isEmpty(fileName)) {
                                String shareFileName = PdfExporter.defaultPdfName();
                                realFileName = shareFileName.substring(0,
                                        shareFileName.lastIndexOf("."));
                            } else {
                                realFileName = fileName;
                            }
                            File file = new File(dir, realFileName + ".pdf");
                            // If dir cannot be created, the stage returns an empty list and no
                            // encryption follows.
                            if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
                                return result;
                            }
                            int count = 1;
                            // Same probing order as exportTaskToFile: name.pdf, then name_01.pdf
                            // to name_09.pdf, then name_10.pdf onwards.
                            while (file.exists()) {
                                if (count < 10) {
                                    file = new File(dir, realFileName + "_0" + count + ".pdf");
                                } else {
                                    file = new File(dir, realFileName + "_" + count + ".pdf");
                                }
                                count++;
                            }
                            // The empty file is created first to claim the name; the PDF is built
                            // only when that succeeds.
                            if (file.createNewFile()) {
                                // A failure inside buildPdfFile surfaces as a RuntimeException and
                                // ends in handleError with two empty lists.
                                File buildPdfFile = buildPdfFile(strings, file.getAbsolutePath());
                                result.add(buildPdfFile.getAbsolutePath());
                            }
                        }
                        return result;
                    }
                })
                // 3、加密 PDF
                .map(new Function<List<String>, List<String>[]>() {
                    @Override
                    public List[] apply(List<String> strings) {
                        List<String> encF = new ArrayList<>();
                        List[] lists = new List[]{strings, encF};
                        if (!AppUtils.isListEmpty(strings) && !TextUtils.isEmpty(pwd)) {
                            File pdf = new File(strings.get(0));
                            // The encrypted name comes from the caller's fileName, not from the
                            // resolved file, so fileName "scan" gives scan(已加密).pdf even when the
                            // plain file became scan_01.pdf.
                            String path = writePdfFile(!fileName.endsWith("(已加密)") ? fileName + "(已加密)" : fileName,
                                    pdf, pwd);
                            if (!TextUtils.isEmpty(path)) {
                                encF.add(path);
                            }
                        }
                        return lists;
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorLoggingObserver<List<String>[]>() {
                    @Override
                    public void onNext(List<String>[] listArray) {
                        if (cb != null) {
                            cb.onPairReady(listArray[0], listArray[1]);
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        if (cb != null) {
                            cb.onPairReady(new ArrayList<String>(), new ArrayList<String>());
                        }
                    }

                });
    }

    /**
     * Drops null paths, decides whether to zip, and on an io thread may replace the files with one
     * zip in exportDir before calling back on the main thread. Errors are swallowed, so callback
     * runs only on success.
     */
    public static void zipAndShare(final List<String> files, final String shareName, boolean zip,
                                   final FileShareCallback callback) {
        final List<File> fileList = new ArrayList<>();
        boolean allImages = true;
        for (String path : files) {
            if (path == null) {
                continue;
            }
            fileList.add(new File(path));
            if (!AppUtils2.isImageFile(path)) {
                allImages = false;
            }
        }
        // 图片多于 9 张、非图片文件多于 1 个或指定压缩时打包为 zip
        final boolean isZip = fileList.size() > 9 && allImages || fileList.size() > 1 && !allImages || zip;
        Observable.just("").subscribeOn(Schedulers.io()).map((Function<String, List<File>>) value -> {
            if (isZip) {
                String exportDir = AppConfig.exportDir;
                // zip_folder and any zip with the same name are deleted first so files from an
                // earlier share do not get into this archive.
                String zipFolder = exportDir + File.separator + "zip_folder";
                if (new File(zipFolder).exists()) {
                    AppUtils2.deleteRecursively(zipFolder);
                }
                String zipPath = exportDir + File.separator + (TextUtils.isEmpty(shareName) ? defaultScanName() : shareName) + ".zip";
                if (new File(zipPath).exists()) {
                    AppUtils2.deleteRecursively(zipPath);
                }
                for (String path : files) {
                    if (path == null) continue;
                    File file = new File(path);
                    File target = new File(zipFolder, file.getName());
                    int count = 1;
                    // Two inputs named "a.jpg" end up as "a.jpg" and "a_1.jpg" inside the archive.
                    while (target.exists()) {
                        target = new File(zipFolder, AppUtils2.getFileNameWithoutExtension(path) + "_" + count + "."
                                + AppUtils2.getFileExtension(path));
                        count++;
                    }
                    AppUtils2.copyFile(file.getAbsolutePath(), target.getAbsolutePath());
                }
                AppUtils2.zipFolder(zipFolder, zipPath);
                // After zipping, the list holds only the zip, which the callback receives with
                // isArchive set.
                fileList.clear();
                fileList.add(new File(zipPath));
            }
            return fileList;
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<File>>() {
            @Override
            public void onNext(List<File> result) {
                callback.onFilesReady(result, isZip);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Zips each group separately under its group name, then zips all group zips into one archive
     * named zipName, and calls back with that single file and isArchive true. Each group's files
     * are copied into a numbered subfolder first, from 0 up; groupNames must have an entry for
     * each group index.
     */
    public static void zipGroupsAndShare(final List<List<String>> groups, final List<String> groupNames,
                                         final String zipName, final FileShareCallback callback) {
        final List<File> fileList = new ArrayList<>();
        Observable.just("").subscribeOn(Schedulers.io()).map((Function<String, List<File>>) value -> {
            String zipFolder = AppConfig.exportDir + File.separator + "zip_folder";
            File folder = new File(zipFolder);
            if (folder.exists()) {
                AppUtils2.deleteRecursively(zipFolder);
            }
            // The working folder is wiped and recreated, so group folders and zips from an earlier
            // call do not mix in.
            folder.mkdirs();
            List<String> groupZips = new ArrayList<>();
            int index = 0;
            // 每组文件先各自打包
            for (int i = 0; i < groups.size(); i++) {
                List<String> group = groups.get(i);
                String groupDir = folder.getAbsolutePath() + File.separator + index;
                index++;
                for (String path : group) {
                    File file = new File(path);
                    File target = new File(groupDir, file.getName());
                    int count = 1;
                    while (target.exists()) {
                        target = new File(groupDir, AppUtils2.getFileNameWithoutExtension(path) + "_" + count + "."
                                + AppUtils2.getFileExtension(path));
                        count++;
                    }
                    AppUtils2.copyFile(file.getAbsolutePath(), target.getAbsolutePath());
                }
                String groupName = groupNames.get(i);
                String groupZipPath = zipFolder + File.separator + groupName + ".zip";
                File groupZip = new File(groupZipPath);
                int count = 1;
                while (groupZip.exists()) {
                    // The base name comes from the original path, so two groups named "A" give
                    // "A.zip" and "A_1.zip".
                    groupZip = new File(zipFolder, AppUtils2.getFileNameWithoutExtension(groupZipPath) + "_" + count + ".zip");
                    count++;
                }
                AppUtils2.zipFolder(groupDir, groupZip.getAbsolutePath());
                groupZips.add(groupZip.getAbsolutePath());
            }
            // 再把所有分组压缩包打成一个 zip
            String allDir = zipFolder + File.separator + index;
            for (String path : groupZips) {
                File file = new File(path);
                File target = new File(allDir, file.getName());
                int count = 1;
                while (target.exists()) {
                    target = new File(allDir, AppUtils2.getFileNameWithoutExtension(path) + "_" + count + "."
                            + AppUtils2.getFileExtension(path));
                    count++;
                }
                AppUtils2.copyFile(file.getAbsolutePath(), target.getAbsolutePath());
            }
            String name = !TextUtils.isEmpty(zipName) ? zipName : defaultScanName();
            String zipPath = zipFolder + File.separator + name + ".zip";
            // The final zip can already exist only when a group zip has the same name; for a group
            // and zipName both "scan", scan.zip is copied into the final folder first and then
            // replaced here.
            if (new File(zipPath).exists()) {
                AppUtils2.deleteRecursively(zipPath);
            }
            AppUtils2.zipFolder(allDir, zipPath);
            fileList.clear();
            fileList.add(new File(zipPath));
            return fileList;
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<File>>() {
            @Override
            public void onNext(List<File> result) {
                callback.onFilesReady(result, true);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }
}
