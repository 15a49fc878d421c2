package com.spaceseven.qidu.bean;

/**
 * The signed-in account, as the user-info call returns it.
 */
public class UserBean {

    private int uid;
    private String nickname;
    private String aff_code;
    private String share_url;

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAff_code() {
        return aff_code;
    }

    public String getShare_url() {
        return share_url;
    }
}
