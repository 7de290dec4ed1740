/*
 * Shows every section's text, filtered or plain as the filter extra says, in one editor with one
 * paragraph per section, and puts the cursor at the section and word offset the caller gave. The
 * section list arrives through Launcher.pendingSections, which the launcher fills just before
 * starting the activity and onCreate then reads. On save, each paragraph is compared with the text
 * its section started with. Unchanged paragraphs keep the section's original words, changed ones
 * are rebuilt by wordsOf, and the combined list is posted on EventBus before the screen closes.
 */
package com.evledex.asrsdk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.EditText;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.ResultVoice;
import com.evledex.asrsdk.bean.ast.SectionBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import unnamed.EditResultEvent;

/**
 * Edits a whole transcript as text, one paragraph per section, the cursor put where the reader
 * was. Saving turns each changed paragraph back into words (one per character, timed across the
 * section's time) and hands the whole word list back as an EditResultEvent.
 */
public class AstResultEditorActivity extends AppCompatActivity {
    private List<SectionBean> sections = new ArrayList<>();
    private EditText editor;

    public static final class Launcher {
        /** Sections of the transcript being opened; a list too large for the intent. */
        static List<SectionBean> pendingSections = new ArrayList<>();

        public static void startEditor(Context context, ConvertRecordEntity record, List<SectionBean> sections,
                                       boolean filter, int wordIndex, int sectionIndex, int clipStart, int clipEnd) {
            startEditorWithFlag(context, record, sections, filter, wordIndex, sectionIndex, clipStart, clipEnd, true);
        }

        public static void startEditorWithFlag(Context context, ConvertRecordEntity record, List<SectionBean> sections,
                                               boolean filter, int wordIndex, int sectionIndex, int clipStart, int clipEnd,
                                               boolean fromSection) {
            // The copy is taken before startActivity so that onCreate finds this transcript's
            // sections; each later launch replaces it.
            pendingSections = new ArrayList<>(sections);
            Intent intent = new Intent(context, AstResultEditorActivity.class);
            intent.putExtra("activity_data", record);
            intent.putExtra("filter", filter);
            intent.putExtra("wordIndex", wordIndex);
            intent.putExtra("sectionIndex", sectionIndex);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asr_activity_ast_result_editor);
        sections = Launcher.pendingSections;
        editor = findViewById(R.id.etContent);
        boolean filter = getIntent().getBooleanExtra("filter", false);
        int sectionIndex = getIntent().getIntExtra("sectionIndex", -1);
        int wordIndex = getIntent().getIntExtra("wordIndex", -1);
        StringBuilder text = new StringBuilder();
        int cursor = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (i == sectionIndex) {
                // The cursor is the length of the text built so far plus the word offset. For
                // sections "ab" and "cde" with sectionIndex 1 and wordIndex 2, it is 3 + 2 = 5,
                // between "d" and "e". A wordIndex of -1 puts it at the section's start, and a
                // sectionIndex that matches no section leaves it at 0.
                cursor = text.length() + Math.max(0, wordIndex);
            }
            // The same filter flag picks the text here and in save, so an untouched paragraph
            // compares equal there.
            text.append(filter ? sections.get(i).getSectionFilterContent() : sections.get(i).getSectionContent());
            if (i < sections.size() - 1) {
                text.append('\n');
            }
        }
        editor.setText(text);
        // Clamped to the text length because wordIndex is not checked against the section's own
        // text.
        editor.setSelection(Math.min(cursor, editor.length()));
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        findViewById(R.id.tv_submit).setOnClickListener(v -> save());
    }

    private void save() {
        // A limit of -1 keeps trailing empty strings, so "a\n" gives two paragraphs and a cleared
        // last line still lines up with its section.
        String[] paragraphs = editor.getText().toString().split("\n", -1);
        List<ResultVoice.ResultDtoListBean> results = new ArrayList<>();
        // Runs over the longer of the two counts. Paragraphs added past the last section get a
        // null section, and sections whose paragraphs were removed see an empty string and
        // contribute no words.
        for (int i = 0; i < Math.max(paragraphs.length, sections.size()); i++) {
            SectionBean section = i < sections.size() ? sections.get(i) : null;
            String paragraph = i < paragraphs.length ? paragraphs[i] : "";
            // An unchanged paragraph keeps its section's original word list and timing; a changed
            // paragraph that is now empty drops that section's words altogether.
            if (section != null && TextUtils.equals(paragraph, getIntent().getBooleanExtra("filter", false)
                    ? section.getSectionFilterContent() : section.getSectionContent())) {
                results.addAll(section.getWordList());
            } else if (!paragraph.isEmpty()) {
                results.addAll(wordsOf(paragraph, section));
            }
        }
        // Listeners receive the word list for the whole transcript, in paragraph order, not only
        // the changed parts.
        EventBus.getDefault().post(new EditResultEvent(results));
        finish();
    }

    /** One word per character, spread evenly over the section's time; the last one ends the paragraph. */
    static List<ResultVoice.ResultDtoListBean> wordsOf(String paragraph, SectionBean section) {
        List<ResultVoice.ResultDtoListBean> words = new ArrayList<>();
        // Only called with a non-empty paragraph, so the divisor below is never zero.
        int start = section == null ? 0 : section.getSectionStartPlayPosition();
        // Clamping end to at least start keeps step from going negative; with no section both are
        // 0 and every word gets 0 to 0.
        int end = section == null ? start : Math.max(start, section.getSectionStopPlayPosition());
        // Each new word is copied from the section's first word through copyKeepingWp, or from a
        // fresh bean when there is no section or it has no words.
        ResultVoice.ResultDtoListBean template = section == null || section.getWordList().isEmpty()
                ? new ResultVoice.ResultDtoListBean() : section.getWordList().get(0);
        // Integer division, with the last word ending at end so the remainder is not lost: 1000 to
        // 2000 over "abc" gives step 333, starts 1000, 1333, 1666 and ends 1333, 1666, 2000.
        int step = (end - start) / paragraph.length();
        for (int i = 0; i < paragraph.length(); i++) {
            ResultVoice.ResultDtoListBean word = template.copyKeepingWp(String.valueOf(paragraph.charAt(i)));
            word.setBg(start + i * step);
            word.setEd(i == paragraph.length() - 1 ? end : start + (i + 1) * step);
            word.setWp(i == paragraph.length() - 1 ? "p" : "n");
            words.add(word);
        }
        return words;
    }
}
