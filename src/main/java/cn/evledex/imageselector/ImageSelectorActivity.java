/*
 * Builds an album of matching files from the public storage folders and returns the paths the user
 * picks to the calling screen. onCreate reads the maximum, title and file types from the launching
 * intent and loads every folder once. It then wires a file list and a folder list to adapters,
 * handing this activity to each listener and callback it creates. currentFolder and maxCount are
 * the state those objects can read through the public fields and methods. The screen opens on the
 * first folder with a count of zero.
 */
package cn.evledex.imageselector;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.scanner.ActivityClickListener;
import app.scanner.SelectorCloseClickListener;
import app.scanner.FileUtils;
import app.scanner.Folder;
import app.scanner.FolderAdapter;
import app.scanner.ImageAdapter;
import app.scanner.ImagePickerCallback;
import app.scanner.ImageSelectorAnimListener;
import app.scanner.ImageSelectorCallback;
import app.scanner.ImageSelectorClickListener;
import app.scanner.MediaItem;

import cn.evledex.cloudscanner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The album: the files of the shared picture, camera, download and document folders whose names
 * end in one of the wanted types, newest first, as one folder "全部" plus one per directory. A tap
 * picks or unpicks a file; with a maximum of 1 it returns at once, otherwise "完成" returns the
 * picks. The folder button at the bottom opens the folder list.
 */
public class ImageSelectorActivity extends Activity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MAX = "maxCount";
    public static final String EXTRA_CROP = "cropOrGif";
    public static final String EXTRA_TYPES = "filterTypes";

    /**
     * Index 0 is the whole album; after it comes one folder per directory, ordered by when that
     * directory's newest file was met in the sorted scan.
     */
    public final ArrayList<Folder> folders = new ArrayList<>();
    /**
     * Largest number of picks, taken from EXTRA_MAX with 9 when the extra is absent; ImageSelector
     * sends 1 in single mode.
     */
    public int maxCount;
    public ImageAdapter adapter;
    public FolderAdapter folderAdapter;
    public TextView confirmView;
    public TextView folderView;
    public View emptyView;
    /**
     * The folder list, slid in from the bottom.
     */
    public View animatedView;
    /**
     * Set by selectFolder and read by onFolderChanged, so selectFolder has to run before
     * onFolderChanged.
     */
    public Folder currentFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cls_activity_image_selector);
        maxCount = getIntent().getIntExtra(EXTRA_MAX, 9);
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        findViewById(R.id.ivBack).setOnClickListener(new SelectorCloseClickListener(this));
        confirmView = findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(new ImageSelectorClickListener(this));
        folderView = findViewById(R.id.tv_folder);
        folderView.setOnClickListener(new ActivityClickListener(this));
        emptyView = findViewById(R.id.tv_empty);
        animatedView = findViewById(R.id.rv_folder);
        // Folders must exist before the adapters below are built, because the folder adapter is
        // given this same list and the first folder is selected from it.
        loadFolders(getIntent().getStringArrayExtra(EXTRA_TYPES));

        adapter = new ImageAdapter(maxCount);
        adapter.selectionCallback = new ImagePickerCallback(this);
        RecyclerView imageList = findViewById(R.id.rv_media);
        imageList.setLayoutManager(new LinearLayoutManager(this));
        imageList.setAdapter(adapter);
        folderAdapter = new FolderAdapter(this, folders);
        folderAdapter.listener = new ImageSelectorCallback(this);
        // animatedView is the folder RecyclerView found above, so the cast holds.
        RecyclerView folderList = (RecyclerView) animatedView;
        folderList.setLayoutManager(new LinearLayoutManager(this));
        folderList.setAdapter(folderAdapter);
        // folders.get(0) always exists because loadFolders adds the whole-album folder even when
        // no file matches; an empty album then shows the empty view.
        selectFolder(folders.get(0));
        onFolderChanged();
        // Starts the counter at 0 of the maximum with the confirm button disabled; a count of 0
        // never returns at once.
        onItemSelected(0);
    }

    /**
     * Every matching file goes into the whole-album list and into the folder of its parent
     * directory, both newest first. Example: a.jpg in Pictures modified after b.png in DCIM gives
     * 全部 [a, b], then Pictures [a], then DCIM [b].
     */
    private void loadFolders(String[] types) {
        ArrayList<File> files = new ArrayList<>();
        String[] dirs = {Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM,
                Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_DOCUMENTS};
        for (String dir : dirs) {
            collect(Environment.getExternalStoragePublicDirectory(dir), types, files);
        }
        // b is compared with a, so larger timestamps come first; files with equal times keep their
        // scan order because List.sort is stable.
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        ArrayList<MediaItem> all = new ArrayList<>();
        // Keyed by the full parent path, so two directories with the same short name stay separate
        // folders; LinkedHashMap keeps first-seen order.
        Map<String, Folder> byDir = new LinkedHashMap<>();
        for (File file : files) {
            MediaItem item = new MediaItem(file.getAbsolutePath(), file.length(), file.getAbsolutePath(),
                    FileUtils.getMimeType(file), Uri.fromFile(file));
            all.add(item);
            String dir = file.getParent();
            if (!byDir.containsKey(dir)) {
                byDir.put(dir, new Folder(file.getParentFile().getName(), new ArrayList<>()));
            }
            byDir.get(dir).images.add(item);
        }
        // Added before the per-directory folders so that it sits at index 0.
        folders.add(new Folder("全部", all));
        folders.addAll(byDir.values());
    }

    /**
     * Walks dir depth first and adds matching files at any depth; a null dir, or one for which
     * listFiles returns null (not a directory, or unreadable), adds nothing.
     */
    private void collect(File dir, String[] types, ArrayList<File> into) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, types, into);
            } else if (matches(child.getName(), types)) {
                into.add(child);
            }
        }
    }

    /**
     * Both sides are lowered with Locale.ROOT, so a type ".JPG" matches "photo.jpg" whatever the
     * device language is; an empty types array matches nothing.
     */
    private static boolean matches(String name, String[] types) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String type : types) {
            if (lower.endsWith(type.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only records the choice and labels the folder button; the file list changes when
     * onFolderChanged runs.
     */
    public void selectFolder(Folder folder) {
        currentFolder = folder;
        folderView.setText(folder.name);
    }

    /**
     * Shows the current folder's files and closes the folder list.
     */
    public void onFolderChanged() {
        // The adapter is given the folder's own list object rather than a copy.
        adapter.images = currentFolder.images;
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(adapter.images.isEmpty() ? View.VISIBLE : View.GONE);
        // Closes the folder list directly, without the slide used to open it.
        animatedView.setVisibility(View.GONE);
    }

    /**
     * Opens or closes the folder list.
     */
    public void toggleFolderList() {
        // A visible list is hidden at once; otherwise it slides from its own height to 0 over 300
        // ms. This method never sets the list visible itself.
        if (animatedView.getVisibility() == View.VISIBLE) {
            animatedView.setVisibility(View.GONE);
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(animatedView, "translationY", animatedView.getHeight(), 0).setDuration(300);
        animator.addListener(new ImageSelectorAnimListener(this));
        animator.start();
    }

    /**
     * Returns the picks, in the order they were made.
     */
    public void returnSelection() {
        // An empty selection still finishes with RESULT_OK and an empty list.
        ArrayList<String> paths = new ArrayList<>();
        for (MediaItem item : adapter.selectedImages) {
            paths.add(item.path);
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(ImageSelector.EXTRA_PATHS, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * count picks are made; with a maximum of 1 the first pick returns at once.
     */
    public void onItemSelected(int count) {
        // Example: with a maximum of 9 and 3 picks the button reads 完成(3/9) and is enabled.
        confirmView.setText("完成(" + count + "/" + maxCount + ")");
        confirmView.setEnabled(count > 0);
        // Under a larger maximum, a count of 1 such as 1/9 only updates the button.
        if (maxCount == 1 && count == 1) {
            returnSelection();
        }
    }
}
