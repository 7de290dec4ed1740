package unnamed;

import android.content.Context;

import com.evledex.asrsdk.bean.ast.ResultVoice;
import com.evledex.asrsdk.bean.ast.SectionBean;

import java.util.List;

/**
 * Builds the section edit popup of a transcript screen: a record that was handed over for
 * proofreading (flag) is edited, others keep their text; both hand the words and text back.
 */
public class EditorDialogBuilder {
    private final Context context;
    private final boolean flag;
    private final OnSaveListener onKeep;
    private final OnSaveListener onEdit;

    public EditorDialogBuilder(Context context, boolean flag, OnSaveListener onKeep, Runnable onCancel, OnSaveListener onEdit) {
        this.context = context;
        this.flag = flag;
        this.onKeep = onKeep;
        this.onEdit = onEdit;
    }

    public PlaybackPopup build(SectionBean section, String title) {
        return new PlaybackPopup(context, section, title, false, onKeep, flag ? onEdit : onKeep);
    }

    public interface OnSaveListener {
        void onSave(List<ResultVoice.ResultDtoListBean> words, String text);
    }
}
