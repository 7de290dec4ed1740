/*
 * Stand-in for the image engine com.intsig.scanner.ScannerSDK (a native library that can't be had).
 * It does the work in plain Java on the decoded bitmap: finds the page's four corners against a plain
 * background, cuts and straightens the quadrilateral (perspective warp), applies the enhancement
 * modes the app passes, rotates, decodes and saves. initSDK checks a licence key and refuses every
 * key, as no key is issued for this build.
 */
package com.intsig.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ScannerSDK {

    /** initSDK's answer for a key that is not accepted. */
    private static final int ERROR_INVALID_KEY = -1;

    private static final int MODE_GREY = 10;
    private static final int MODE_BRIGHTEN = 15;
    private static final int MODE_BLACK_WHITE = 16;
    private static final int MODE_ENHANCE = 17;

    /** Border detection works on a grid whose longer side has at most this many cells. */
    private static final int GRID = 256;

    private final AtomicInteger nextHandle = new AtomicInteger(1);
    private final Map<Integer, Boolean> contexts = new ConcurrentHashMap<>();
    private final Map<Integer, Bitmap> images = new ConcurrentHashMap<>();

    /** Returns 0 when the key is accepted. No key is accepted. */
    public int initSDK(Context context, String key) {
        return ERROR_INVALID_KEY;
    }

    public int initThreadContext() {
        int id = nextHandle.getAndIncrement();
        contexts.put(id, Boolean.TRUE);
        return id;
    }

    public int destroyContext(int context) {
        return contexts.remove(context) != null ? 0 : -1;
    }

    /** Returns an image handle, or 0 when the file can't be decoded. */
    public int decodeImageS(String path) {
        return keep(path == null ? null : BitmapFactory.decodeFile(path));
    }

    public int decodeImageSData(byte[] data) {
        return keep(data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length));
    }

    public void releaseImage(int image) {
        Bitmap bitmap = images.remove(image);
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * Corners of the page as x,y pairs: top-left, top-right, bottom-right, bottom-left, in image
     * pixels; null when no page stands out from the background.
     */
    public int[] detectBorder(int context, int image) {
        Bitmap bitmap = images.get(image);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        int step = Math.max(1, (Math.max(w, h) + GRID - 1) / GRID);
        int gw = w / step, gh = h / step;
        int[][] rgb = new int[3][gw * gh];
        for (int gy = 0; gy < gh; gy++) {
            for (int gx = 0; gx < gw; gx++) {
                int r = 0, g = 0, b = 0;
                for (int y = gy * step; y < gy * step + step; y++) {
                    for (int x = gx * step; x < gx * step + step; x++) {
                        int c = argb[y * w + x];
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                    }
                }
                int n = step * step, i = gy * gw + gx;
                rgb[0][i] = r / n;
                rgb[1][i] = g / n;
                rgb[2][i] = b / n;
            }
        }
        return findCorners(rgb, gw, gh, step);
    }

    /**
     * Border detection on a camera preview frame in NV21 (its first width*height bytes are the
     * luma plane). The options argument is passed through by the callers and not used here.
     */
    public int[] detectBorderYuv(int context, byte[] yuv, int options, int width, int height) {
        if (yuv == null || width <= 0 || height <= 0 || yuv.length < width * height) {
            return null;
        }
        int step = Math.max(1, (Math.max(width, height) + GRID - 1) / GRID);
        int gw = width / step, gh = height / step;
        int[] luma = new int[gw * gh];
        for (int gy = 0; gy < gh; gy++) {
            for (int gx = 0; gx < gw; gx++) {
                int sum = 0;
                for (int y = gy * step; y < gy * step + step; y++) {
                    for (int x = gx * step; x < gx * step + step; x++) {
                        sum += yuv[y * width + x] & 0xff;
                    }
                }
                luma[gy * gw + gx] = sum / (step * step);
            }
        }
        return findCorners(new int[][]{luma}, gw, gh, step);
    }

    /**
     * Cuts the quadrilateral given as 8 values (corners as in detectBorder) out of the image and
     * straightens it to a rectangle. Bounds of fewer than 8 values ({width, height}) keep the whole
     * image. maxSize 0 keeps the size that the corners give. Returns 0, or -1 on bad input.
     */
    public int trimImage(int context, int image, int[] bounds, int maxSize) {
        Bitmap src = images.get(image);
        if (src == null || bounds == null) {
            return -1;
        }
        if (bounds.length < 8) {
            return 0;
        }
        double[] q = new double[8];
        for (int i = 0; i < 8; i++) {
            q[i] = bounds[i];
        }
        int outW = (int) Math.round(Math.max(dist(q, 0, 1), dist(q, 3, 2)));
        int outH = (int) Math.round(Math.max(dist(q, 0, 3), dist(q, 1, 2)));
        if (outW < 2 || outH < 2) {
            return -1;
        }
        double[] m = homography(new double[]{0, 0, outW - 1, 0, outW - 1, outH - 1, 0, outH - 1}, q);
        if (m == null) {
            return -1;
        }
        int sw = src.getWidth(), sh = src.getHeight();
        int[] in = new int[sw * sh];
        src.getPixels(in, 0, sw, 0, 0, sw, sh);
        int[] out = new int[outW * outH];
        for (int v = 0; v < outH; v++) {
            for (int u = 0; u < outW; u++) {
                double d = m[6] * u + m[7] * v + 1;
                double x = (m[0] * u + m[1] * v + m[2]) / d;
                double y = (m[3] * u + m[4] * v + m[5]) / d;
                out[v * outW + u] = sample(in, sw, sh, x, y);
            }
        }
        replace(image, out, outW, outH);
        return 0;
    }

    /** Turns the image clockwise by the given degrees, rounded to a quarter turn. */
    public int rotateAndScaleImageS(int context, int image, int degree) {
        Bitmap src = images.get(image);
        if (src == null) {
            return -1;
        }
        int turns = (((Math.round(degree / 90f)) % 4) + 4) % 4;
        if (turns == 0) {
            return 0;
        }
        int w = src.getWidth(), h = src.getHeight();
        int[] in = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        int ow = turns == 2 ? w : h, oh = turns == 2 ? h : w;
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int ox, oy;
                if (turns == 1) {
                    ox = h - 1 - y;
                    oy = x;
                } else if (turns == 2) {
                    ox = w - 1 - x;
                    oy = h - 1 - y;
                } else {
                    ox = y;
                    oy = w - 1 - x;
                }
                out[oy * ow + ox] = in[y * w + x];
            }
        }
        replace(image, out, ow, oh);
        return 0;
    }

    /**
     * Modes: 10 grey, 15 brighten, 16 black and white, 17 enhance (page background to white, ink
     * darker, colours kept). Any other mode (-1 is the original) leaves the image as it is.
     */
    public int enhanceImage(int context, int image, int mode) {
        Bitmap src = images.get(image);
        if (src == null) {
            return -1;
        }
        if (mode != MODE_GREY && mode != MODE_BRIGHTEN && mode != MODE_BLACK_WHITE && mode != MODE_ENHANCE) {
            return 0;
        }
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        int[] luma = new int[px.length];
        int[][] hist = new int[3][256];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            luma[i] = (((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000;
            for (int ch = 0; ch < 3; ch++) {
                hist[ch][(c >> (16 - ch * 8)) & 0xff]++;
            }
        }
        if (mode == MODE_GREY) {
            for (int i = 0; i < px.length; i++) {
                px[i] = grey(luma[i]);
            }
        } else if (mode == MODE_BLACK_WHITE) {
            adaptiveThreshold(px, luma, w, h);
        } else {
            // Each channel is stretched so that its paper tone (90th percentile) becomes white,
            // which also takes out a colour cast of the light. The ink tone (2nd percentile) stays
            // at least 64 below the paper, so a page with little or no ink keeps its paper white.
            int[][] lut = new int[3][256];
            for (int ch = 0; ch < 3; ch++) {
                int paper = percentile(hist[ch], px.length, 0.90);
                int low = mode == MODE_BRIGHTEN ? 0 : Math.min(percentile(hist[ch], px.length, 0.02), Math.max(0, paper - 64));
                int high = Math.max(low + 16, paper);
                for (int v = 0; v < 256; v++) {
                    double t = Math.min(1, Math.max(0, (v - low) / (double) (high - low)));
                    // Brighten lifts the mid tones; enhance also deepens the dark ones.
                    lut[ch][v] = (int) Math.round(255 * (mode == MODE_BRIGHTEN ? Math.pow(t, 0.8) : Math.pow(t, 1.4)));
                }
            }
            for (int i = 0; i < px.length; i++) {
                int c = px[i];
                px[i] = 0xff000000 | lut[0][(c >> 16) & 0xff] << 16 | lut[1][(c >> 8) & 0xff] << 8 | lut[2][c & 0xff];
            }
        }
        replace(image, px, w, h);
        return 0;
    }

    /** Writes the image as JPEG with the given quality; returns 0, or -1 when it can't be written. */
    public int saveImage(int image, String path, int quality) {
        Bitmap bitmap = images.get(image);
        if (bitmap == null || path == null) {
            return -1;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out) ? 0 : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    public byte[] saveImageToByte(int image, int quality) {
        Bitmap bitmap = images.get(image);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    private int keep(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        int id = nextHandle.getAndIncrement();
        images.put(id, bitmap);
        return id;
    }

    private void replace(int image, int[] pixels, int w, int h) {
        Bitmap old = images.put(image, Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888));
        if (old != null) {
            old.recycle();
        }
    }

    /**
     * Cells that differ from the background (the mean of the grid's outer ring) more than Otsu's
     * threshold form the page; the largest connected part of them gives the corners as the extremes
     * of x+y and x-y.
     */
    private static int[] findCorners(int[][] channels, int gw, int gh, int step) {
        if (gw < 8 || gh < 8) {
            return null;
        }
        int n = gw * gh;
        double[] bg = new double[channels.length];
        int ring = 0;
        for (int i = 0; i < n; i++) {
            int x = i % gw, y = i / gw;
            if (x == 0 || y == 0 || x == gw - 1 || y == gh - 1) {
                for (int c = 0; c < channels.length; c++) {
                    bg[c] += channels[c][i];
                }
                ring++;
            }
        }
        int[] diff = new int[n];
        int[] hist = new int[256];
        for (int i = 0; i < n; i++) {
            int d = 0;
            for (int c = 0; c < channels.length; c++) {
                d += Math.abs(channels[c][i] - (int) (bg[c] / ring));
            }
            diff[i] = Math.min(255, d / channels.length);
            hist[diff[i]]++;
        }
        int threshold = otsu(hist, n);
        if (threshold < 0) {
            return null;
        }
        int[] label = new int[n];
        int[] queue = new int[n];
        int best = 0, bestSize = 0;
        for (int start = 0, next = 1; start < n; start++) {
            if (diff[start] <= threshold || label[start] != 0) {
                continue;
            }
            int head = 0, tail = 0;
            queue[tail++] = start;
            label[start] = next;
            while (head < tail) {
                int i = queue[head++], x = i % gw, y = i / gw;
                int[] around = {x > 0 ? i - 1 : -1, x < gw - 1 ? i + 1 : -1, y > 0 ? i - gw : -1, y < gh - 1 ? i + gw : -1};
                for (int j : around) {
                    if (j >= 0 && label[j] == 0 && diff[j] > threshold) {
                        label[j] = next;
                        queue[tail++] = j;
                    }
                }
            }
            if (tail > bestSize) {
                bestSize = tail;
                best = next;
            }
            next++;
        }
        if (bestSize < n / 20) {
            return null;
        }
        int[] ext = new int[4];
        int[] at = new int[4];
        boolean first = true;
        for (int i = 0; i < n; i++) {
            if (label[i] != best) {
                continue;
            }
            int x = i % gw, y = i / gw;
            int[] score = {-(x + y), x - y, x + y, y - x};
            for (int k = 0; k < 4; k++) {
                if (first || score[k] > ext[k]) {
                    ext[k] = score[k];
                    at[k] = i;
                }
            }
            first = false;
        }
        int[] corners = new int[8];
        for (int k = 0; k < 4; k++) {
            int x = at[k] % gw, y = at[k] / gw;
            // A cell on the left or top edge maps to its first pixel, one on the right or bottom
            // to its last, so a page that fills a cell ends where its pixels end.
            corners[k * 2] = k == 1 || k == 2 ? x * step + step - 1 : x * step;
            corners[k * 2 + 1] = k >= 2 ? y * step + step - 1 : y * step;
        }
        return corners;
    }

    /** Otsu's threshold, or -1 when the two classes' means are less than 24 apart (no page). */
    private static int otsu(int[] hist, int total) {
        double sum = 0;
        for (int i = 0; i < 256; i++) {
            sum += i * (double) hist[i];
        }
        double sumB = 0, bestVar = -1, gap = 0;
        int wB = 0, best = -1;
        for (int t = 0; t < 256; t++) {
            wB += hist[t];
            if (wB == 0 || wB == total) {
                continue;
            }
            sumB += t * (double) hist[t];
            double mB = sumB / wB, mF = (sum - sumB) / (total - wB);
            double var = (double) wB * (total - wB) * (mB - mF) * (mB - mF);
            if (var > bestVar) {
                bestVar = var;
                best = t;
                gap = mF - mB;
            }
        }
        return gap < 24 ? -1 : best;
    }

    private static int percentile(int[] hist, int total, double p) {
        long seen = 0;
        for (int v = 0; v < 256; v++) {
            seen += hist[v];
            if (seen >= total * p) {
                return v;
            }
        }
        return 255;
    }

    /** Black where a pixel is darker than its neighbourhood's mean by more than 10, else white. */
    private static void adaptiveThreshold(int[] px, int[] luma, int w, int h) {
        long[] integral = new long[(w + 1) * (h + 1)];
        for (int y = 0; y < h; y++) {
            long row = 0;
            for (int x = 0; x < w; x++) {
                row += luma[y * w + x];
                integral[(y + 1) * (w + 1) + x + 1] = integral[y * (w + 1) + x + 1] + row;
            }
        }
        int r = Math.max(4, Math.max(w, h) / 32);
        for (int y = 0; y < h; y++) {
            int y0 = Math.max(0, y - r), y1 = Math.min(h, y + r + 1);
            for (int x = 0; x < w; x++) {
                int x0 = Math.max(0, x - r), x1 = Math.min(w, x + r + 1);
                long s = integral[y1 * (w + 1) + x1] - integral[y0 * (w + 1) + x1]
                        - integral[y1 * (w + 1) + x0] + integral[y0 * (w + 1) + x0];
                long mean = s / ((long) (x1 - x0) * (y1 - y0));
                px[y * w + x] = grey(luma[y * w + x] < mean - 10 ? 0 : 255);
            }
        }
    }

    private static int grey(int v) {
        return 0xff000000 | v << 16 | v << 8 | v;
    }

    private static double dist(double[] q, int a, int b) {
        return Math.hypot(q[a * 2] - q[b * 2], q[a * 2 + 1] - q[b * 2 + 1]);
    }

    /** Bilinear sample; points outside the image take the nearest edge pixel. */
    private static int sample(int[] in, int w, int h, double x, double y) {
        x = Math.max(0, Math.min(w - 1, x));
        y = Math.max(0, Math.min(h - 1, y));
        int x0 = (int) x, y0 = (int) y, x1 = Math.min(w - 1, x0 + 1), y1 = Math.min(h - 1, y0 + 1);
        double fx = x - x0, fy = y - y0;
        int result = 0xff000000;
        for (int shift = 0; shift <= 16; shift += 8) {
            double top = ((in[y0 * w + x0] >> shift) & 0xff) * (1 - fx) + ((in[y0 * w + x1] >> shift) & 0xff) * fx;
            double bottom = ((in[y1 * w + x0] >> shift) & 0xff) * (1 - fx) + ((in[y1 * w + x1] >> shift) & 0xff) * fx;
            result |= ((int) Math.round(top * (1 - fy) + bottom * fy)) << shift;
        }
        return result;
    }

    /**
     * The projective map that takes the four points from onto the four points to, as
     * {a, b, c, d, e, f, g, h} with x' = (a x + b y + c) / (g x + h y + 1) and y' likewise with d e f.
     */
    private static double[] homography(double[] from, double[] to) {
        double[][] a = new double[8][9];
        for (int i = 0; i < 4; i++) {
            double x = from[i * 2], y = from[i * 2 + 1], u = to[i * 2], v = to[i * 2 + 1];
            a[i * 2] = new double[]{x, y, 1, 0, 0, 0, -u * x, -u * y, u};
            a[i * 2 + 1] = new double[]{0, 0, 0, x, y, 1, -v * x, -v * y, v};
        }
        for (int col = 0; col < 8; col++) {
            int pivot = col;
            for (int r = col + 1; r < 8; r++) {
                if (Math.abs(a[r][col]) > Math.abs(a[pivot][col])) {
                    pivot = r;
                }
            }
            if (Math.abs(a[pivot][col]) < 1e-9) {
                return null;
            }
            double[] t = a[col];
            a[col] = a[pivot];
            a[pivot] = t;
            for (int r = 0; r < 8; r++) {
                if (r != col) {
                    double f = a[r][col] / a[col][col];
                    for (int c = col; c < 9; c++) {
                        a[r][c] -= f * a[col][c];
                    }
                }
            }
        }
        double[] m = new double[8];
        for (int i = 0; i < 8; i++) {
            m[i] = a[i][8] / a[i][i];
        }
        return m;
    }
}
