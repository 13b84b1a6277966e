/*
 * Serializable holder for a search category header with public, mutable fields, so it can be put
 * into a Bundle or Intent.
 */
package com.selsaza.mooc.ui.main.search.viewHolder;

import java.io.Serializable;

/**
 * 搜索结果中一个分类的标题行：type 为 Constants.searchType 中的下标，title 为搜索词，desc 为分类名
 */
public class Category implements Serializable {

    public int type;
    public String title;
    public String desc;

    public Category(int type, String title, String desc) {
        this.type = type;
        this.title = title;
        this.desc = desc;
    }
}
