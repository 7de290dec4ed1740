/*
 * Shows a full-width dialog anchored at the bottom that shares a list of files to one of several
 * messaging apps. The constructor turns each non-empty path into a File. A share click first
 * prunes the list with hasValidFiles, then checks which target package is installed and hands the
 * remaining files to AppUtils.shareFiles. The dialog closes after a share, on the close button, or
 * when no usable file is left, but it stays open when the target app is missing.
 */
package app.scanner;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cn.evledex.cloudscanner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListDialog extends BaseDialog implements View.OnClickListener {

	public List<File> files = new ArrayList<>();
	public final Context context;

	public FileListDialog(Context context, List<String> filePaths) {
		super(context);
		this.context = context;
		for (String filePath : filePaths) {
			if (!TextUtils.isEmpty(filePath)) {
				files.add(new File(filePath));
			}
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.cls_dialog_qqwx_share;
	}

	@Override
	public int getGravity() {
		return Gravity.BOTTOM;
	}

	@Override
	public void initViews() {
		findViewById(R.id.bt_wechat).setOnClickListener(this);
		findViewById(R.id.bt_qq).setOnClickListener(this);
		findViewById(R.id.bt_close).setOnClickListener(this);
	}

	@Override
	public int getDialogWidth() {
		return FrameLayout.LayoutParams.MATCH_PARENT;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.bt_wechat:
			// The pruning happens in place, so the share call below receives only the files that
			// passed the check.
			if (!hasValidFiles()) {
				dismiss();
				ToastUtils2.showLongToast("分享失败，文件为空");
				return;
			}
			if (!AppUtils.isAppInstalled(context, "com.tencent.mm")) {
				ToastUtils2.showLongToast("请先安装微信客户端");
				return;
			}
			AppUtils.shareFiles(context, files, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
			dismiss();
			break;

		case R.id.bt_qq:
			if (!hasValidFiles()) {
				dismiss();
				ToastUtils2.showLongToast("分享失败，文件为空");
				return;
			}
			// Tries three packages in order and shares to the first one installed; only the first
			// is given an explicit activity name, the other two pass null.
			if (AppUtils.isAppInstalled(context, "com.tencent.mobileqq")) {
				AppUtils.shareFiles(context, files, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
			} else if (AppUtils.isAppInstalled(context, "com.tencent.tim")) {
				AppUtils.shareFiles(context, files, "com.tencent.tim", null);
			} else if (AppUtils.isAppInstalled(context, "com.tencent.qqlite")) {
				AppUtils.shareFiles(context, files, "com.tencent.qqlite", null);
			} else {
				ToastUtils2.showLongToast("请先安装QQ客户端");
				return;
			}
			dismiss();
			break;
		case R.id.bt_close:
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Drops files that are missing, unreadable or empty; returns whether any usable file remains.
	 */
	public boolean hasValidFiles() {
		boolean result = false;
		for (int i = 0; i < files.size(); i++) {
			File file = files.get(i);
			if (file.exists() && file.canRead() && file.length() > 0) {
				result = true;
			} else {
				files.remove(i);
				// Steps back after a removal so the element shifted into slot i still gets
				// checked: with [missing, ok], removing index 0 moves ok into slot 0, and the loop
				// examines slot 0 again.
				i--;
			}
		}
		return result;
	}
}
