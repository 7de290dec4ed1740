/*
 * Records a password-protected PDF export in the PDF archive, then passes the encrypted files on
 * to the waiting callback.
 */
package app.scanner;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * After a watermarked PDF of a task is written with a password, keeps its archive record
 * (encrypted, with the password) and hands the encrypted copies to the caller.
 */
public class EncryptedPdfCallback implements PdfExporter.PairResultCallback {
    public final ScanFileRecord task;
    public final String md5;
    public final String password;
    public final PdfExporter.ResultCallback callback;

    public EncryptedPdfCallback(ScanFileRecord task, String md5, String password, PdfExporter.ResultCallback callback) {
        this.task = task;
        this.md5 = md5;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public void onPairReady(List<String> paths, List<String> encryptedPaths) {
        // Only the first entry of paths gets a record. An empty list stores nothing, yet the
        // caller is still told below.
        if (paths.size() > 0) {
            DocumentRecord2 record = new DocumentRecord2();
            record.setLocal_id(task.getLocal_id());
            record.setTask_id(task.getTask_id());
            record.setMd5_str(md5);
            record.setEncrypt(true);
            record.setEncryptPass(password);
            // The shown name is the first file's name without its extension, shortened by
            // PdfExporter.
            record.setPdf_show_name(PdfExporter.shortenPdfName(AppUtils2.getFileNameWithoutExtension(paths.get(0))));
            record.setTimestamp_local(new Date());
            record.setUpdate_flag(true);
            // The record keeps the path and size from paths, not from the encrypted copies.
            record.setPdf_local_path(paths.get(0));
            record.setUser_id(AppUtils.getUserId());
            record.setPdf_size(new File(paths.get(0)).length());
            record.setPdf_local_id(String.valueOf(new SnowflakeIdWorker().nextId()));
            DataManager2.insertPdfRecord(record);
        }
        // The caller receives encryptedPaths, not the paths recorded above.
        callback.onResult(encryptedPaths);
    }
}
