/*
 * Response for one study-circle post: a code plus data. The data type extends the list's post bean
 * with nothing added, so it inherits every field, getter and Serializable from it.
 */
package com.selsaza.mooc.model;

/**
 * 单条学习圈动态详情（/Study/studyAllInfo），字段与列表中的一条相同
 */
public class CircleSingleInfo {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Because it is a subclass, it can be passed anywhere a CircleInfo.DataBean is expected.
     */
    public static class DataBean extends CircleInfo.DataBean {
    }
}
