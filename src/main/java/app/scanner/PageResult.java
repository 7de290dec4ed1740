package app.scanner;

import java.util.List;

/**
 * One page of a paged server list: the records, the page number and whether a next page exists.
 */
public class PageResult<T> {
    public int page;
    public boolean hasNext;
    private List<T> records;

    public List<T> getRecords() {
        return records;
    }

    public void setRecords(List<T> records) {
        this.records = records;
    }
}
