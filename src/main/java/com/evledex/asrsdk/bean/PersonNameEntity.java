package com.evledex.asrsdk.bean;

/**
 * A person's name found in a transcript: the text and where it starts.
 */
public class PersonNameEntity {
    private String content = "";
    private int startIndex;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public PersonNameEntity copy() {
        PersonNameEntity copy = new PersonNameEntity();
        copy.content = content;
        copy.startIndex = startIndex;
        return copy;
    }
}
