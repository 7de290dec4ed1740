/*
 * Bottom-anchored, full-width dialog offering export as images, long image, PDF, encrypted PDF or
 * email, plus a three-option quality picker. Flags and the title set on the instance decide what
 * shows when the views are initialized. The picker starts from a per-user saved quality. An export
 * row click reports its type and the quality selected at that moment; any click handled by onClick
 * then dismisses the dialog.
 */
package app.scanner;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;

public class ShareExportDialog extends BaseDialog implements View.OnClickListener{
    public LinearLayout imageExportLayout;
    public LinearLayout longImageExportLayout;
    public LinearLayout pdfExportLayout;
    public LinearLayout pdfEncryptExportLayout;
    public LinearLayout emailExportLayout;
    /**
     * Receives the chosen export type; onClick calls it at most once per click.
     */
    public final ShareExportDialog.ExportListener listener;

    public String title;
    /**
     * Set these flags and title before the views are initialized; initViews reads them once, so
     * later changes do not update the visible rows.
     */
    public boolean showLongImage = true;
    public boolean showEmail = true;
    public boolean showPdfEncrypt = true;
    /**
     * Quality rows use the controller as their click handler, so their clicks never reach onClick
     * here and do not close the dialog.
     */
    public QualityOptionController qualityPanel;

    public ShareExportDialog(Context context, ShareExportDialog.ExportListener listener) {
        super(context);
        this.listener = listener;
        qualityPanel = new QualityOptionController(context);;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_dialog_share_and_export;
    }

    @Override
    public void initViews() {
        imageExportLayout = findViewById(R.id.ll_image_export);
        longImageExportLayout = findViewById(R.id.ll_long_image_export);
        pdfExportLayout = findViewById(R.id.ll_pdf_export);
        emailExportLayout = findViewById(R.id.ll_email_export);
        pdfEncryptExportLayout = findViewById(R.id.ll_pdf_encrypt_export);


        // All five export rows share this dialog's onClick, which tells them apart by view id.
        imageExportLayout.setOnClickListener(this);
        longImageExportLayout.setOnClickListener(this);
        pdfExportLayout.setOnClickListener(this);
        emailExportLayout.setOnClickListener(this);
        pdfEncryptExportLayout.setOnClickListener(this);
        longImageExportLayout.setVisibility(showLongImage ? View.VISIBLE : View.GONE);
        findViewById(R.id.view_line_long_image).setVisibility(showLongImage ? View.VISIBLE : View.GONE);
        emailExportLayout.setVisibility(showEmail ? View.VISIBLE : View.GONE);
        // The separator under the image row is hidden only when both following rows are hidden;
        // otherwise it keeps its layout visibility.
        if(!showLongImage && !showEmail){
            findViewById(R.id.view_line_image).setVisibility(View.GONE);
        }
        findViewById(R.id.btn_close).setOnClickListener(this);
        // A null or empty title keeps the layout's own text.
        if(title != null && title.length() != 0){
            ((TextView)findViewById(R.id.tv_title)).setText(title);
        }
        if(showPdfEncrypt){
            pdfEncryptExportLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.view_line_pdf_encrypt).setVisibility(View.VISIBLE);

            // The new badge shows until the user first picks encrypted PDF, because the per-user
            // flag defaults to true and onClick saves false.
            Boolean isNew = (Boolean) FileUtils.getPreference("pdf_encrypt_new_" + AppUtils.loadUserId(), true);
            findViewById(R.id.iv_pdf_encrypt_new).setVisibility(isNew ? View.VISIBLE : View.GONE);
        }

        View decorView = getWindow().getDecorView();
        // The controller's Low, Medium and High slots are bound to the origin, high and simple
        // views, in that order.
        qualityPanel.optionLow = decorView.findViewById(R.id.layout_origin);
        qualityPanel.optionMedium = decorView.findViewById(R.id.layout_high);
        qualityPanel.optionHigh = decorView.findViewById(R.id.layout_simple);
        qualityPanel.labelLow = (TextView) decorView.findViewById(R.id.tv_origin_title);
        qualityPanel.labelMedium = (TextView) decorView.findViewById(R.id.tv_high_title);
        qualityPanel.labelHigh = (TextView) decorView.findViewById(R.id.tv_simple_title);
        qualityPanel.descLow = (TextView) decorView.findViewById(R.id.tv_origin_tip);
        qualityPanel.descMedium = (TextView) decorView.findViewById(R.id.tv_high_tip);
        qualityPanel.descHigh = (TextView) decorView.findViewById(R.id.tv_simple_tip);
        qualityPanel.checkLow = decorView.findViewById(R.id.fl_origin_sel);
        qualityPanel.checkMedium = decorView.findViewById(R.id.fl_high_sel);
        qualityPanel.checkHigh = decorView.findViewById(R.id.fl_simple_sel);
        qualityPanel.optionHigh.setOnClickListener(qualityPanel);
        qualityPanel.optionMedium.setOnClickListener(qualityPanel);
        qualityPanel.optionLow.setOnClickListener(qualityPanel);
        // The saved value is keyed by user id with no separator and must be an Integer; when
        // nothing is saved the app default is used, and it is then applied to the check marks.
        qualityPanel.selectedQuality = (Integer) FileUtils.getPreference("export_quality" + AppUtils.loadUserId(), Integer.valueOf(AppConfig.sizeModeDefault));
        qualityPanel.selectQuality(qualityPanel.selectedQuality);
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onClick(View v) {
        // The close button and any other view match no branch, so they only dismiss.
        if (v.getId() == imageExportLayout.getId()) {
            listener.onExportSelected(SharePopup.FileType2.MULTI_IMAGE, qualityPanel.selectedQuality);
        } else if (v.getId() == longImageExportLayout.getId()) {
            listener.onExportSelected(SharePopup.FileType2.LONG_IMAGE, qualityPanel.selectedQuality);
        } else if (v.getId() == pdfExportLayout.getId()) {
            listener.onExportSelected(SharePopup.FileType2.PDF, qualityPanel.selectedQuality);
        } else if (v.getId() == emailExportLayout.getId()) {
            listener.onExportSelected(SharePopup.FileType2.EMAIL, qualityPanel.selectedQuality);
        } else if (v.getId() == pdfEncryptExportLayout.getId()){
            // The badge flag is saved before the listener runs, so it is cleared even if the
            // listener throws.
            FileUtils.putPreference("pdf_encrypt_new_" + AppUtils.loadUserId(), false);
            listener.onExportSelected(SharePopup.FileType2.PDF_ENCRYPT, qualityPanel.selectedQuality);
        }
        dismiss();
    }

    /**
     * Implemented by callers to run the export; quality is the picker's value at click time.
     */
    public interface ExportListener {
        void onExportSelected(SharePopup.FileType2 type, int quality);
    }
}
