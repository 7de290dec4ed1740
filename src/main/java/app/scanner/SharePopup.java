/*
 * Bottom-anchored, full-width share dialog for one file type. initViews binds six channel buttons
 * and a close button to onShareClick. onShareClick matches the tapped view to a ShareChannel,
 * passes it to the listener with the dialog's fileType, and then dismisses. Whether the mobile
 * office button shows depends on a separate package being installed. Whether the internal IM or QQ
 * button shows depends on the app's own package name.
 */
package app.scanner;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.evledex.cloudscanner.R;

/**
 * 底部分享弹窗
 */
public class SharePopup extends BaseDialog {

    public final OnShareListener listener;
    public View saveButton;
    public View wechatButton;
    public View qqButton;
    public View mobileOfficeButton;
    public View moreButton;
    public View moaImButton;
    public final FileType2 fileType;

    /**
     * fileType is fixed at construction and is sent with every choice.
     */
    public SharePopup(Context context, FileType2 fileType, OnShareListener listener) {
        super(context);
        this.fileType = fileType;
        this.listener = listener;
    }

    /**
     * Views are matched by id. The close button matches no branch, so tapping it only dismisses.
     * Only the internal IM channel also reports an analytics event.
     */
    public void onShareClick(View view) {
        if (view.getId() == saveButton.getId()) {
            listener.onShare(fileType, ShareChannel.SAVE);
        } else if (view.getId() == wechatButton.getId()) {
            listener.onShare(fileType, ShareChannel.WECHAT);
        } else if (view.getId() == qqButton.getId()) {
            listener.onShare(fileType, ShareChannel.QQ);
        } else if (view.getId() == mobileOfficeButton.getId()) {
            listener.onShare(fileType, ShareChannel.MOBILE_OFFICE);
        } else if (view.getId() == moreButton.getId()) {
            listener.onShare(fileType, ShareChannel.MORE);
        } else if (view.getId() == moaImButton.getId()) {
            listener.onShare(fileType, ShareChannel.MOA_IM);
            AppUtils.reportEvent(ReportEvent.CMMO_CS_SDK_SHARE);
        }

        // The dialog dismisses after every tap, once the listener has returned.
        this.dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_popup_bottom_share;
    }
    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }
    @Override
    public int getDialogWidth() {
        // Together with getGravity, this lays the sheet across the full width at the bottom of the
        // screen.
        return LinearLayout.LayoutParams.MATCH_PARENT;
    }


    @Override
    public void initViews() {
        saveButton = findViewById(R.id.btn_save);
        wechatButton = findViewById(R.id.btn_wechat);
        qqButton = findViewById(R.id.btn_qq);
        mobileOfficeButton = findViewById(R.id.btn_mobile_office);
        moaImButton = findViewById(R.id.btn_moa_inside_im);
        moreButton = findViewById(R.id.btn_more);
        saveButton.setOnClickListener(this::onShareClick);
        wechatButton.setOnClickListener(this::onShareClick);
        qqButton.setOnClickListener(this::onShareClick);
        mobileOfficeButton.setOnClickListener(this::onShareClick);
        moreButton.setOnClickListener(this::onShareClick);
        moaImButton.setOnClickListener(this::onShareClick);
        // The close button has no field; it reuses onShareClick, which falls through to dismiss.
        findViewById(R.id.btn_close).setOnClickListener(this::onShareClick);

        // The mobile office button shows only when that package is installed on the device.
        if (AppUtils.isAppInstalled(getContext(), "com.cmri.ercs.yqx")) {
            mobileOfficeButton.setVisibility(View.VISIBLE);
        } else {
            mobileOfficeButton.setVisibility(View.GONE);
        }
        // The IM and QQ buttons never show together; the host app's package name decides which one
        // is visible.
        if (AppUtils2.getAppContext().getPackageName().equals("com.mobile.moanew")) {
           moaImButton.setVisibility(View.VISIBLE);
           qqButton.setVisibility(View.GONE);
        }else{
           moaImButton.setVisibility(View.GONE);
           qqButton.setVisibility(View.VISIBLE);
        }

    }

    /***
     * 分享文件类型
     */
    public enum FileType2 {
        PDF, PDF_ENCRYPT, MULTI_IMAGE, LONG_IMAGE, EMAIL, TXT, DOCX, XLSX, DIRECT_TEXT,
    }

    /**
     * 分享渠道
     */
    public enum ShareChannel {
        /**
         * 保存到本地
         */
        SAVE,
        /**
         * 分享到微信
         */
        WECHAT,
        /**
         * 分享到qq
         */
        QQ,
        /**
         * 分享到移动办公
         */
        MOBILE_OFFICE,

        /**
         * 分享到内部IM
         */
        MOA_IM,
        /**
         * 分享到更多渠道
         */
        MORE
    }

    /**
     * 监听回调
     */
    public interface OnShareListener {
        /**
         * Called from the click handler on the main thread, before the dialog dismisses.
         */
        void onShare(FileType2 targetType, ShareChannel shareType);
    }
}
