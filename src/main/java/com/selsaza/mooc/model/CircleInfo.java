/*
 * Response for several study-circle feeds: a code plus a list of posts. Each post holds author
 * fields, text and media fields, relationship flags and counters, and three nested lists:
 * pictures, likes (hands) and comments. The post and every nested bean implement Serializable, so
 * a whole post can be put in an Intent. Any new nested type must also be Serializable, or Java
 * serialization throws NotSerializableException.
 */
package com.selsaza.mooc.model;

import java.io.Serializable;
import java.util.List;

/**
 * 学习圈动态列表（/Study/allFriendStudy、sameCityStudy、myStudy、friendStudy）
 */
public class CircleInfo {

    /**
     * Not Serializable itself; only the post bean and its nested beans are.
     */
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 一条动态；作为 CircleItem 的 extra 随 Intent 传递
     */
    public static class DataBean implements Serializable {

        /**
         * study_id is a String, but customer_id below is an int, so comparisons need the matching
         * type.
         */
        private String study_id;
        /**
         * This is an int, while the likes and comments keep customer_id as a String, so one must
         * be converted before comparing them.
         */
        private int customer_id;
        private String user_name;
        private String content;
        private String create_time;
        /**
         * A post-type string kept as received. No mapping of its values happens here.
         */
        private String study_type;
        /**
         * The video and picture fields are independent. Which ones are filled depends on the post,
         * and unused ones stay null.
         */
        private String video_url;
        private String video_thumb_url;
        private String cover_url;
        private String name;
        private String business_id;
        /**
         * Missing flags read as 0 because they are primitive ints.
         */
        private int is_follow;
        private int is_friend;
        /**
         * The like count is stored separately from hands_list, and nothing here keeps the two in
         * step.
         */
        private int hands_num;
        private int fans_num;
        private String customer_name;
        private String avatar_url;
        /**
         * These lists are never initialized here, so a list missing from the response is null, not
         * empty, and the getters return it as is.
         */
        private List<PictureListBean> picture_list;
        private List<HandsListBean> hands_list;
        private List<CommentListBean> comment_list;

        public String getStudy_id() {
            return study_id;
        }

        public int getCustomer_id() {
            return customer_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getStudy_type() {
            return study_type;
        }

        public String getVideo_url() {
            return video_url;
        }

        public String getVideo_thumb_url() {
            return video_thumb_url;
        }

        public String getCover_url() {
            return cover_url;
        }

        public String getName() {
            return name;
        }

        public String getBusiness_id() {
            return business_id;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public int getIs_friend() {
            return is_friend;
        }

        public int getHands_num() {
            return hands_num;
        }

        public int getFans_num() {
            return fans_num;
        }

        public String getCustomer_name() {
            return customer_name;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public List<PictureListBean> getPicture_list() {
            return picture_list;
        }

        public List<HandsListBean> getHands_list() {
            return hands_list;
        }

        public List<CommentListBean> getComment_list() {
            return comment_list;
        }

        /**
         * Each picture carries three URLs: the full image, a thumbnail, and a third one used when
         * saving to favorites.
         */
        public static class PictureListBean implements Serializable {
            private String pic_url;
            private String thumbnail_pic_url;
            private String re_pic_url;

            public String getPic_url() {
                return pic_url;
            }

            public String getThumbnail_pic_url() {
                return thumbnail_pic_url;
            }

            /**
             * 图片的存储地址（收藏时使用）
             */
            public String getRe_pic_url() {
                return re_pic_url;
            }
        }

        /**
         * One liker, with the id as a String, unlike the post's int customer_id.
         */
        public static class HandsListBean implements Serializable {
            private String customer_id;
            private String customer_name;
            private String avatar_url;

            public String getCustomer_id() {
                return customer_id;
            }

            public String getCustomer_name() {
                return customer_name;
            }

            public String getAvatar_url() {
                return avatar_url;
            }
        }

        /**
         * One comment. The parent fields are kept separate from the author fields and name the
         * user the comment answers.
         */
        public static class CommentListBean implements Serializable {
            private String comment_id;
            private String content;
            private String customer_id;
            private String customer_name;
            private String avatar_url;
            /**
             * These may be empty or null for a comment that answers no one, so check them before
             * formatting a reply label.
             */
            private String parent_customer_id;
            private String parent_customer_name;

            public String getComment_id() {
                return comment_id;
            }

            public String getContent() {
                return content;
            }

            public String getCustomer_id() {
                return customer_id;
            }

            public String getCustomer_name() {
                return customer_name;
            }

            public String getAvatar_url() {
                return avatar_url;
            }

            public String getParent_customer_id() {
                return parent_customer_id;
            }

            public String getParent_customer_name() {
                return parent_customer_name;
            }
        }
    }
}
