/*
 * Response for the list of child accounts: a code plus a list of children. Each child entry also
 * has a mutable slot for recent courses, which the parent response does not fill in.
 */
package com.selsaza.mooc.model;

import java.util.List;

/**
 * 亲子账号列表（Customer/childList）
 */
public class ChildrenInfo {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String child_id;
        private String avatar_url;
        private String customer_name;
        private String user_name;
        /**
         * 孩子最近学习的课程，由 Customer/getChildStudyCourseList 另行取得（不在列表回复里）
         */
        private List<ChildrenLastCourse.DataBean> lastCourses;

        public String getChild_id() {
            return child_id;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public String getCustomer_name() {
            return customer_name;
        }

        public String getUser_name() {
            return user_name;
        }

        public List<ChildrenLastCourse.DataBean> getLastCourses() {
            return lastCourses;
        }

        /**
         * The only setter in this file. lastCourses stays null until a caller stores the result of
         * the separate course request, so readers must handle null.
         */
        public void setLastCourses(List<ChildrenLastCourse.DataBean> lastCourses) {
            this.lastCourses = lastCourses;
        }
    }
}
