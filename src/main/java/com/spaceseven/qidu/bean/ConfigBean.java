/*
 * Settings that Gson fills from config.json by matching field names; there are no setters, so the
 * values stay as first read.
 */
package com.spaceseven.qidu.bean;

import java.util.List;

public class ConfigBean {

    private String pz_tips;
    private String gf_email;
    private String gf_email_tips;
    private List<String> subscribe_right;

    public String getPz_tips() {
        return pz_tips;
    }

    public String getGf_email() {
        return gf_email;
    }

    public String getGf_email_tips() {
        return gf_email_tips;
    }

    public List<String> getSubscribe_right() {
        return subscribe_right;
    }
}
