/*
 * Confirmation dialog for starting AI tidying of a transcript; a confirm tap is passed on to the
 * caller's callback.
 */
package unnamed;

import android.content.Context;

import com.evledex.asrsdk.R;

/**
 * AI 规整的确认框：说明大模型将规整转写文本，确认后交给 listener 开始规整。
 */
public class AiOrderDialog extends TipDialog {

    public AiOrderDialog(Context context, ConfirmCallback confirmCallback) {
        super(context);
        // The body text is the confirm tip and the general tips, joined by a newline.
        setContent(context.getString(R.string.ast_result_order_text),
                context.getString(R.string.ast_ai_order_confirm_tip) + "\n" + context.getString(R.string.ast_tips_text));
        setConfirmText(context.getString(R.string.ast_ai_order_start));
        listener = new ButtonListener() {
            @Override
            public boolean onConfirm() {
                // confirmCallback is not null-checked, so the caller must supply one.
                confirmCallback.onConfirm();
                return true;
            }
        };
    }
}
