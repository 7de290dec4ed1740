// Stand-in for AndroidPdfViewer's com.github.barteksc.pdfviewer.PDFView (not served here; its
// Central fork needs AndroidX). Pages are read and rendered with the served pdfbox-android, laid
// out one under another at the view's width (the widest page fills it), scrolled by dragging and
// zoomed by a double tap.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.shockwave.pdfium.util.SizeF;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Renders PDF pages with pdfbox-android on the UI thread, caching one bitmap per page until the
 * zoom or size changes, and lays them out in one vertical column; unlike AndroidPdfViewer, which
 * decodes with Pdfium in the background, it has no pinch zoom, no fling and no horizontal layout.
 */
public class PDFView extends View {
    private PDDocument document;
    private PDFRenderer renderer;
    private final List<SizeF> originalSizes = new ArrayList<>();
    private final Map<Integer, Bitmap> rendered = new HashMap<>();
    private Configurator config;
    private float zoom = 1f;
    private float scrollOffset;
    private int currentPage;
    private boolean recycled = true;
    private final GestureDetector gestures;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (config == null || !config.enableSwipe) return false;
                // Only the vertical distance is used, so a page zoomed wider than the view cannot
                // be panned sideways as it can in the library.
                scrollTo(scrollOffset + dy);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (config == null || !config.enableDoubletap) return false;
                // A double tap toggles between 1 and 2.5, whereas the library steps through its
                // mid and max zoom levels (1.75 and 3 by default).
                zoomTo(zoom > 1f ? 1f : 2.5f);
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return originalSizes.size();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public float getZoom() {
        return zoom;
    }

    public void zoomTo(float zoom) {
        this.zoom = zoom;
        loadPages();
    }

    public boolean isZooming() {
        return zoom != 1f;
    }

    public float toCurrentScale(float size) {
        return size * zoom;
    }

    /** Size of a page at zoom 1: the widest page is as wide as the view. */
    public SizeF getPageSize(int pageIndex) {
        if (pageIndex < 0 || pageIndex >= originalSizes.size()) return new SizeF(0, 0);
        float maxWidth = 0;
        for (SizeF s : originalSizes) maxWidth = Math.max(maxWidth, s.getWidth());
        float ratio = getWidth() / maxWidth;
        SizeF s = originalSizes.get(pageIndex);
        return new SizeF(s.getWidth() * ratio, s.getHeight() * ratio);
    }

    /** Lays the pages out and draws them again, e.g. after the view changed size. */
    public void loadPages() {
        clearRendered();
        scrollTo(scrollOffset);
        invalidate();
    }

    public boolean isRecycled() {
        return recycled;
    }

    public void recycle() {
        clearRendered();
        originalSizes.clear();
        if (document != null) {
            try {
                document.close();
            } catch (Exception ignored) {
            }
        }
        document = null;
        renderer = null;
        recycled = true;
    }

    private void clearRendered() {
        for (Bitmap b : rendered.values()) b.recycle();
        rendered.clear();
    }

    private float spacingPx() {
        return config == null ? 0 : config.spacing * getResources().getDisplayMetrics().density;
    }

    private float pageTop(int page) {
        float top = 0;
        for (int i = 0; i < page; i++) top += toCurrentScale(getPageSize(i).getHeight()) + spacingPx();
        return top;
    }

    private void scrollTo(float offset) {
        int count = getPageCount();
        if (count == 0) return;
        float max = Math.max(0, pageTop(count) - spacingPx() - getHeight());
        scrollOffset = Math.max(0, Math.min(offset, max));
        int page = 0;
        while (page + 1 < count && pageTop(page + 1) <= scrollOffset + getHeight() / 2f) page++;
        if (page != currentPage) {
            currentPage = page;
            if (config.onPageChange != null) config.onPageChange.onPageChanged(page, count);
        }
        if (config.onPageScroll != null) config.onPageScroll.onPageScrolled(page, max == 0 ? 0 : scrollOffset / max);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!recycled) loadPages();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (recycled || getWidth() == 0) return;
        float columnWidth = toCurrentScale(getWidth());
        for (int i = 0; i < getPageCount(); i++) {
            float top = pageTop(i) - scrollOffset;
            SizeF size = getPageSize(i);
            float w = toCurrentScale(size.getWidth());
            float h = toCurrentScale(size.getHeight());
            if (top + h < 0 || top > getHeight()) continue;
            float left = (columnWidth - w) / 2;
            Bitmap page = render(i, w);
            if (page != null) {
                canvas.drawBitmap(page, null, new RectF(left, top, left + w, top + h), null);
            } else {
                canvas.save();
                canvas.clipRect(new Rect((int) left, (int) top, (int) (left + w), (int) (top + h)));
                canvas.drawColor(Color.WHITE);
                canvas.restore();
            }
            if (config.onDraw != null) {
                int save = canvas.save();
                canvas.translate(0, top);
                config.onDraw.onLayerDrawn(canvas, w, h, i);
                canvas.restoreToCount(save);
            }
        }
    }

    private Bitmap render(int page, float width) {
        Bitmap bitmap = rendered.get(page);
        if (bitmap == null && renderer != null) {
            try {
                bitmap = renderer.renderImage(page, width / originalSizes.get(page).getWidth());
                rendered.put(page, bitmap);
            } catch (Exception | OutOfMemoryError e) {
                return null;
            }
        }
        return bitmap;
    }

    private void open(Configurator c) throws Exception {
        recycle();
        PDFBoxResourceLoader.init(getContext().getApplicationContext());
        document = c.password == null ? PDDocument.load(c.file) : PDDocument.load(c.file, c.password);
        renderer = new PDFRenderer(document);
        for (int i = 0; i < document.getNumberOfPages(); i++) {
            PDRectangle box = document.getPage(i).getCropBox();
            int rotation = document.getPage(i).getRotation();
            boolean turned = rotation % 180 != 0;
            originalSizes.add(new SizeF(turned ? box.getHeight() : box.getWidth(), turned ? box.getWidth() : box.getHeight()));
        }
        recycled = false;
        config = c;
        zoom = 1f;
        scrollOffset = 0;
        currentPage = Math.max(0, Math.min(c.defaultPage, getPageCount() - 1));
        if (getWidth() > 0) scrollTo(pageTop(currentPage));
        if (c.onPageChange != null) c.onPageChange.onPageChanged(currentPage, getPageCount());
        invalidate();
    }

    public class Configurator {
        private final File file;
        private boolean enableSwipe = true;
        private boolean swipeHorizontal;
        private boolean enableDoubletap = true;
        private int defaultPage;
        private OnPageChangeListener onPageChange;
        private OnPageScrollListener onPageScroll;
        private OnDrawListener onDraw;
        private String password;
        private int spacing;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        /** Only vertical layout is drawn; the flag is kept. */
        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            this.enableDoubletap = enableDoubletap;
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        public Configurator onPageScroll(OnPageScrollListener listener) {
            onPageScroll = listener;
            return this;
        }

        public Configurator onDraw(OnDrawListener listener) {
            onDraw = listener;
            return this;
        }

        /** Every page is drawn through the one layer listener, as onDraw. */
        public Configurator onDrawAll(OnDrawListener listener) {
            return onDraw(listener);
        }

        /** Annotations are drawn by the renderer as they are. */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        public Configurator enableAntialiasing(boolean antialiasing) {
            return this;
        }

        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        /**
         * Opens and lays out the document synchronously and throws IllegalStateException on
         * failure, whereas the library decodes in the background and reports failures to an
         * onError listener.
         */
        public void load() {
            try {
                open(this);
            } catch (Exception e) {
                recycle();
                throw new IllegalStateException("Cannot open " + file, e);
            }
        }
    }
}
