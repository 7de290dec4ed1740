package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evledex.asrsdk.bean.ast.ResultVoice;
import com.evledex.asrsdk.bean.ast.SectionBean;
import com.evledex.asrsdk.bean.ast.SpeedIconItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits one section of a transcript while its audio plays: play/pause runs the screen's player
 * over the section's time range, the text can be changed and saved (or the section's words kept
 * as they are). The screen reports each play position; leaving the range stops the playback.
 */
public class PlaybackPopup extends Dialog {
    public final PlaybackListener listener;
    public final SectionBean section;
    public boolean playing;
    /** The play position in milliseconds, inside the section's range while it plays. */
    public int playPosition;
    private final TextView timeView;

    public PlaybackPopup(Context context, SectionBean section, String title, boolean readOnly,
                         EditorDialogBuilder.OnSaveListener onSave, EditorDialogBuilder.OnSaveListener onEdit) {
        super(context);
        this.listener = (PlaybackListener) context;
        this.section = section;
        this.playPosition = section.getSectionStartPlayPosition();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        root.addView(titleView);
        EditText input = new EditText(context);
        input.setText(section.getSectionContent());
        input.setEnabled(!readOnly);
        root.addView(input);
        timeView = new TextView(context);
        root.addView(timeView);
        TextView play = new TextView(context);
        play.setText("播放/暂停");
        play.setOnClickListener(v -> togglePlay());
        root.addView(play);
        TextView save = new TextView(context);
        save.setText("保存");
        save.setOnClickListener(v -> {
            String text = input.getText().toString();
            List<ResultVoice.ResultDtoListBean> words = wordsFor(section, text);
            EditorDialogBuilder.OnSaveListener target = TextUtils.equals(text, section.getSectionContent()) ? onSave : onEdit;
            if (target != null) {
                target.onSave(words, text);
            }
            dismiss();
        });
        root.addView(save);
        setContentView(root);
        updateProgress(playPosition);
    }

    private void togglePlay() {
        if (!listener.isAudioFileExists()) {
            ToastUtil.show("音频文件不存在");
            return;
        }
        if (playing) {
            stopPlay();
        } else {
            playing = true;
            listener.togglePlay(true, playPosition);
        }
    }

    public boolean isInRange(int ms) {
        return ms >= section.getSectionStartPlayPosition() && ms <= section.getSectionStopPlayPosition();
    }

    public void updateProgress(long ms) {
        playPosition = (int) ms;
        timeView.setText(AsrUtils.formatSeconds(ms / 1000L));
    }

    public void onSeek() {
        playing = true;
    }

    public void stopPlay() {
        if (playing) {
            playing = false;
            listener.stopPlay();
        }
    }

    public void resetProgress() {
        updateProgress(section.getSectionStartPlayPosition());
    }

    @Override
    public void dismiss() {
        stopPlay();
        super.dismiss();
    }

    /** The words of a saved section: its own words when the text stayed, else one word with the new text. */
    static List<ResultVoice.ResultDtoListBean> wordsFor(SectionBean section, String text) {
        List<ResultVoice.ResultDtoListBean> old = section.getWordList();
        if (TextUtils.equals(text, section.getSectionContent()) || old.isEmpty()) {
            return new ArrayList<>(old);
        }
        List<ResultVoice.ResultDtoListBean> words = new ArrayList<>();
        ResultVoice.ResultDtoListBean first = old.get(0);
        ResultVoice.ResultDtoListBean word = first.copyKeepingWp(text);
        word.setEd(old.get(old.size() - 1).getEd());
        words.add(word);
        return words;
    }

    /** Puts the saved words into the section and its text. */
    public static void applyWords(List<ResultVoice.ResultDtoListBean> words, SectionBean section) {
        StringBuilder text = new StringBuilder();
        for (ResultVoice.ResultDtoListBean word : words) {
            text.append(word.getContent());
        }
        section.getWordList().clear();
        section.getWordList().addAll(words);
        section.setSectionContent(text.toString());
    }

    /** The transcript screen that plays the audio for the popup. */
    public interface PlaybackListener {
        void togglePlay(boolean fromPosition, int position);

        void stopPlay();

        void skipFiveSeconds(boolean forward);

        boolean isAudioFileExists();

        void onRequestFinished();

        void onSpeedSelected(SpeedIconItem item);
    }
}
