/*
 * Declares what the voice shorthand presenter needs from its screen. It exposes handles to the
 * text, title, input, switch and complete views, the content editor and the vibrator, along with
 * the cursor index and animation end time. It also has calls that switch the recording state and
 * panel, enable input and undo, show loading, errors, content, language and last update time, and
 * report loads, saves and sharing.
 */
package unnamed;

import android.os.Vibrator;
import android.text.SpannableStringBuilder;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evledex.asrsdk.bean.VoiceQuickEntity;
import com.evledex.asrsdk.ui.voicequickinput.widgets.ActionEditText2;

/**
 * The voice shorthand screen as its presenter drives it: the note's text and title, the hold/tap
 * talk button and recording panel, undo (withdraw), loading and save results.
 */
public interface VoiceQuickView {
    String getContentText();

    TextView getInputView();

    void resetContentColor();

    LinearLayout getInputLayout();

    ActionEditText2 getContentEdit();

    TextView getCompleteView();

    void stopRecording();

    void showLoadingDialog();

    void dismissLoading();

    void resetView();

    void onSaveFailed(String msg);

    void setBottomViewHeight(int num);

    void setNetAvailable(boolean available);

    TextView getLooseEndView();

    void applyOperation(ContentItem operation);

    void showContent(SpannableStringBuilder content, int selection);

    Vibrator getVibrator();

    int getCursorIndex();

    long getAnimEndTime();

    ImageView getSwitchView();

    void updateCompleteState();

    void setWithdrawEnabled(boolean enable);

    void setInputEnabled(boolean enabled);

    void setRecordingState(boolean isRecording, String tipText, String defaultText, boolean preserveCursor);

    void onLoaded(VoiceQuickEntity value);

    void showError(String msg);

    void hideLoadingDialog();

    void onSaveSuccess(VoiceQuickEntity value);

    void shareFile(String title, String filePath);

    TextView getTitleEditView();

    void showLastUpdateTime(String lastUpdateTime);

    void showLanguage(String language, String languageName);

    void switchRecordingView(boolean isOpen);

    void showTooShortTip();
}
