/*
 * Previews watermarks on a scan record's enhanced images and exports them as a PDF or a long
 * image. start packs the record, photo list and identity flag into the intent, parseParams reads
 * them back, and onPrepare fills the inherited pagePaths with the enhanced image files that exist.
 * onShare checks the storage permission and that every listed photo has an enhanced image before
 * it opens the export dialog. pageRenderer lays each path onto an A4 page and draws the watermark
 * in the same pageWidth-based coordinates as drawWatermark. The two result callbacks close the
 * loading dialog and open the share popup.
 */
package cn.evledex.cloudscanner.homepage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Size;

import app.scanner.AppConfig;
import app.scanner.AppUtils;
import app.scanner.AppUtils2;
import app.scanner.ExportDialog;
import app.scanner.ExportActionListener;
import app.scanner.PdfExporter;
import app.scanner.ScanFileRecord;
import app.scanner.ScanImage;
import app.scanner.ScanRecordHelper;
import app.scanner.ShareExportDialog;
import app.scanner.SharePopup;
import app.scanner.ToastUtils2;
import app.scanner.WaterMarkActivity;

import cn.evledex.cloudscanner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CloudWaterMarkActivity extends WaterMarkActivity {

    public static final int DEFAULT_INDEX = 0;
    public Bitmap reusableBitmap;
    public SharePopup exportDialog;
    public ShareExportDialog shareExportDialog;
    public ScanFileRecord scannerItem;
    public ArrayList<ScanImage> resultPhotos = new ArrayList<>();  // 原数据
    public boolean fromIdentity = false;
    public ExportDialog exportTask;
    /**
     * Width of the watermark coordinate space: screen width minus 20dp. Page heights are derived
     * from it by keeping the image's aspect ratio.
     */
    public int pageWidth = AppUtils2.getScreenWidth() - AppUtils2.dpToPxRounded(20f);

    @Override
    public void onShare() {
        if (!checkStoragePermission(R.string.cls_permission_request, R.string.cls_permission_request_sdcard, 102, null)) {
            return;
        }
        if (resultPhotos == null) {
            ToastUtils2.showBottomToast(getString(R.string.downloading_tip));
            return;
        }
        List<ScanImage> items = ScanRecordHelper.filterNonAddButton(resultPhotos);
        // Any photo without an enhanced path stops sharing with the downloading tip, so export
        // only starts once every image is available.
        for (ScanImage sp : items) {
            if (TextUtils.isEmpty(sp.getEnhancePath())) {
                ToastUtils2.showBottomToast(getString(R.string.downloading_tip));
                return;
            }
        }
        // Closing the previous dialog first keeps only one export dialog on screen.
        if (shareExportDialog != null) {
            shareExportDialog.dismiss();
        }

        shareExportDialog = new ShareExportDialog(this, new ExportActionListener(this));
        if (fromIdentity) {
            shareExportDialog.showLongImage = false;
        } else {
            // The long-image option is offered only for non-identity records whose pagePaths
            // count, as given by AppUtils.sizeOf, exceeds 1; pagePaths is filled by onPrepare.
            shareExportDialog.showLongImage = AppUtils.sizeOf(pagePaths) > 1;
        }
        shareExportDialog.show();
    }

    public static void start(Activity activity, ScanFileRecord item, ArrayList<ScanImage> photos, boolean fromIdentity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", item);
        bundle.putSerializable("resultPhotos", photos);
        bundle.putBoolean("fromIdentity", fromIdentity);
        Intent intent = new Intent(activity, CloudWaterMarkActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onPrepare() {
        pagePaths.clear();

        for (ScanImage sp : resultPhotos) {
            if (TextUtils.isEmpty(sp.getEnhancePath())) continue;


            File temp = new File(sp.getEnhancePath());
            // Photos whose enhanced file is missing or is a directory are skipped, so page indexes
            // in pageRenderer count only existing files.
            if (!(temp.exists() && temp.isFile())) continue;

            pagePaths.add(sp.getEnhancePath());
        }
    }

    public void drawWatermark(Canvas canvas, Rect pageRect) {
        // Scales the pageWidth-sized watermark layout onto pageRect. For pageWidth 1060 and a
        // 530x750 rect, scale is 0.5 and pageHeight is 750*1060/530 = 1500, which keeps the rect's
        // aspect ratio. Clipping keeps marks inside the page, and restoreToCount undoes both the
        // clip and the transform.
        float scale = pageRect.width() * 1.0f / pageWidth;
        int save = canvas.save();
        canvas.clipRect(pageRect);
        canvas.translate(pageRect.left, pageRect.top);
        canvas.scale(scale, scale);
        markParams.setContent(watermarkStyle.getContent(), watermarkStyle.getColor(), watermarkStyle.getTextSize(), watermarkStyle.getAlpha());
        int pageHeight = pageRect.height() * pageWidth / pageRect.width();
        markParams.drawWatermark(canvas, pageWidth, pageHeight);
        canvas.restoreToCount(save);
    }


    public PdfExporter.PageSource pageRenderer = new PdfExporter.PageSource() {
        @Override
        public void drawPage(Canvas canvas, Rect pageRect, int index) {
            String path = pagePaths.get(index);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // first try load image size
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            int w = opts.outWidth;
            int h = opts.outHeight;
            float p1 = w / 1200f;
            float p2 = h / 1200f;
            float p = p1 > p2 ? p1 : p2;
            // The sample size is the larger side divided by 1200, floored, with a minimum of 1: a
            // 4000x3000 image gives max(3.33, 2.5), which floors to 3. BitmapFactory may round
            // this down to a power of two.
            int downScale = (int) Math.floor(p);
            if (downScale < 1) downScale = 1;
            opts.inSampleSize = downScale;
            opts.inJustDecodeBounds = false;
            if (reusableBitmap != null) {
                opts.inMutable = true;
                opts.inBitmap = reusableBitmap;
            }
            Bitmap bmp = BitmapFactory.decodeFile(path, opts);
            // A null result while reusing a bitmap is retried without inBitmap, so the decoder
            // allocates a new bitmap.
            if (bmp == null && opts.inBitmap != null) {
                opts.inBitmap = null;
                bmp = BitmapFactory.decodeFile(path, opts);
            }
            // the resized copy is only drawn, the layout uses the decoded bitmap
            Bitmap drawBmp = bmp;
            if (PdfExporter.sizeMode != AppConfig.sizeModeDefault) {
                String resizedBmpPath = PdfExporter.saveBitmapJpeg(bmp, System.currentTimeMillis() + ".jpeg", PdfExporter.pageScale);
                if (!TextUtils.isEmpty(resizedBmpPath)) {
                    drawBmp = BitmapFactory.decodeFile(resizedBmpPath);
                }
            }
            // The first page's decoded bitmap is kept for reuse when decoding later pages.
            if (reusableBitmap == null) {
                reusableBitmap = bmp;
            }
            RectF imgRect = new RectF();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            int width = pageWidth;
            // Width is pageWidth and height keeps bmp's aspect ratio, so the watermark is laid out
            // in the same space as drawWatermark uses.
            int height = width * bmp.getHeight() / bmp.getWidth();
            float parentWidth = pageRect.width() * 1f;
            float parentHeight = pageRect.height() * 1f;
            float offsetX;
            float offsetY;
            float imageScale;
            // Fits the image inside pageRect. A relatively narrower image scales to the page
            // height and is centred horizontally; otherwise it scales to the width and is centred
            // vertically. Example: with pageWidth 1060, a 1000x2000 bitmap gives height 2120. On a
            // 595x842 page its ratio 0.5 is below 0.707, so imageScale = 842/2120 ≈ 0.397, the
            // drawn width is ≈ 421 and offsetX = left + 87.
            if (width / (float) height < parentWidth / parentHeight) {
                imageScale = parentHeight / height;
                offsetX = pageRect.left + (parentWidth - width * imageScale) / 2f;
                offsetY = pageRect.top;
            } else {
                imageScale = parentWidth / width;
                offsetX = pageRect.left;
                offsetY = pageRect.top + (parentHeight - height * imageScale) / 2f;
            }
            int save = canvas.save();
            imgRect.set(offsetX, offsetY, offsetX + width * imageScale, offsetY + height * imageScale);
            canvas.drawBitmap(drawBmp, null, imgRect, paint);
            // After translate and scale, the watermark is clipped to the image rect and drawn in
            // unscaled pageWidth-by-height coordinates. restoreToCount removes the clip and
            // transform before the next page.
            canvas.clipRect(imgRect);
            canvas.translate(offsetX, offsetY);
            canvas.scale(imageScale, imageScale);
            markParams.setContent(watermarkStyle.getContent(), watermarkStyle.getColor(), watermarkStyle.getTextSize(), watermarkStyle.getAlpha());
            markParams.drawWatermark(canvas, pageWidth, height);
            canvas.restoreToCount(save);
        }

        @Override
        public int getPageCount() {
            return pagePaths.size();
        }

        @Override
        public Size getPageSize(int index) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            String path = pagePaths.get(index);
            BitmapFactory.decodeFile(path, opts);
            int pageWidth;
            int pageHeight;
            // Landscape images get a landscape A4 page of 842x595 points; all others, squares
            // included, get a portrait 595x842 page.
            if (opts.outWidth > opts.outHeight) {
                pageWidth = 842;
                pageHeight = 595;
            } else {
                pageWidth = 595;
                pageHeight = 842;
            }
            return new Size(pageWidth, pageHeight);
        }
    };

    @Override
    public void onDestroy() {
        // Dialogs are dismissed and the export task released before super.onDestroy, so none of
        // them outlive the activity.
        if (exportDialog != null) {
            exportDialog.dismiss();
        }
        if (exportTask != null) {
            exportTask.release();
        }
        if (shareExportDialog != null) {
            shareExportDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void parseParams() {
        scannerItem = (ScanFileRecord) getIntent().getSerializableExtra("entity");
        resultPhotos = (ArrayList<ScanImage>) getIntent().getSerializableExtra("resultPhotos");
        fromIdentity = getIntent().getBooleanExtra("fromIdentity", false);
        // A missing record or an empty photo list closes the activity with a toast.
        if (scannerItem == null || AppUtils.isListEmpty(resultPhotos)) {
            ToastUtils2.showLongToast("参数异常");
            finish();
        }
    }

    public class PdfResultCallback implements PdfExporter.ResultCallback {
        /**
         * Defaults to true, so a successful PDF result only dismisses the loading dialog until
         * some caller sets this to false. A failed or empty result shows the failure toast either
         * way.
         */
        public boolean cancelled = true;

        @Override
        public void onResult(List<String> result) {
            loadingDialog.dismiss();
            if (result != null && result.size() > 0) {
                if (cancelled) return;
                if (exportDialog != null) {
                    exportDialog.dismiss();
                }
                exportDialog = PdfExporter.showShareDialog(context, scannerItem.getName(), SharePopup.FileType2.PDF, result, false);
            } else {
                ToastUtils2.showBottomToast("生成PDF失败！");
            }
        }
    }

    public class LongImageResultCallback implements PdfExporter.ResultCallback {
        public boolean withWatermark;
        public String errorMessage;

        @Override
        public void onResult(List<String> result) {
            loadingDialog.dismiss();
            if (result.size() > 0) {
                if (exportDialog != null) {
                    exportDialog.dismiss();
                }
                // Before sharing, the generated images are rescaled according to
                // PdfExporter.sizeMode and the withWatermark flag; an empty result shows
                // errorMessage instead.
                result = PdfExporter.scaleImages(result, PdfExporter.sizeMode, withWatermark);
                exportDialog = PdfExporter.showShareDialog(context, scannerItem.getName(), SharePopup.FileType2.LONG_IMAGE, result, false);
            } else {
                ToastUtils2.showBottomToast(errorMessage);
            }
        }
    }
}
