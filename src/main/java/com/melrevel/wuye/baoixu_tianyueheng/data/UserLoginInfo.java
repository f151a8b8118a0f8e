/*
 * Wraps the logged-in user in UserBean, a plain holder with one getter and setter for each key of
 * the user object. Every value, including type, state and uid, is kept as a String, so code that
 * reads them works with text. When the answer has no user object, getUser returns null.
 */
package com.melrevel.wuye.baoixu_tianyueheng.data;

/**
 * The login answer read with getters: {"user":{"userGuid","mobile","token","type","state",
 * "nickName","avatar","uid","userName"}}, the same keys as TO_User.User.
 */
public class UserLoginInfo {
    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Each field starts null, so any getter can return null until its value is filled.
     */
    public static class UserBean {
        private String userGuid;
        private String mobile;
        private String token;
        private String type;
        private String state;
        private String nickName;
        private String avatar;
        private String uid;
        private String userName;

        public String getUserGuid() {
            return userGuid;
        }

        public void setUserGuid(String userGuid) {
            this.userGuid = userGuid;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
