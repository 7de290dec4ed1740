package app.scanner;

import java.util.List;

/**
 * The smart dialog (智能对话) screen as its presenter and list adapter see it.
 */
public interface AiAnalyseView {
    void showItems(List<QuestionRecord> data);

    /**
     * Asks the question; isTextRecord is false when an answered question is asked again, so no
     * new question row is added.
     */
    void sendQuestion(String question, boolean isTextRecord);

    void addLoadingItem();

    void addItem(QuestionRecord item);

    void removeLoadingItem();

    void shareItem(QuestionRecord item);

    void copyItem(QuestionRecord item);

    void updateInputState();
}
