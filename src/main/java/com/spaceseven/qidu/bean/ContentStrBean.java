package com.spaceseven.qidu.bean;

/**
 * A text with an int tag: a list row's content, or a timer option and its value.
 */
public class ContentStrBean {

    public String content;
    public int tag;

    public ContentStrBean() {
    }

    public ContentStrBean(String content, int tag) {
        this.content = content;
        this.tag = tag;
    }
}
