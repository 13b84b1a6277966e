/*
 * Models the room_info state pushed over the socket during a live class: one room-wide status and
 * the list of members, each with identity data and per-user flags. The flags are plain ints where
 * 1 means set, and a field missing from the message reads as 0.
 */
package com.selsaza.mooc.model;

import java.util.List;

/**
 * 课堂房间信息（socket 推送的 room_info）：房间状态和在房间里的成员
 */
public class MicroVideoRoomInfo {

    private RoomStatusBean room_status;
    private List<UserListBean> user_list;

    public RoomStatusBean getRoom_status() {
        return room_status;
    }

    public List<UserListBean> getUser_list() {
        return user_list;
    }

    public static class RoomStatusBean {
        /**
         * 1：可以发言；0：全部禁言
         */
        private int speak;
        /**
         * 老师分享到主画面的图片
         */
        private String image;

        public int getSpeak() {
            return speak;
        }

        public String getImage() {
            return image;
        }
    }

    /**
     * One member, keyed by user_id; name and avatar sit in user_data and the hand and wall flags
     * in status, so either nested object is null when its key is absent.
     */
    public static class UserListBean {
        private String user_id;
        private UserDataBean user_data;
        private StatusBean status;

        public String getUser_id() {
            return user_id;
        }

        public UserDataBean getUser_data() {
            return user_data;
        }

        public StatusBean getStatus() {
            return status;
        }

        public static class UserDataBean {
            /**
             * is_host is an int flag rather than a boolean, and a missing value reads as 0.
             */
            private int is_host;
            private String name;
            private String avatar;

            public int getIs_host() {
                return is_host;
            }

            public String getName() {
                return name;
            }

            public String getAvatar() {
                return avatar;
            }
        }

        public static class StatusBean {
            /**
             * 1：举手
             */
            private int hand;
            /**
             * 1：在视频墙上
             */
            private int wall;

            public int getHand() {
                return hand;
            }

            public int getWall() {
                return wall;
            }
        }
    }
}
