package cn.evledex.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The album: lists the files of the shared picture, camera, download and document folders whose
 * names end in one of the wanted types, newest first. A tap picks or unpicks a file; with a
 * maximum of 1 it returns at once, otherwise "完成" returns the picks.
 */
public class ImageSelectorActivity extends Activity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MAX = "maxCount";
    public static final String EXTRA_CROP = "cropOrGif";
    public static final String EXTRA_TYPES = "filterTypes";

    public final List<File> files = new ArrayList<>();
    public final ArrayList<String> selected = new ArrayList<>();
    public int maxCount;
    public TextView confirmView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cls_activity_image_selector);
        maxCount = getIntent().getIntExtra(EXTRA_MAX, 9);
        String[] types = getIntent().getStringArrayExtra(EXTRA_TYPES);
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        confirmView = findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(v -> finishSelection());
        String[] folders = {Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM,
                Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_DOCUMENTS};
        for (String folder : folders) {
            collect(Environment.getExternalStoragePublicDirectory(folder), types);
        }
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        ListView listView = findViewById(R.id.lv_media);
        listView.setEmptyView(findViewById(R.id.tv_empty));
        listView.setAdapter(new MediaAdapter());
        listView.setOnItemClickListener((parent, view, position, id) -> {
            toggle(files.get(position).getAbsolutePath());
            ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
        });
        updateConfirm();
    }

    private void collect(File dir, String[] types) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, types);
            } else if (matches(child.getName(), types)) {
                files.add(child);
            }
        }
    }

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
     * Picking past the maximum is ignored; with a maximum of 1 the pick returns at once.
     */
    public void toggle(String path) {
        if (selected.remove(path)) {
            updateConfirm();
            return;
        }
        if (selected.size() >= maxCount) {
            return;
        }
        selected.add(path);
        if (maxCount == 1) {
            finishSelection();
        }
        updateConfirm();
    }

    private void updateConfirm() {
        confirmView.setText("完成(" + selected.size() + "/" + maxCount + ")");
        confirmView.setEnabled(!selected.isEmpty());
    }

    public void finishSelection() {
        Intent data = new Intent();
        data.putStringArrayListExtra(ImageSelector.EXTRA_PATHS, new ArrayList<>(selected));
        setResult(RESULT_OK, data);
        finish();
    }

    private class MediaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.cls_item_image_selector, parent, false);
            File file = files.get(position);
            ((TextView) view.findViewById(R.id.tv_media_name)).setText(file.getName());
            ((CheckBox) view.findViewById(R.id.cb_media)).setChecked(selected.contains(file.getAbsolutePath()));
            return view;
        }
    }
}
