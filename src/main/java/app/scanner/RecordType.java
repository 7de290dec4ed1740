/*
 * Four kinds of record: word, text, customized text and AI recognition.
 */
package app.scanner;

import java.io.Serializable;

public enum RecordType implements Serializable {
    WORD_RECORD,
    TEXT_RECORD,
    CUSTOMIZE_TEXT,
    AI_RECOGNIZE
}
