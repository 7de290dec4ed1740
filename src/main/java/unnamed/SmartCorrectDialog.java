package unnamed;

import android.content.Context;

/**
 * Asks before a record's audio is sent for smart correction (the server recognises it again and
 * replaces the transcript); onConfirm runs when the user agrees.
 */
public class SmartCorrectDialog extends TipDialog {
    public Runnable onConfirm;

    public SmartCorrectDialog(Context context) {
        super(context);
        setContent("智能校正", "将上传录音文件进行智能校正，校正后的文本将替换当前转写结果，是否继续？");
        listener = new ButtonListener() {
            @Override
            public boolean onConfirm() {
                if (onConfirm != null) {
                    onConfirm.run();
                }
                return true;
            }
        };
    }
}
