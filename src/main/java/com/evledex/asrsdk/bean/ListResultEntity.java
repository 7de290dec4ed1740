package com.evledex.asrsdk.bean;

import java.util.ArrayList;
import java.util.List;

/** One page of a list the server hands out, and whether more pages follow. */
public class ListResultEntity<T> {
    private List<T> list = new ArrayList<>();
    private boolean hasNextPage;

    public List<T> getList() {
        return list;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }
}
