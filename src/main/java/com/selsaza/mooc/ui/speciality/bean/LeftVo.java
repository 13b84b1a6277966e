/*
 * Holds one left-hand category row: its title and a selection flag that starts false and is
 * changed only through setSelected.
 */
package com.selsaza.mooc.ui.speciality.bean;

/**
 * 特长分类（左侧列表的一项）
 */
public class LeftVo {

    private String title;
    private boolean isSelected;

    public LeftVo(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
