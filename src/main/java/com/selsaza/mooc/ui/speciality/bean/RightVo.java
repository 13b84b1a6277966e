/*
 * Fixed after construction except for the selection flag, which starts false. DataUtil builds
 * title rows with id 0, so id identifies content rows only; the title of a title row is its
 * category's name.
 */
package com.selsaza.mooc.ui.speciality.bean;

/**
 * 特长（右侧列表的一项）：itemType 为 RightAdapter.TITLE（分类标题）或 RightAdapter.CONTENT（特长），
 * fakePosition 为所属分类在左侧列表中的位置
 */
public class RightVo {

    private int id;
    private String title;
    private int itemType;
    private int fakePosition;
    private boolean isSelected;

    public RightVo(int id, String title, int itemType, int fakePosition) {
        this.id = id;
        this.title = title;
        this.itemType = itemType;
        this.fakePosition = fakePosition;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getItemType() {
        return itemType;
    }

    public int getFakePosition() {
        return fakePosition;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
