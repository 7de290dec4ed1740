/*
 * Shows one scanned page per RecyclerView item, as an enhanced image, an OCR failure panel or a
 * WebView editor holding the recognised text. onBindViewHolder picks the item's ScanWordTask by
 * mode, loads the image with Glide, then makes the holder the PreviewFragment's active webEditor,
 * stopping the previous one and calling refreshContent. refreshContent chooses the visible view
 * and loads an asset page; when it finishes loading, the holder injects the record's HTML through
 * page JavaScript. Zoom changes and JavaScript edge callbacks set the shared PreviewRecyclerView's
 * movable flag. onAttachedToRecyclerView must run before onCreateViewHolder, because each holder
 * captures recyclerView when it is created.
 */
package app.scanner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.widget.PreviewRecyclerView;

import java.io.File;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;

public class DocxPageAdapter extends RecyclerView.Adapter {

    /**
     * Registers itself as the page's JavaScript interface under the name AiOffice, so the loaded
     * page can call scrollToLeft and scrollToRight on it.
     */
    public static class DocxPageViewHolder extends RecyclerView.ViewHolder {

        public final ImageView coverImage;

        public final ImageView enhanceImage;

        public final WebView webView;
        public final ConstraintLayout ocrFailLayout;

        public ScanWordTask wordRecord;

        public ItemViewState pageData;

        /**
         * Set by stopShowing and cleared by refreshContent. The zoom and edge callbacks return
         * early while it is true, so a holder that is no longer the active editor cannot change
         * movable.
         */
        public boolean stopped;

        /**
         * Reset to true whenever a different record is bound, so the asset page is reloaded once
         * per record rather than on every refresh.
         */
        public boolean firstLoad = true;

        public final PreviewRecyclerView pageRecyclerView;

        /**
         * Both start at a very large value, so the old scale passed to the first onScaleChanged is
         * lower and becomes initScale. Until then currentScale > initScale is false.
         */
        public float currentScale = 2.1474836E09F, initScale = 2.1474836E09F;

        public DocxPageViewHolder(View itemView, PreviewRecyclerView pageRecyclerView) {
            super(itemView);
            this.pageRecyclerView = pageRecyclerView;
            coverImage = itemView.findViewById(R.id.cover_image);
            enhanceImage = itemView.findViewById(R.id.enhance_image);
            ocrFailLayout = itemView.findViewById(R.id.ocr_fail);

            webView = itemView.findViewById(R.id.webview);
            // JavaScript is needed for the injection calls and the interface. Wide viewport with
            // overview mode fits the page to the view width, and built-in zoom without on-screen
            // controls allows pinch zoom, which reports through onScaleChanged.
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDefaultTextEncodingName("utf-8");
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setSupportZoom(true);

            // webClient is an instance field initializer, and those run before this constructor
            // body, so the field is already set here.
            webView.setWebViewClient(webClient);
            webView.addJavascriptInterface(this, "AiOffice");
        }


        /**
         * Bridge methods are not called on the UI thread, so the work is posted to the WebView. At
         * the left edge and unzoomed, movable becomes false; if the page is scrolled away from the
         * edge or zoomed in, it becomes true.
         */
        @JavascriptInterface
        public void scrollToLeft(final boolean leftMost) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (stopped) {
                        return;
                    }
                    Object oj = "scrollToLeft:" + leftMost + ", scale = " + (currentScale>initScale) + ", id = " + wordRecord.getId();
                    pageRecyclerView.movable = !leftMost||currentScale>initScale;
                }
            });
        }

        /**
         * Mirrors scrollToLeft for the right edge, with the same posting and the same stopped
         * check.
         */
        @JavascriptInterface
        public void scrollToRight(final boolean rightMost) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (stopped) {
                        return;
                    }
                    Object oj = "scrollToRight:" + rightMost + ", scale = " + (currentScale>initScale) + ", id = " + wordRecord.getId();
                    pageRecyclerView.movable = !rightMost||currentScale>initScale;
                }
            });
        }

        public WebViewClient webClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

                if(!TextUtils.isEmpty(wordRecord.getHtmlCode())){
                    // escape the content so it stays inside the JS template literal
                    String htmlCode = wordRecord.getHtmlCode().replace("\\", "\\\\").replace("`", "\\`").replace("${", "\\${");
                    // A full document containing <html> is passed to the page function setHtmlAdr;
                    // a fragment goes to setNativeHTML. Both receive the escaped text inside a
                    // backtick literal.
                    if (wordRecord.getHtmlCode().contains("<html>")) {
                        webView.loadUrl("javascript:setHtmlAdr(`"+htmlCode+"`)");
                    } else {
                        webView.loadUrl("javascript:setNativeHTML(`"+htmlCode+"`)");
                    }
                }
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
                if (stopped) {
                    return;
                }

                // initScale keeps the lowest old scale seen. For example, a first call with old
                // 1.5 and new 2.0 sets initScale to 1.5 and currentScale to 2.0, so movable
                // becomes true. A later return to 1.5 sets it false again.
                if (oldScale < initScale) {
                    initScale = oldScale;
                }

                currentScale = newScale;

                if(currentScale>initScale){
                    pageRecyclerView.movable = true;
                }else{
                    pageRecyclerView.movable = false;
                }
                String scaleTxtInit = "initScale:"+initScale;
                String scaleTxtCu = "currentScale:"+currentScale;
            }
        };

        /**
         * Exactly one of three layouts is shown: the failure panel, the WebView or the enhanced
         * image. A WordEditEvent reports whether editing is possible, with true only when the
         * WebView is shown. It needs pageData to be set, which onBindViewHolder does before
         * calling it.
         */
        public void refreshContent() {
            stopped = false;
            String str = "showPDF:" + (wordRecord == null ? "null" : wordRecord.getHtmlFilePath());
            // Failure is read from checked in mode 0 and from enabled in any other mode.
            boolean recognitionFail=pageData.mode==0?pageData.checked:pageData.enabled;
            if (recognitionFail) {
                enhanceImage.setVisibility(View.GONE);
                ocrFailLayout.setVisibility(View.VISIBLE);
                coverImage.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                pageRecyclerView.movable = false;
                FileUtils.postEvent(new WordEditEvent(false));
            } else {
                if (wordRecord != null && !TextUtils.isEmpty(wordRecord.getHtmlFilePath())) {
                    // A record whose word total is 0 gets the same failure panel as a failed
                    // recognition.
                    if(wordRecord.getWordTotal()==0){
                        enhanceImage.setVisibility(View.GONE);
                        ocrFailLayout.setVisibility(View.VISIBLE);
                        coverImage.setVisibility(View.GONE);
                        webView.setVisibility(View.GONE);
                        pageRecyclerView.movable = false;
                        FileUtils.postEvent(new WordEditEvent(false));
                    }else {
                        FileUtils.postEvent(new WordEditEvent(true));
                        ocrFailLayout.setVisibility(View.GONE);
                        enhanceImage.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                        pageRecyclerView.movable = true;
                        // The asset page loads only on the first show of this record. The
                        // injection in onPageFinished therefore follows that load, and later
                        // refreshes keep the content already in the page.
                        if (firstLoad) {
                            webView.loadUrl("file:///android_asset/word_edit_line_break");
                            firstLoad = false;
                        }

                        // The cover stays visible for 300 ms after the WebView appears. In the
                        // other branches it is hidden at once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                coverImage.setVisibility(View.GONE);
                            }
                        }, 300);
                    }
                } else {
                    // With no record or no HTML path, the enhanced image is shown and paging via
                    // movable is turned off.
                    enhanceImage.setVisibility(View.VISIBLE);
                    ocrFailLayout.setVisibility(View.GONE);
                    coverImage.setVisibility(View.GONE);
                    webView.setVisibility(View.GONE);
                    pageRecyclerView.movable = false;
                    FileUtils.postEvent(new WordEditEvent(false));
                }
            }
        }

        /**
         * Only marks the holder as inactive. Its views are left as they are until the next
         * refreshContent.
         */
        public void stopShowing() {
            stopped = true;
            String str = "stopShowDocx:" + (wordRecord == null ? "null" : wordRecord.getHtmlFilePath());
        }
    }

    public interface PageEventListener {

    }

    public Context context;

    public List<ItemViewState> items;

    /**
     * onBindViewHolder casts any non-null listener to PreviewFragment, so only a PreviewFragment
     * can be assigned here.
     */
    public PageEventListener listener;

    public PreviewRecyclerView recyclerView;

    public DocxPageAdapter(Context context) {
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.cls_item_docx_edit, parent, false);
        return new DocxPageViewHolder(itemView, recyclerView);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast requires the adapter to be attached to a PreviewRecyclerView; any other
        // RecyclerView throws ClassCastException.
        this.recyclerView = (PreviewRecyclerView) recyclerView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object arg = "onBindViewHolder:" + position;

        DocxPageViewHolder docxHolder = (DocxPageViewHolder) holder;
        ItemViewState item = items.get(position);

        // The cover bitmap is cleared only when the holder receives a different item, so rebinding
        // the same item keeps it.
        if (docxHolder.pageData != item) {
            //need refresh cover image
            docxHolder.coverImage.setImageBitmap(null);
            docxHolder.pageData = item;
        }
        ScanWordTask record = null;
        if (item.mode == 0) {
            record = item.primaryImage;
        } else {
            record = item.secondaryImage;
        }

        // A changed record forces the asset page to load again on the next refreshContent.
        if (record != docxHolder.wordRecord) {
            docxHolder.wordRecord = record;
            docxHolder.firstLoad = true;
        }

        RequestBuilder<Drawable> rb=null;
        ScanImage info = item.info;
        if (!TextUtils.isEmpty(info.getEnhancePath())&& new File(info.getEnhancePath()).exists()) {
            File file = new File(info.getEnhancePath());
            rb=Glide.with(docxHolder.enhanceImage)
                    .load(file)
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(1, file.length())).dontAnimate());
        } else {
            rb=Glide.with(docxHolder.enhanceImage).load(R.drawable.cls_ic_single_page_default);
        }
        rb.into(docxHolder.enhanceImage);

        // Each bind hands the active editor role to the holder just bound, so the most recently
        // bound holder, not the one first shown, receives refreshContent.
        if (listener != null) {
            PreviewFragment previewFragment = ((PreviewFragment) listener);
            if (previewFragment.webEditor != null) {
                previewFragment.webEditor.stopShowing();
            }
            previewFragment.position=position;
            previewFragment.webEditor=docxHolder;
            previewFragment.webEditor.refreshContent();
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

}
