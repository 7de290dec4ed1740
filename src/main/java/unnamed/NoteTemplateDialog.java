/*
 * Shows a centered dialog that lists note templates in a flexbox RecyclerView and lets the user
 * pick one; on confirm it hands the chosen template code to the listener. Tapping an unavailable
 * template only shows a toast. Confirming with no selection, or with an item that has no code,
 * shows an error toast and keeps the dialog open. Layout and spacing depend on whether premium
 * access is granted, and the window takes four fifths of the screen width.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.ast.ResultVoice;

import java.util.List;

/**
 * 模板弹窗
 */
public final class NoteTemplateDialog extends BaseDialog {
    public final NoteTemplateAdapter adapter;
    public List<ResultVoice.AiTranslateResultEntity> templates;
    public final OnNoteClickListener clickListener;

    /**
     * @param context             上下文
     * @param data                模板数据
     * @param onClickNoteListener 笔记点击回调
     */
    public NoteTemplateDialog(Context context,
                              List<ResultVoice.AiTranslateResultEntity> data,
                              OnNoteClickListener onClickNoteListener) {
        super(context);
        templates = data;
        clickListener = onClickNoteListener;
        adapter = new NoteTemplateAdapter(false);
    }


    @Override
    public final void initViews() {
        final FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
        // The two branches set different justify and wrap values, and only the layout without
        // premium access also gets the spacing decoration below.
        if (AsrUtils.hasPremiumAccess()) {
            layoutManager.setJustifyContent(4);
        }else {
            layoutManager.setJustifyContent(0);
            layoutManager.setFlexWrap(1);
        }
        layoutManager.setFlexDirection(0);
        ((RecyclerView) findViewById(R.id.rvNoteTemplates)).setLayoutManager(layoutManager);
        ((RecyclerView) findViewById(R.id.rvNoteTemplates)).setAdapter(adapter);
        if (!AsrUtils.hasPremiumAccess()) {
            ((RecyclerView) findViewById(R.id.rvNoteTemplates)).addItemDecoration(new SpaceItemDecoration());
        }
        // Unavailable templates are never selected, so the confirm handler sees either an
        // available item or none.
        adapter.onItemClickListener = (baseAdapter, view, position) -> {
            final ResultVoice.AiTranslateResultEntity itemEntity = adapter.getItems().get(position);
            if (!itemEntity.isTemplateAvailable()) {
                ToastUtil.show("功能开发中，敬请期待");
                return;
            }
            adapter.setSelectedPosition(position);
        };
        // Template names are filled in through AsrUtils before the list reaches the adapter, and
        // the returned list replaces the field.
        templates = AsrUtils.setTemplateNames(templates);
        adapter.setItems(templates);
        // Touches outside the dialog don't dismiss it; the buttons close it.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tvCancel)).setOnClickListener(v -> dismiss());
        ((TextView) findViewById(R.id.tvConfirm)).setOnClickListener(v -> {
            final ResultVoice.AiTranslateResultEntity entity = adapter.getSelectedItem();
            // A missing selection and a selected item without a code both give null, which keeps
            // the dialog open and shows the invalid-params message.
            final Integer templateCode = entity == null ? null : entity.getTemplateCode();
            if (templateCode != null) {
                clickListener.onNoteClick(templateCode);
                dismiss();
            } else {
                ToastUtil.show(context.getString(R.string.ast_invalid_params));
            }
        });
    }

    @Override
    public final int getLayoutId() {
        return R.layout.asr_layout_dialog_ai_note_guide;
    }


    @Override
    public final void configWindow() {
        final Window window = getWindow();
        // Each step checks for a missing window or missing attributes, so such a dialog is left
        // unchanged instead of throwing.
        WindowManager.LayoutParams params = window == null ? null : window.getAttributes();
        if (params != null) {
            params.gravity = Gravity.CENTER;
        }
        DisplayMetrics outMetrics = getContext().getResources().getDisplayMetrics();
        if (params != null) {
            // Integer math gives four fifths of the screen width: 1080 pixels becomes 864.
            params.width = outMetrics.widthPixels * 4 / 5;
        }
        if (window != null) {
            window.setWindowAnimations(getAnimationStyle());
        }
        if (window != null) {
            window.setAttributes(params);
        }
    }


}
