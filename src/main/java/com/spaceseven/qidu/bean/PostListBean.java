/*
 * Holds the nested author type. Gson fills its fields by their JSON names, and any field missing
 * from the JSON keeps null or 0.
 */
package com.spaceseven.qidu.bean;

public class PostListBean {

    /**
     * A post's author.
     */
    public static class UserBean {

        private int uid;
        private String nickname;
        private String thumb;
        private String thumb_full;
        private String avatar_url;
        /**
         * The price the subscribe dialog shows: in the tests, 30 appears as 30金币/月.
         */
        private int subscribe_coins;

        public int getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getThumb() {
            return thumb;
        }

        public String getThumb_full() {
            return thumb_full;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public int getSubscribe_coins() {
            return subscribe_coins;
        }
    }
}
