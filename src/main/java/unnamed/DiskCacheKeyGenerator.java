/*
 * FileDownloader id generator that turns a URL and a second string into an int id by hashing the
 * MD5 text of their formatted combination.
 */
package unnamed;

import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

public class DiskCacheKeyGenerator implements FileDownloadHelper.IdGenerator {
    @Override
    public int generateId(String url, String devCode, boolean isAll) {
        if (isAll) {
            // The "@dir" suffix makes the whole-directory case give a different id than a single
            // download with the same two strings.
            return FileDownloadUtils.md5(FileDownloadUtils.formatString("%sp%s@dir", url, devCode)).hashCode();
        } else {
            return FileDownloadUtils.md5(FileDownloadUtils.formatString("%sp%s", url, devCode)).hashCode();
        }
    }

    @Override
    public int transOldId(int originalKey, String url, String id, boolean isAll) {
        // The old key is ignored, and the id is recomputed from the same inputs.
        return generateId(url, id, isAll);
    }
}
