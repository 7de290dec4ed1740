// Stand-in for the device's native PDF writer and renderer (android.graphics.pdf), which Robolectric,
// the host here, lacks; it applies to every run (src/test/resources/robolectric.properties). The work
// is done with pdfbox-android: a PdfDocument page is a canvas over a bitmap, written as one image per
// page; PdfRenderer draws pages with pdfbox's renderer.
package app.scanner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** PdfDocument, PdfRenderer and PdfRenderer.Page on pdfbox-android; page sizes in points, as on a device. */
public class PdfShadows {

    /**
     * Pages are collected as bitmaps between startPage and finishPage. Only writeTo turns them
     * into a pdfbox document.
     */
    @Implements(PdfDocument.class)
    public static class Document {
        private final List<Bitmap> pages = new ArrayList<>();
        /**
         * Holds just the latest startPage bitmap, and finishPage adds whatever is current. Pages
         * must therefore be started and finished one at a time.
         */
        private Bitmap current;

        @Implementation
        protected void __constructor__() {
        }

        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
            current = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
            // A new ARGB bitmap is transparent; filling it white gives undrawn areas a page
            // background, since the JPEG written later has no alpha.
            current.eraseColor(Color.WHITE);
            // The Page constructor is not public, so it is called by reflection with a canvas over
            // current; the caller's drawing lands in that bitmap.
            return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                    ClassParameter.from(Canvas.class, new Canvas(current)),
                    ClassParameter.from(PdfDocument.PageInfo.class, info));
        }

        @Implementation
        protected void finishPage(PdfDocument.Page page) {
            pages.add(current);
        }

        @Implementation
        protected void writeTo(OutputStream out) throws IOException {
            try (PDDocument doc = new PDDocument()) {
                for (Bitmap bitmap : pages) {
                    // Pixel size becomes page size in points, one to one, so a 595x842 PageInfo
                    // gives a 595x842 point page.
                    PDPage page = new PDPage(new PDRectangle(bitmap.getWidth(), bitmap.getHeight()));
                    doc.addPage(page);
                    try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                        // Each page is a single JPEG at quality 0.95 covering the whole page.
                        content.drawImage(JPEGFactory.createFromImage(doc, bitmap, 0.95f), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    }
                }
                doc.save(out);
            }
        }

        @Implementation
        protected void close() {
        }
    }

    @Implements(PdfRenderer.class)
    public static class Renderer {
        @RealObject
        PdfRenderer real;
        PDDocument doc;

        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) throws IOException {
            doc = PDDocument.load(new FileInputStream(input.getFileDescriptor()));
        }

        @Implementation
        protected int getPageCount() {
            return doc.getNumberOfPages();
        }

        @Implementation
        protected PdfRenderer.Page openPage(int index) {
            return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                    ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
        }

        @Implementation
        protected void close() throws IOException {
            doc.close();
        }
    }

    @Implements(PdfRenderer.Page.class)
    public static class RendererPage {
        private Renderer renderer;
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer outer, int index) {
            // The shadow of the outer renderer gives this page access to the loaded pdfbox
            // document.
            this.renderer = Shadow.extract(outer);
            this.index = index;
        }

        @Implementation
        protected int getWidth() {
            // The float media box is cast to int, so 841.89 gives 841.
            return (int) renderer.doc.getPage(index).getMediaBox().getWidth();
        }

        @Implementation
        protected int getHeight() {
            return (int) renderer.doc.getPage(index).getMediaBox().getHeight();
        }

        /** Without a matrix the page is stretched over the clip (or the whole bitmap). */
        @Implementation
        protected void render(Bitmap destination, Rect clip, Matrix transform, int mode) throws IOException {
            // The scale is the bitmap width over the page width; a 1190 px bitmap for a 595 point
            // page renders at 2.0. drawBitmap then stretches the result over the target, so a
            // target with another aspect ratio distorts the page, and transform and mode play no
            // part.
            Bitmap page = new PDFRenderer(renderer.doc).renderImage(index, (float) destination.getWidth() / getWidth());
            Rect target = clip != null ? clip : new Rect(0, 0, destination.getWidth(), destination.getHeight());
            new Canvas(destination).drawBitmap(page, null, target, null);
        }

        @Implementation
        protected void close() {
        }
    }
}
