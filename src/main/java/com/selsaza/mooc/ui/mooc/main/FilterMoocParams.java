/*
 * Holds seven integer filter ids for a course search, each with a plain getter and setter. Nothing
 * is validated, so any int, negatives included, is stored as given. All fields start at 0, so a
 * fresh instance places no restriction on any of them.
 */
package com.selsaza.mooc.ui.mooc.main;

/**
 * 慕课筛选条件，0 表示不限
 */
public class FilterMoocParams {

    private int province_id;
    private int city_id;
    private int area_id;
    private int grade_id;
    private int subject_id;
    private int textbook_version_id;
    private int course_type;

    /**
     * Getters return the stored value unchanged, with nothing derived or range-checked, so callers
     * decide what a nonzero value means.
     */
    public int getProvince_id() {
        return province_id;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public int getArea_id() {
        return area_id;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public int getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(int grade_id) {
        this.grade_id = grade_id;
    }

    public int getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(int subject_id) {
        this.subject_id = subject_id;
    }

    public int getTextbook_version_id() {
        return textbook_version_id;
    }

    public void setTextbook_version_id(int textbook_version_id) {
        this.textbook_version_id = textbook_version_id;
    }

    public int getCourse_type() {
        return course_type;
    }

    public void setCourse_type(int course_type) {
        this.course_type = course_type;
    }
}
