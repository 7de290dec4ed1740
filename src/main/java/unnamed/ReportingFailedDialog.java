/*
 * Dialog whose two buttons act on the UploadManager singleton. Cancel calls UploadManager.cancel
 * and closes. Confirm logs a retry event, retries the upload and closes; with no task it shows a
 * toast instead. Touches outside the dialog do not close it, so one of the buttons must be used.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evledex.asrsdk.R;

public final class ReportingFailedDialog extends BaseDialog {
	/**
	 * companion object
	 *
	 */
	public static final Companion companion = new Companion((byte)0);

	public ReportingFailedDialog(Context context) {
		super(context);
		Intrinsics.checkNotNullParameter(context, "context");
	}

	@Override
	public final int getLayoutId() {
		return R.layout.asr_layout_dialog_audio_reporting_failed;
	}

	@Override
	public final void initViews() {
		((TextView)this.findViewById(R.id.tvCancel)).setOnClickListener((view) -> {
			onCancelClick(this, view);
		});
		// Set in initViews, between the two listeners, so only a button press dismisses the
		// dialog.
		this.setCanceledOnTouchOutside(false);
		((TextView)this.findViewById(R.id.tvConfirm)).setOnClickListener((view) -> {
			onConfirmClick(this, view);
		});
	}

	public static final void onCancelClick(ReportingFailedDialog dialog, View view) {
		Intrinsics.checkNotNullParameter(dialog, "this$0");
		UploadManager.cancel(UploadManager.getInstance());
		dialog.dismiss();
	}

	/**
	 * A retry cancels the task's file upload when it has a non-empty taskId. It then clears the
	 * task and the uploading flag and uploads the same path again for the same record.
	 */
	public static final void onConfirmClick(ReportingFailedDialog dialog, View view) {
		Intrinsics.checkNotNullParameter(dialog, "this$0");
		AsrUtils.reportCustomEvent("CMMO_AU_UPLOAD_RETRY");
		UploadManager manager = UploadManager.getInstance();
		// With no task, only a toast is shown; the dialog is still dismissed below.
		if (manager.task == null) {
			ToastUtil.show("任务不存在");
		} else {
			UploadTask task = manager.task;
			Intrinsics.checkNotNull(task);
			// The path and name are read before the task is cleared further down, because upload
			// needs them after the clear.
			String filePath = task.filePath;
			task = manager.task;
			Intrinsics.checkNotNull(task);
			String fileName = task.fileName;
			task = manager.task;
			CharSequence taskId;
			if (task == null) {
				taskId = null;
			} else {
				taskId = task.taskId;
			}

			// A null or empty taskId skips the cancel; the task is still reset and the upload
			// restarted.
			if (!(taskId == null || taskId.length() == 0)) {
				FileUploadManager uploadManager = FileUploadManager.InstanceHolder.getInstance();
				task = manager.task;
				Intrinsics.checkNotNull(task);
				String id = task.taskId;
				Intrinsics.checkNotNullExpressionValue(id, "task!!.taskId");
				uploadManager.cancelTask(id);
			}

			// Both are reset before upload is called, so upload starts with no task and a false
			// uploading flag.
			manager.task = null;
			manager.uploading = false;
			Intrinsics.checkNotNullExpressionValue(filePath, "filePath");
			manager.upload(filePath, fileName);
		}

		// Reached on both branches, so the dialog closes whether or not a task existed.
		dialog.dismiss();
	}

	/**
	 * companion object
	 *
	 */
	public static final class Companion {
		public Companion() {
		}

		public Companion(byte marker) {
			this();
		}
	}
}
