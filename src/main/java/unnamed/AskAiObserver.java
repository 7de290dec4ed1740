/*
 * Handles one AI reply for one sentence. It takes the first choice's message, removes the answer
 * prefix for the language, writes the result into the sentence and reports it through the
 * presenter's view. An error, or a blank reply to non-blank input, reports the sentence as failed
 * instead.
 */
package unnamed;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.evledex.asrsdk.bean.AstAiOrderResultEntity;
import com.evledex.asrsdk.bean.AstAiOrderSentenceBean;

public final class AskAiObserver implements Observer<AstAiOrderResultEntity> {
    public final AstAiOrderSentenceBean sentence;
    public final AiTextCorrectionPresenter owe;
    public final String text;

    /**
     * A value of 2 selects answPrefixEng; any other value selects answPrefixChn.
     */
    public final int lang;

    public AskAiObserver(AiTextCorrectionPresenter owe, String text, AstAiOrderSentenceBean sentence, int lang) {
        this.owe = owe;
        this.text = text;
        this.sentence = sentence;
        this.lang = lang;
    }

    @Override
    public void onSubscribe(Disposable d) {
        owe.disposables.b(d);
    }

    @Override
    public void onNext(AstAiOrderResultEntity result) {

        // The reply must have at least one choice; an empty list throws here.
        AstAiOrderResultEntity.Message a = result.getChoices().get(0).getMessage();
        String aa = a.getContent();
        LogWriter.Companion.log("AiOrderPresenter", "askAi--------->onNext---1--->" + aa + "<---------");


        // A blank reply counts as a failure only when the input had text; for blank input the
        // blank reply is stored as the sentence text.
        if (aa.trim().isEmpty() && !text.trim().isEmpty()) {
            // 空内容，调用失败回调
            owe.view.onSentenceFailed(sentence);
            return;
        }
        // replace removes every occurrence, not only a leading one, so the prefix "答：" turns "答：好"
        // into "好"; an empty prefix leaves the text unchanged.
        String result1 = aa.replace(lang == 2 ? owe.answPrefixEng : owe.answPrefixChn, "");
        LogWriter.Companion.log("AiOrderPresenter", "askAi--------->onNext---2--->" + result1 + "<---------");
        sentence.setText(result1);

        owe.view.onSentenceUpdated(sentence);
    }

    @Override
    public void onError(Throwable e) {
        LogWriter.Companion.log("AiOrderPresenter", "askAi--------->onError------>" + e.getMessage() + "<---------");

        owe.view.onSentenceFailed(sentence);
    }

    @Override
    public void onComplete() { }

}
