/*
 * One tag's raw value, possibly percent-escaped, as Gson reads it.
 */
package com.spaceseven.qidu.bean;

public class TagListBean {

    private String value;

    public String getValue() {
        return value;
    }
}
