/*
 * A PDF viewer draw listener that paints the activity's watermark over each page when the current
 * record has watermark editing enabled. It clips to the page's horizontal extent and scales the
 * canvas by the viewer zoom. It then shifts by the unscaled side padding, so the shared painter
 * can draw in unscaled page coordinates, and finally restores the canvas.
 */
package app.scanner;

import android.graphics.Canvas;

import cn.evledex.cloudscanner.homepage.party_check_plagiarism.PartyPlagiarismCheckRecordPreviewActivity;
import cn.evledex.cloudscanner.homepage.widget.WaterMarkView;

import com.shockwave.pdfium.util.SizeF;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;

public final class WaterMarkLayerDrawer implements OnDrawListener {
    final PartyPlagiarismCheckRecordPreviewActivity activity;

    public WaterMarkLayerDrawer(PartyPlagiarismCheckRecordPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int pageIndex) {
        DocumentRecord record = activity.record;
        if (record == null || !record.isEditWaterMark()) {
            return;
        }
        WaterMark waterMark = record.getWaterMark();
        int saveCount = canvas.save();
        float zoom = activity.getPdfView().getZoom();
        SizeF pageSize = activity.getPdfView().getPageSize(pageIndex);
        // Pages narrower than the widest page are centered, so the padding is half the width
        // difference, in unscaled units. Example: max width 600 and page width 500 give 50.
        float paddingH = (activity.getPdfView().getMaxPageWidth() - pageSize.getWidth()) / 2;
        // The clip is applied before scaling, so the padding is converted with toCurrentScale. The
        // translate comes after the scale and uses the raw 50, because the scale already applies
        // the zoom.
        canvas.clipRect((activity.getPdfView().toCurrentScale(paddingH)), 0, (activity.getPdfView().toCurrentScale(paddingH) + pageWidth), pageHeight);
        canvas.scale(zoom, zoom, 0, 0);
        canvas.translate(paddingH, 0);
        // Both lookups return the same lazily created painter. Its content is set again before
        // every draw, so each page uses the record's current watermark settings.
        WaterMarkView.Painter painter = (WaterMarkView.Painter) activity.waterMarkFactoryLazy.getValue();
        painter.setContent(waterMark.getContent(), waterMark.getColor(), waterMark.getTextSize(), waterMark.getAlpha());
        WaterMarkView.Painter painter1 = (WaterMarkView.Painter) activity.waterMarkFactoryLazy.getValue();
        painter1.drawWatermark(canvas, pageSize.getWidth(), pageSize.getHeight());
        // Undoes the clip, scale and translate, so later drawing on this canvas is unaffected.
        canvas.restoreToCount(saveCount);
    }
}
