/*
 * Lists the entries of folderPath that pass a FileSuffixFilter built from suffixFilters, on a
 * background thread, and tallies each wrapped entry into directoryCount or otherFileCount
 * according to its m() result. AsyncTask then runs onPostExecute on the main thread after
 * doInBackground, and it hands both totals to the listener as strings together with requestCode.
 */
package unnamed;

import android.os.AsyncTask;

import com.vincent.filepicker.model.EssFile;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class FileCountTask extends AsyncTask<Void, Void, Void> {
    public int requestCode;
    public String folderPath;
    public String[] suffixFilters;
    public FileCountListener listener;

    public int otherFileCount = 0;
    public int directoryCount = 0;

    public FileCountTask(int requestCode, String folderPath, String[] suffixFilters, FileCountListener listener) {
        this.requestCode = requestCode;
        this.folderPath = folderPath;
        this.suffixFilters = suffixFilters;
        this.listener = listener;
    }

    @Override
    public Void doInBackground(Void... voids) {
        File[] files = new File(folderPath).listFiles(new FileSuffixFilter(suffixFilters));

        // listFiles gives null for a path that is not a directory or cannot be read; both counts
        // then stay 0 and the listener still receives "0" and "0".
        if (files == null) return null;

        List<EssFile> list = EssFile.e(Arrays.asList(files));
        for (EssFile file : list) {
            if (file.m()) {
                directoryCount++;
            } else {
                otherFileCount++;
            }
        }

        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        if (listener != null) {
            listener.onFileCount(requestCode, String.valueOf(otherFileCount), String.valueOf(directoryCount));
        }
    }
}
