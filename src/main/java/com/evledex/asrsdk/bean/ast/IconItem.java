/*
 * Id and name pair. Neither field has a setter, so both keep the values passed to the constructor.
 */
package com.evledex.asrsdk.bean.ast;

/**
 * 选择框里的一项：编号与显示的名称。
 */
public class IconItem {
    private int id;
    private String name;

    public IconItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
