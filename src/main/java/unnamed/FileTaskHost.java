/*
 * Host contract that supplies an Android Context, deletes files, handles objects and releases
 * itself.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.List;

public interface FileTaskHost {

    Context getContext();

    void deleteFiles(List<? extends File> files);

    void release();

    void handleObjects(List<? extends Object> files);
}
