/*
 * Joins the image files named by the "fileList" intent extra into one JPEG inside a fresh cache
 * subdirectory on a worker thread. It then shows the result in a zoomable
 * SubsamplingScaleImageView and lets the user share it. ImageMerger reports through the Callback
 * methods, which post their UI updates with runOnUiThread, and the image view's onReady then hides
 * the progress tip. mergeDone is the only link between the merge and the share button. The output
 * file and its directory are deleted when the activity is destroyed.
 */
package cn.evledex.cloudscanner.homepage;

import android.graphics.PointF;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.scanner.AppConfig;
import app.scanner.AppUtils2;
import app.scanner.BaseActivity2;
import app.scanner.BasePresenter;
import app.scanner.ImageMerger;
import app.scanner.PdfExporter;
import app.scanner.ScanView;
import app.scanner.ScanViewPresenter;
import app.scanner.SharePopup;
import app.scanner.ToastUtils2;

import cn.evledex.cloudscanner.R;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.collections.CollectionsKt;

public final class MergeImagePreviewActivity extends BaseActivity2 implements ImageMerger.Callback, ScanView, SubsamplingScaleImageView.OnImageEventListener {
    public static final Companion COMPANION = new Companion();
    /**
     * The title embeds the current date as yyyyMMdd and becomes both the screen title and, with
     * ".jpg" appended, the output name.
     */
    public final String mergedTitle = "合并长图_" + AppUtils2.formatTimestamp(System.currentTimeMillis(), "yyyyMMdd");
    public final String mergedFileName = mergedTitle + ".jpg";
    /**
     * Built from the cache path and the creation time in milliseconds, so each instance writes
     * into its own directory; mergedFilePath sits inside it.
     */
    public final String tempDir = AppConfig.cacheDir + System.currentTimeMillis();
    public final String mergedFilePath = tempDir + File.separator + mergedFileName;
    /**
     * Set only by onMergeDone; until then the share button shows a toast instead of the popup.
     */
    public boolean mergeDone;
    public SharePopup shareDialog;
    /**
     * View lookups deferred until first use, so they must not be read before the layout is set.
     */
    public final Lazy<TextView> shareView$delegate = LazyKt.lazy(() -> (TextView) findViewById(R.id.tvShare));
    public final Lazy<LinearLayout> tipLayout$delegate = LazyKt.lazy(() -> (LinearLayout) findViewById(R.id.llMergeImageTip));
    public final Lazy<TextView> tipText$delegate = LazyKt.lazy(() -> (TextView) findViewById(R.id.tvTip));
    public final Lazy<SubsamplingScaleImageView> previewView$delegate = LazyKt.lazy(() -> (SubsamplingScaleImageView) findViewById(R.id.ivPreview));
    public final Lazy<ProgressBar> progressBar$delegate = LazyKt.lazy(() -> (ProgressBar) findViewById(R.id.pbProgress));
    public final Lazy<ArrayList<String>> fileList$delegate = LazyKt.lazy(() -> getIntent().getStringArrayListExtra("fileList"));

    /**
     * Static accessors used by the lambdas below to reach the lazy views.
     */
    public static final SubsamplingScaleImageView getPreviewView(MergeImagePreviewActivity $this) {
        return $this.previewView$delegate.getValue();
    }

    public static final ProgressBar getProgressBar(MergeImagePreviewActivity $this) {
        return $this.progressBar$delegate.getValue();
    }

    public static final TextView getTipText(MergeImagePreviewActivity $this) {
        return $this.tipText$delegate.getValue();
    }

    /**
     * Dismisses any earlier popup before showing a new one, so at most one is open; the single
     * merged file is shared as a one-element list.
     */
    public final void showShareDialog() {
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        shareDialog = PdfExporter.showShareDialog(context, mergedFileName, SharePopup.FileType2.MULTI_IMAGE, CollectionsKt.listOf(mergedFilePath), false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_merge_image_preview;
    }

    @Override
    public void initViews() {
        // The merge runs off the main thread; the directory is created first because ImageMerger
        // writes mergedFilePath inside it, and this activity receives its callbacks.
        new Thread(() -> {
            final File dir = new File(tempDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            ImageMerger.INSTANCE.merge(fileList$delegate.getValue(), mergedFilePath, MergeImagePreviewActivity.this);
        }).start();
    }

    /**
     * These empty image-event callbacks exist for the listener interface; only onReady is acted
     * on.
     */
    @Override
    public void onImageLoaded() {
    }

    @Override
    public void onPreviewLoadError(Exception e) {
    }

    @Override
    public void onImageLoadError(Exception e) {
    }

    @Override
    public void onTileLoadError(Exception e) {
    }

    @Override
    public void onPreInit() {
        // The title shows the output file name, and the share listener checks mergeDone on every
        // tap.
        View titleView = this.findViewById(R.id.tvTitle);
        TextView tvTitle = (TextView)titleView;
        tvTitle.setText(mergedFileName);
        ((ImageView)findViewById(R.id.ivBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MergeImagePreviewActivity.this.finish();
            }
        });
        shareView$delegate.getValue().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (!mergeDone) {
                    ToastUtils2.showLongToast("长图还没生成完成");
                } else {
                    MergeImagePreviewActivity.this.showShareDialog();
                }
            }
        });
    }

    @Override
    public BasePresenter createPresenter() {
        return new ScanViewPresenter(this);
    }

    /**
     * index is zero-based, so the first image (index 0) is shown as 1 in the tip text.
     */
    @Override
    public void onMergeProgress(int index, String filePath) {
        runOnUiThread(() -> {
            getProgressBar(MergeImagePreviewActivity.this).setVisibility(View.VISIBLE);
            TextView tipText = getTipText(MergeImagePreviewActivity.this);
            StringBuilder text = new StringBuilder();
            text.append("正在合并第");
            text.append(index + 1);
            text.append("张长图");
            tipText.setText(text.toString());
        });
    }

    /**
     * Stops the progress bar and shows the merger's message; mergeDone stays false, so sharing
     * remains blocked.
     */
    @Override
    public void onMergeError(String msg) {
        runOnUiThread(() -> {
            getProgressBar(MergeImagePreviewActivity.this).setVisibility(View.GONE);
            getTipText(MergeImagePreviewActivity.this).setText(msg);
        });
    }

    @Override
    public void onMergeDone(String outPath) {
        // Set before the UI work is posted, so sharing is allowed as soon as the file exists, even
        // while the preview is still loading.
        mergeDone = true;
        runOnUiThread(() -> {
            getTipText(MergeImagePreviewActivity.this).setText("正在载入长图...");
            // Loads the merged file with an initial state of scale 0 at point (0, 0) and
            // orientation 0; the listener is registered right after so onReady can clear the tip.
            getPreviewView(MergeImagePreviewActivity.this).setImage(ImageSource.uri(outPath), new ImageViewState(0.0F, new PointF(0.0F, 0.0F), 0));
            getPreviewView(MergeImagePreviewActivity.this).setOnImageEventListener(MergeImagePreviewActivity.this);
            getPreviewView(MergeImagePreviewActivity.this).setMinimumScaleType(2);
        });
    }

    @Override
    public void onCompressing() {
        runOnUiThread(() -> {
            getProgressBar(MergeImagePreviewActivity.this).setVisibility(View.VISIBLE);
            getTipText(MergeImagePreviewActivity.this).setText("正在压缩长图...");
        });
    }

    /**
     * Makes the tip area visible; onReady hides it again once the preview is ready.
     */
    @Override
    public void onMergeStart() {
        runOnUiThread(() -> {
            LinearLayout tipLayout = tipLayout$delegate.getValue();
            tipLayout.setVisibility(View.VISIBLE);
            getProgressBar(MergeImagePreviewActivity.this).setVisibility(View.VISIBLE);
            getTipText(MergeImagePreviewActivity.this).setText("开始合并长图");
        });
    }

    /**
     * Image-view callback after the setImage in onMergeDone: removes the progress bar and the tip
     * so only the preview remains.
     */
    @Override
    public void onReady() {
        ProgressBar progressBar = progressBar$delegate.getValue();
        progressBar.setVisibility(View.GONE);
        LinearLayout tipLayout = tipLayout$delegate.getValue();
        tipLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPreviewReleased() {
    }

    @Override
    public void onDestroy() {
        // The file is deleted before the directory because File.delete removes a directory only
        // when it is empty; both deletes run on a background thread.
        super.onDestroy();
        (new Thread(() -> {
            new File(mergedFilePath).delete();
            new File(tempDir).delete();
        })).start();
    }

    public static final class Companion {
    }
}
