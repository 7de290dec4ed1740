package com.evledex.asrsdk.bean.ast;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of a record's dispatch: the colleagues with a part to check (edit) and those without
 * (notEdit).
 */
public class DispatchDetailBean {
    private List<DispatchTaskBean> edit = new ArrayList<>();
    private List<DispatchTaskBean> notEdit = new ArrayList<>();

    public List<DispatchTaskBean> getEdit() {
        return edit;
    }

    public List<DispatchTaskBean> getNotEdit() {
        return notEdit;
    }
}
